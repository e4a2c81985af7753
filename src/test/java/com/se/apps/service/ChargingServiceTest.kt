/*
 * Tests the charging service, its restart and boot receivers, the charging animation screen and
 * the periodic restart worker under Robolectric, with the real MyApplication. Each test sets
 * fields on MyApplication.instance.appSettingsModel directly, then drives RestarterService through
 * Robolectric's service controller, sends system broadcasts and runs the main looper with
 * AppDriver.idle so that registered receivers and posted callbacks run. setUp clears
 * RestarterService's static state, installs the startup providers so WorkManager can be obtained,
 * and turns the animation on with a custom photo path; every test starts from that state unless it
 * changes it. The WorkManager and torch checks poll with real sleeps between looper runs.
 */
package com.se.apps.service

import android.app.AlarmManager
import android.app.Service
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.os.BatteryManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.se.apps.AppDriver.idle
import com.se.apps.ui.service.AnimActivity
import com.se.apps.ui.service.AppUpdatedReceiver
import com.se.apps.ui.service.BooterReceiver
import com.se.apps.ui.service.RestarterDirectReceiver
import com.se.apps.ui.service.RestarterReceiver
import com.se.apps.ui.service.RestarterService
import com.se.apps.ui.service.RestarterWorker
import com.se.apps.ui.splash.SplashActivity
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.enqueuePeriodicWork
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

@RunWith(RobolectricTestRunner::class)
class ChargingServiceTest {
    /**
     * A getter rather than a field, because Robolectric creates a new application for each test
     * and a stored reference would point at an earlier one.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()
    /**
     * The live model the app code reads, so changes made here take effect without being saved.
     */
    private val settings get() = MyApplication.instance.appSettingsModel

