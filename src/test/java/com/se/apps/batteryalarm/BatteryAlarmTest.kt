/*
 * Robolectric tests of the battery alarm screen and of RestarterService. Each test changes
 * settings through the screen's dialogs and checkboxes, then reads them back from the JSON saved
 * in shared preferences. Other tests drive the service with battery and power broadcasts and check
 * the shadow torch, vibrator, media player and stream volume. Clicks are spaced by idling the
 * looper, and await polls for work done off the main thread.
 */
package com.se.apps.batteryalarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.BatteryManager
import android.os.Vibrator
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.battery.charginganimation.funcharger.R
import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.Slider
import com.google.gson.Gson
import com.se.apps.AppDriver.idle
import com.se.apps.data.model.AppSettingsModel
import com.se.apps.ui.batteryalarm.BatteryAlarmActivity
import com.se.apps.ui.batteryalarm.RingtoneAdapter
import com.se.apps.ui.deviceinfo.DeviceInfoActivity
import com.se.apps.ui.service.RestarterService
import com.se.apps.ui.service.RestarterWorker
import com.se.apps.util.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class BatteryAlarmTest {
    /**
     * Read each time, since each test gets a fresh application.
     */
    private val app get() = MyApplication.getInstance()
    /**
     * The ringtone stream; tests set it to 2 so they can see it raised and then put back.
     */
    private val music = AudioManager.STREAM_MUSIC

    @Before
    fun setUp() {
        RestarterService.started = false // a companion flag, kept between tests
        // Installs the startup provider so WorkManager is available when the screen schedules
        // RestarterWorker.
        com.se.apps.AppDriver.installProviders()
        com.se.apps.AppDriver.resetClickGuard()
    }

    private fun launch(): BatteryAlarmActivity =
        Robolectric.buildActivity(BatteryAlarmActivity::class.java).setup().get().also { idle() }

    /** SafeOnClickListener ignores clicks within 300 ms of the last one. */
    private fun click(view: View) {
        // The idle before the click lets the shadow clock pass the 300 ms guard; the idle after
        // runs what the click posted.
        idle()
        view.performClick()
        idle()
    }

    /**
     * Reads from the most recently shown dialog, so each dialog must be opened just before its
     * views are used.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /**
     * Parses the JSON that CommonUtil.saveAppSettings writes, so checks see what was saved, not
     * only the in-memory model.
     */
    private fun saved(): AppSettingsModel =
        Gson().fromJson(app.sharedPreferences.getString("app_settings_model", null), AppSettingsModel::class.java)

    private fun await(check: () -> Boolean): Boolean {
        // Polls up to 300 times at 10 ms, about three seconds, then checks once more.
        repeat(300) { if (check()) return true; Thread.sleep(10) }
        return check()
    }

    private fun addCamera(context: Context) = context.getSystemService(CameraManager::class.java).also {
        // Registers camera 0 so torch calls have a camera to switch.
        shadowOf(it).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    }

    @Test
    fun fullAlarmSwitchSavesStartsTrackingAndBothOffStops() {
        val a = launch()
        val service = RestarterService::class.java.name
        val actions = mutableListOf<String>()
        // Collects the local tracking broadcasts in the order they are sent.
        LocalBroadcastManager.getInstance(a).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { actions += i.action!! }
        }, IntentFilter("action_start_tracking_battery").apply { addAction("action_stop_tracking_battery") })

        click(a.binding.ckbBatteryMax)
        assertTrue(saved().isBatteryMaxEnabled)
        // Drains the started-service queue until it is null, passing when any start names
        // RestarterService.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == service })
        // The worker is enqueued with its class name as tag.
        assertFalse(WorkManager.getInstance(a).getWorkInfosByTag(RestarterWorker::class.java.name).get().isEmpty())

        click(a.binding.ckbBatteryMax)
        assertFalse(saved().isBatteryMaxEnabled)
        // Exactly one start, then one stop, across the two clicks.
        assertEquals(listOf("action_start_tracking_battery", "action_stop_tracking_battery"), actions)
        assertTrue(generateSequence { shadowOf(app).nextStoppedService }.any { it.component?.className == service })
    }

    @Test
    fun thresholdDialogSavesMaxAndMinUnswappedAndRelabels() {
        val a = launch()
        // This settings button opens the dialog holding both sliders.
        click(a.binding.imgSettingsBatteryMin)
        (dialogView(R.id.skb_battery_max) as Slider).value = 90f
        (dialogView(R.id.skb_battery_min) as Slider).value = 20f
        // Max 90 and min 20 are already in order, so saving must keep them as set.
        click(dialogView(R.id.btn_ok))

        assertEquals(90, saved().batteryThresholdMax)
        assertEquals(20, saved().batteryThresholdMin)
        assertEquals(a.getString(R.string.battery_threshold_max, 90), a.binding.ckbBatteryMax.text.toString())
        assertEquals(a.getString(R.string.battery_threshold_min, 20), a.binding.ckbBatteryMin.text.toString())
        // Choosing thresholds turns both alarms on.
        assertTrue(saved().isBatteryMaxEnabled && saved().isBatteryMinEnabled)
    }

    @Test
    fun ringtoneDialogPreviewsAtVolumeSavesNameAndVolumeAndAddOpensPicker() {
        val players = mutableListOf<MediaPlayer>()
        // Gives every media player a 1000 ms duration so prepare and start succeed under the
        // shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val a = launch()
        val audio = a.getSystemService(AudioManager::class.java).apply { setStreamVolume(music, 2, 0) }
        click(a.binding.imgSettingsAlertTypeRingtone)
        val adapter = (dialogView(R.id.rcl_ringtone) as RecyclerView).adapter as RingtoneAdapter
        // The list must hold at least 15 sounds, among them one titled Guitar.
        assertTrue(adapter.itemCount >= 15)
        adapter.selectItem(adapter.items.indexOfFirst { it.name == "Guitar" })
        (dialogView(R.id.skb_volume) as Slider).value = 40f
        click(dialogView(R.id.img_play))
        assertTrue(players.single().isPlaying)
        // A 40 percent slider sets the stream to 40 percent of its maximum, integer-divided: with
        // a maximum of 15 that is 6.
        assertEquals(audio.getStreamMaxVolume(music) * 40 / 100, audio.getStreamVolume(music))

        click(dialogView(R.id.btn_ok))
        // OK puts back the volume that was set before the preview.
        assertEquals(2, audio.getStreamVolume(music))
        assertEquals("Guitar", saved().ringtoneName)
        assertEquals(40, saved().ringtoneVolume)
        assertEquals("Guitar", a.binding.lblRingtone.text.toString())
        assertEquals("40", a.binding.lblVolume.text.toString())

        click(a.binding.imgSettingsAlertTypeRingtone)
        // The add button in a freshly opened dialog starts the system ringtone picker for a
        // result.
        click(dialogView(R.id.fab_add))
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, shadowOf(a).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun flashAndVibrationTypesAreTestedAndSavedWithTheirAlertTypes() {
        // The flash feature is declared before the screen is built; camera 0 is added after it.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val a = launch()
        val camera = shadowOf(addCamera(a))
        val vibrator = shadowOf(a.getSystemService(Vibrator::class.java))

        click(a.binding.imgSettingsAlertTypeFlash)
        click(dialogView(R.id.rad_continuous))
        click(dialogView(R.id.btn_test))
        // The torch is polled because the flash test does not finish at once; runCatching counts a
        // failed read as off.
        assertTrue(await { runCatching { camera.getTorchMode("0") }.getOrDefault(false) })
        click(dialogView(R.id.btn_ok))
        // OK stops the test flash before type 1, continuous, is saved.
        assertTrue(await { !camera.getTorchMode("0") })
        assertEquals(1, saved().batteryFlashType)
        assertTrue(saved().isBatteryFlashEnabled)
        assertEquals(a.getString(R.string.continuous), a.binding.lblFlash.text.toString())

        click(a.binding.imgSettingsAlertTypeVibration)
        click(dialogView(R.id.rad_continuous))
        click(dialogView(R.id.btn_test))
        // The continuous test vibration must be running before OK is pressed.
        assertTrue(await { vibrator.isVibrating })
        click(dialogView(R.id.btn_ok))
        assertEquals(1, saved().batteryVibrationType)
        assertTrue(saved().isBatteryVibrationEnabled)

        click(a.binding.ckbAlertTypeRingtone) // on by default
        assertFalse(saved().isBatteryRingtoneEnabled)
    }

    @Test
    fun repeatAndAlertHoursAreSavedAndDeviceInfoOpens() {
        val a = launch()
        click(a.binding.imgSettingsRepeat)
        val repeats = dialogView(R.id.rcl_repeat) as RecyclerView
        click(repeats.findViewHolderForAdapterPosition(5)!!.itemView) // 10 minutes
        click(dialogView(R.id.btn_ok))
        // Ten minutes is saved as 600000 ms.
        assertEquals(10 * 60 * 1000L, saved().batteryAlertRepeat)
        assertEquals(a.getString(R.string.alarm_frequency, a.getString(R.string.alarm_frequency_10m)),
            a.binding.lblRepeat.text.toString())

        click(a.binding.imgSettingsTime)
        (dialogView(R.id.skb_time) as RangeSlider).setValues(8f, 22f)
        // Hours come from the range slider as floats and are shown as whole numbers, 8f as "8".
        click(dialogView(R.id.btn_ok))
        assertEquals(8f, saved().batteryAlertTimeFrom)
        assertEquals(22f, saved().batteryAlertTimeTo)
        assertEquals(a.getString(R.string.alert_time_desc, "8", "22"), a.binding.lblTime.text.toString())

        click(a.binding.lblDeviceInfo)
        assertEquals(DeviceInfoActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun serviceAlertsAtFullLevelWhileChargingAndSnoozeStopsIt() {
        // Set in memory before the service is created; the 0 to 24 range leaves no hour of the day
        // out.
        app.appSettingsModel.apply {
            isBatteryMaxEnabled = true; batteryThresholdMax = 90
            batteryAlertTimeFrom = 0f; batteryAlertTimeTo = 24f
            isBatteryFlashEnabled = true; batteryFlashType = 1
            isBatteryVibrationEnabled = true; batteryVibrationType = 1
        }
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val camera = shadowOf(addCamera(app))
        // Runs onCreate and one onStartCommand before any broadcast is sent.
        val service = Robolectric.buildService(RestarterService::class.java).create().startCommand(0, 1).get()
        val audio = service.getSystemService(AudioManager::class.java).apply { setStreamVolume(music, 2, 0) }
        val vibrator = shadowOf(service.getSystemService(Vibrator::class.java))
        // 95 of 100 while charging is above the threshold of 90.
        val battery = Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 95)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED)) // also ends an earlier snooze
        app.sendBroadcast(battery)
        idle()

        assertTrue(await { players.singleOrNull()?.isPlaying == true })
        // The alarm raises the stream to 65 percent of its maximum, integer-divided.
        assertEquals(audio.getStreamMaxVolume(music) * 65 / 100, audio.getStreamVolume(music))
        assertTrue(await { runCatching { camera.getTorchMode("0") }.getOrDefault(false) })
        assertTrue(await { vibrator.isVibrating })
        // While alerting, the foreground notification carries a single action, the snooze.
        val snooze = shadowOf(service).lastForegroundNotification.actions.single()
        assertEquals(app.getString(R.string.snooze), snooze.title.toString())

        // Fires the snooze pending intent as a tap on the notification would.
        snooze.actionIntent.send()
        idle()
        assertTrue(await { !camera.getTorchMode("0") })
        // Snooze stops the torch, puts the stream back to 2 and posts the notification without
        // actions.
        assertEquals(2, audio.getStreamVolume(music))
        assertNull(shadowOf(service).lastForegroundNotification.actions)
        // Snoozed: the next reading raises no alert until the power changes.
        app.sendBroadcast(battery)
        idle()
        assertNull(shadowOf(service).lastForegroundNotification.actions)
        // Disconnecting the power ends the run; nothing is asserted after it.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
    }
}