    @Before
    fun setUp() {
        // RestarterService's static fields outlive each test, so they are reset here; otherwise an
        // earlier test's started flag or alarm manager would carry over.
        RestarterService.started = false
        // This must run before any WorkManager.getInstance call, which pendingWork and the
        // receivers make.
        com.se.apps.AppDriver.installProviders()
        RestarterService.alarmManager = null
        settings.isAnimationEnabled = true
        // animationScreenShowsAppliedItemAndLabels relies on this path for its visibility checks
        // on the animation and video views.
        settings.customAnimationPath = "/sdcard/photo.png"
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and receivers
     * exist when the test acts.
     */
    private fun launchAnim() = Robolectric.buildActivity(AnimActivity::class.java).setup().get()

    /**
     * WorkManager tags each request with its worker's class name; finished work, such as work
     * cancelled by cancelAllWork, is filtered out so only work still pending counts.
     */
    private fun pendingWork() = WorkManager.getInstance(app).getWorkInfosByTag(RestarterWorker::class.java.name).get()
        .filterNot { it.state.isFinished }

    @Test
    fun serviceRunsInForegroundWithNotification() {
        RestarterService.start(app)
        // Robolectric records the start request but does not run the service, so the next line
        // builds an instance by hand.
        assertEquals(RestarterService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        val service = Robolectric.buildService(RestarterService::class.java).create().get()
        // A null intent is passed as the system does on a sticky restart; the service must still
        // return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1))
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("channel_com.battery.charginganimation.funcharger", notification.channelId)
        assertEquals(SplashActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun powerConnectedOpensAnimationScreenOnlyWhenActive() {
        // The service has to be created and started so that its power-connected receiver is
        // registered before the broadcasts below.
        Robolectric.buildService(RestarterService::class.java).create().startCommand(0, 1)
        settings.isAnimationEnabled = false
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        // idle(0) runs only the tasks already due on the main looper, which delivers the broadcast
        // without moving the clock.
        idle(0)
        assertNull(shadowOf(app).nextStartedActivity)
        settings.isAnimationEnabled = true
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle(0)
        assertEquals(AnimActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun animationScreenShowsAppliedItemAndLabels() {
        // The sticky battery broadcast lets AnimActivity read the level at start: 80 of a scale of
        // 100 is shown as "80%".
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        settings.isShowDateTime = false
        val activity = launchAnim()
        assertEquals(View.VISIBLE, activity.binding.ltAnim.visibility)
        assertEquals(View.GONE, activity.binding.videoView.visibility)
        assertEquals("80%", activity.lblPercentage.text.toString())
        assertEquals(View.GONE, activity.lblTime.visibility)
    }

    @Test
    fun animationScreenClosesOnTapDoubleTapDurationAndHomeKey() {
        // Closing method 0 closes on the first tap; with 1 the first tap leaves the screen open
        // and the second closes it.
        settings.closingMethod = 0
        launchAnim().also { it.binding.root.performClick(); assertTrue(it.isFinishing) }

        settings.closingMethod = 1
        launchAnim().also {
            it.binding.root.performClick()
            assertFalse(it.isFinishing)
            it.binding.root.performClick()
            assertTrue(it.isFinishing)
        }

        // With a play duration of 5 seconds the screen is still open after 4 seconds and closed
        // after 6; closingMethod is still 1 from above.
        settings.playDuration = 5
        launchAnim().also { idle(4); assertFalse(it.isFinishing); idle(2); assertTrue(it.isFinishing) }

        launchAnim().also {
            // The "homekey" reason on this broadcast marks a press of the home key.
            app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
            idle(0)
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun destroyedServiceSchedulesRestartAlsoForAlarmOnly() {
        // With the animation off but the full-battery alarm on, destroying the service must still
        // schedule a restart through both the alarm and the direct broadcast.
        settings.isAnimationEnabled = false
        settings.isBatteryMaxEnabled = true
        Robolectric.buildService(RestarterService::class.java).create().destroy()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertEquals(RestarterReceiver::class.java.name, shadowOf(alarm!!.operation).savedIntent.component?.className)
        assertTrue(shadowOf(app).broadcastIntents.any { it.component?.className == RestarterDirectReceiver::class.java.name })

        // The direct receiver starts the service itself, without going through WorkManager.
        RestarterDirectReceiver().onReceive(app, Intent())
        assertEquals(RestarterService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun bootUpdateAndRestartBroadcastsEnqueueTheWorker() {
        val cases = listOf(
            BooterReceiver() to Intent(Intent.ACTION_BOOT_COMPLETED),
            BooterReceiver() to Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED),
            AppUpdatedReceiver() to Intent(Intent.ACTION_MY_PACKAGE_REPLACED),
            RestarterReceiver() to Intent()
        )
        for ((receiver, intent) in cases) {
            // Waiting on the cancel's result makes sure work enqueued by the previous case cannot
            // satisfy this case's assertion.
            WorkManager.getInstance(app).cancelAllWork().result.get()
            receiver.onReceive(app, intent)
            assertTrue("$receiver", pendingWork().isNotEmpty())
        }
        WorkManager.getInstance(app).cancelAllWork().result.get()
        // A broadcast that is not a boot action must enqueue nothing.
        BooterReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        assertTrue(pendingWork().isEmpty())
    }


    /** A full-battery alarm at any hour with only the flash (or no alert) on; returns a 90% charging broadcast. */
    private fun fullBatteryAlarm(flash: Boolean): Intent {
        settings.isAnimationEnabled = false
        // Level 90 of 100 is above the 80 threshold, and the hours 0 to 24 cover the whole day, so
        // the alert fires whenever the broadcast arrives.
        settings.apply { isBatteryMaxEnabled = true; batteryThresholdMax = 80; batteryAlertTimeFrom = 0f; batteryAlertTimeTo = 24f }
        settings.apply { isBatteryRingtoneEnabled = false; isBatteryFlashEnabled = flash; isBatteryVibrationEnabled = false }
        return Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
    }

    /** The notification's snooze removes its action; the power change after it clears the process-wide snooze. */
    private fun snoozeRemovesTheAction(service: RestarterService) {
        // The snooze receiver is called directly with the snooze action, as the notification
        // button would deliver it.
        RestarterService.SnoozeReceiver().onReceive(app, Intent("action_snooze"))
        idle(0)
        assertNull(shadowOf(service).lastForegroundNotification.actions)
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle(0)
    }

    @Test
    fun fullBatteryAlarmFlashesTheTorchUntilSnoozed() {
        val full = fullBatteryAlarm(flash = true)
        val camera = app.getSystemService(CameraManager::class.java)
        // Registers camera "0" so that the flash alert has a torch to switch.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val service = Robolectric.buildService(RestarterService::class.java).create().startCommand(0, 1).get()
        app.sendBroadcast(full)
        idle(0)
        // While the alert is active the notification carries exactly one action, the snooze.
        assertEquals(1, shadowOf(service).lastForegroundNotification.actions?.size)
        // Checks up to 300 times, 10 ms apart (about 3 seconds), for the torch to go on; an
        // exception from the shadow counts as off.
        assertTrue((0 until 300).any { Thread.sleep(10); runCatching { shadowOf(camera).getTorchMode("0") }.getOrDefault(false) })
        assertFalse(MyApplication.instance.devMode) // the torch state has its own field

        snoozeRemovesTheAction(service)
    }

    @Test
    fun snoozeStillWorksInAServiceStartedAgainAfterAnAlert() {
        val full = fullBatteryAlarm(flash = false)
        // The first service raises an alert and is destroyed; the second instance must still react
        // to the snooze and drop its action.
        Robolectric.buildService(RestarterService::class.java).create().startCommand(0, 1).also {
            app.sendBroadcast(full); idle(0)
        }.destroy()
        val service = Robolectric.buildService(RestarterService::class.java).create().startCommand(0, 1).get()
        app.sendBroadcast(full); idle(0)
        snoozeRemovesTheAction(service)
    }

    @Test
    fun periodicWorkerStartsTheService() {
        app.enqueuePeriodicWork()
        var started: Intent? = null
        // Checks up to 100 times, 50 ms apart (about 5 seconds), for the worker to start the
        // service, running the looper each time.
        for (i in 0 until 100) {
            if (started != null) break
            Thread.sleep(50)
            idle(0)
            started = shadowOf(app).nextStartedService
        }
        assertEquals(RestarterService::class.java.name, started?.component?.className)
    }
}
