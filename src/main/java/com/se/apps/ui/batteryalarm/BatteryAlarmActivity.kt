/*
 * Runs the battery alarm settings screen. It loads the saved alarm settings into switches, chips
 * and labels, connects each settings icon to a click action, and previews the three alert types.
 * The ringtone preview sets the music stream to the chosen level and puts the earlier level back
 * when it stops, so each playRingtone has to be followed by stopRingtone; onDestroy and the
 * ringtone dialog callbacks make that call. The flash and vibration previews are loops in
 * coroutines on Dispatchers.Default, held in flashJob and vibrationJob and cancelled by stopFlash
 * and stopVibration, and torchOn is shared between the flash loop and the main thread. After a
 * ringtone setting is saved or dismissed, showInterAdSettingsOption decides whether an
 * interstitial comes first.
 */
package com.se.apps.ui.batteryalarm

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.media.RingtoneManager
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.RingtoneModel
import com.se.apps.databinding.ActivityBatteryAlarmBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.base.BaseView
import com.se.apps.ui.service.RestarterService
import com.se.apps.util.AdsManager
import com.se.apps.util.CommonUtil
import com.se.apps.util.Constant
import com.se.apps.util.DialogUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.SharedPreferencesUtil
import com.se.apps.util.extension.audioManager as systemAudioManager
import com.se.apps.util.extension.getRingtones
import com.se.apps.util.extension.getSelectedRingtone
import com.se.apps.util.extension.vibrator as systemVibrator
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.isAnimationActive
import com.se.apps.util.extension.isNetworkConnected
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Acts as its own BatteryAlarmView: createView returns this, and onDestroy clears the presenter's
 * view reference.
 */
class BatteryAlarmActivity : BaseActivity<BatteryAlarmView, BatteryAlarmPresenterImp,
        ActivityBatteryAlarmBinding>(), BatteryAlarmView {

    /**
     * Non-null only while a ringtone preview plays. playRingtone treats null as the sign to save
     * the volume and start a new player.
     */
    private var ringtonePlayer: MediaPlayer? = null
    /**
     * Fetched on the first turnOnFlash and then reused. flashCameraId stays null when the camera
     * list cannot be read, and every later flash call then does nothing.
     */
    private var cameraManager: CameraManager? = null
    private var flashCameraId: String? = null
    private var flashJob: Job? = null
    // Whether the flash loop last turned the torch on.
    @Volatile private var torchOn = false
    private var vibrationJob: Job? = null
    /**
     * Kept so that a picker result can dismiss the open dialog before a new one opens on the
     * picked sound.
     */
    private var ringtoneDialog: Dialog? = null
    var trackingActive = false

    /**
     * Registered when the activity is constructed, because AndroidX requires result launchers to
     * be registered before the activity starts.
     */
    private val ringtonePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // The picked alarm sound is one of the extra ringtones, so the dialog reopens on it.
        val uri = result.data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        // A cancelled picker returns no URI, so the open dialog stays as it is.
        if (uri != null) {
            ringtoneDialog?.dismiss()
            // indexOfFirst gives -1 when the picked URI is not in getRingtones(), and that -1 is
            // passed to the dialog as is.
            showRingtoneDialog(getRingtones().indexOfFirst { it.uri == uri.toString() })
        }
    }

    private val audioManager by lazy {
        this.systemAudioManager
    }

    /**
     * Read once, on the first ringtone preview, and used to scale the 0–100 volume setting to
     * stream steps.
     */
    private val maxVolume by lazy {
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    /**
     * Stays at -1 until the first preview. stopRingtone reads it only when a player exists, and by
     * then playRingtone has already overwritten it.
     */
    private var savedVolume = -1

    private val vibrator by lazy {
        this.systemVibrator
    }

    val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(this)
    }

    override fun createBinding(): ActivityBatteryAlarmBinding {
        return ActivityBatteryAlarmBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        loadInterstitialAd()
    }

    override fun onDestroy() {
        // The presenter's view reference is cleared before teardown, so it stops calling back into
        // this activity.
        presenter.view = null
        super.onDestroy()
        // Ends any preview that is still running, so no sound, raised volume, torch or vibration
        // outlives the screen.
        stopRingtone()
        stopFlash()
        stopVibration()
    }

    override fun initView() {
        binding.apply {
            setupToolbar(toolbarBatteryAlarm, R.string.battery_alarm, onNavigate = FinishActivityAction(this@BatteryAlarmActivity))
            if (MyApplication.instance.appSettingsModel.isNavBarHidden) hideSystemBars()

            val sharedPreferences = MyApplication.instance.sharedPreferences
            // The flag is written as soon as the guide is shown, so the click animation appears
            // only on the first visit.
            val isGuideShown = sharedPreferences.getBoolean("did_show_alarm_guide", false)
            if (!isGuideShown) {
                toggleSettingsGuide(View.VISIBLE)
                SharedPreferencesUtil.putPreference(sharedPreferences, "did_show_alarm_guide", true)
            }

            val appSettingsModel = MyApplication.instance.appSettingsModel
            // isChecked is set before the listener is attached, so restoring the saved state does
            // not fire the listeners. The indices 0/1 for switches and 0/1/2 for chips tell each
            // listener which setting it serves.
            ckbBatteryMax.run {
                isChecked = appSettingsModel.isBatteryMaxEnabled
                setOnCheckedChangeListener(SwitchCheckListener(this@BatteryAlarmActivity, binding, 0))
            }
            ckbBatteryMin.run {
                isChecked = appSettingsModel.isBatteryMinEnabled
                setOnCheckedChangeListener(SwitchCheckListener(this@BatteryAlarmActivity, binding, 1))
            }
            ckbAlertTypeRingtone.run {
                isChecked = appSettingsModel.isBatteryRingtoneEnabled
                setOnCheckedChangeListener(ChipCheckListener(this@BatteryAlarmActivity, 0))
            }
            ckbAlertTypeFlash.run {
                isChecked = appSettingsModel.isBatteryFlashEnabled
                setOnCheckedChangeListener(ChipCheckListener(this@BatteryAlarmActivity, 1))
            }
            ckbAlertTypeVibration.run {
                isChecked = appSettingsModel.isBatteryVibrationEnabled
                setOnCheckedChangeListener(ChipCheckListener(this@BatteryAlarmActivity, 2))
            }

            showBatteryThresholds(
                appSettingsModel.batteryThresholdMax,
                appSettingsModel.batteryThresholdMin)
            showVolume(appSettingsModel.ringtoneVolume)
            showAlarmFrequency(appSettingsModel.batteryAlertRepeat)
            showAlertTime(appSettingsModel.batteryAlertTimeFrom,
                appSettingsModel.batteryAlertTimeTo)

            // Flash controls are shown only on devices that report a camera flash. Otherwise they
            // are left untouched.
            if (packageManager
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                ckbAlertTypeFlash.show()
                imgSettingsAlertTypeFlash.show()
                lblFlash.show()

                // Flash type 0 is labelled rhythm and any other value continuous. turnOnFlash
                // chooses its timing table by the same 0 test.
                lblFlash.text = getString(if (appSettingsModel
                        .batteryFlashType == 0)
                    R.string.rhythm else R.string.continuous)
            }

            if (vibrator.hasVibrator()) {
                ckbAlertTypeVibration.show()
                imgSettingsAlertTypeVibration.show()
                lblVibration.show()

                lblVibration.text = getString(if (appSettingsModel
                        .batteryVibrationType == 0)
                    R.string.rhythm else R.string.continuous)
            }

            MyApplication.instance.adsManager.showBannerAdaptive(getActivity(),
                layoutAdBannerAlarm.root, MyApplication.instance.adsConfigModel.bannerBatteryAlarm)

            val activity = this@BatteryAlarmActivity
            imgSettingsBatteryMax.setOnSafeClickListener(BatteryThresholdClickAction(activity))
            imgSettingsBatteryMin.setOnSafeClickListener(BatteryThresholdClickAction(activity))
            imgSettingsAlertTypeRingtone.setOnSafeClickListener(RingtoneDialogClickAction(activity))
            imgSettingsAlertTypeFlash.setOnSafeClickListener(FlashDialogClickAction(activity))
            imgSettingsAlertTypeVibration.setOnSafeClickListener(VibrationDialogClickAction(activity))
            imgSettingsRepeat.setOnSafeClickListener(AlarmRepeatClickAction(activity))
            imgSettingsTime.setOnSafeClickListener(TimeDialogClickAction(activity))
            lblDeviceInfo.setOnSafeClickListener(DeviceInfoClickAction(activity))
        }
        // Logs one event per screen setup that records whether a network connection exists.
        val key = if (isNetworkConnected()) "network_yes" else "network_no"
        MyApplication.instance.eventTrackingManager.logEvent(key)
    }

    fun showVolume(volume: Int) {
        binding.lblVolume.text = volume.toString()

        // Falls back to the name from getSelectedRingtone(null) when no ringtone name has been
        // saved.
        val ringtoneName = MyApplication.instance.appSettingsModel.ringtoneName ?:
            getSelectedRingtone(null).name
        binding.lblRingtone.text = ringtoneName
    }

    fun loadInterstitialAd() {
        val adsManager = MyApplication.instance.adsManager
        adsManager.loadInterAd(getActivity(),
            adsManager.getInterAdModel(adsManager.alarmSettingsKey),
            MyApplication.instance.adsConfigModel.alarmSettingsAdUnitId)
    }

    fun showBatteryThresholds(maxValue: Int, minValue: Int) {
        binding.ckbBatteryMax.text = String.format(getString(
            R.string.battery_threshold_max), maxValue)
        binding.ckbBatteryMin.text = String.format(getString(
            R.string.battery_threshold_min), minValue)
    }

    fun showAlarmFrequency(repeat: Long) {
        val sb = StringBuilder()
        sb.append(getString(R.string.alarm_frequency))
        // repeat is in milliseconds. For example, 120000 matches 2L * 60L * 1000L and selects the
        // two-minute text. Any value outside the seven listed ones gives an empty string.
        val text = when (repeat) {
            30L * 1000L -> getString(R.string.alarm_frequency_30s)
            45L * 1000L -> getString(R.string.alarm_frequency_45s)
            60L * 1000L -> getString(R.string.alarm_frequency_1m)
            2L * 60L * 1000L -> getString(R.string.alarm_frequency_2m)
            5L * 60L * 1000L -> getString(R.string.alarm_frequency_5m)
            10L * 60L * 1000L -> getString(R.string.alarm_frequency_10m)
            15L * 60L * 1000L -> getString(R.string.alarm_frequency_15m)
            else -> ""
        }
        // The localized alarm_frequency string is the template, and the chosen text fills its
        // placeholder.
        binding.lblRepeat.text = String.format(sb.toString(), text)
    }

    fun showAlertTime(from: Float, to: Float) {
        // The hours are truncated rather than rounded, so 22.9 is shown as "22".
        binding.lblTime.text = String.format(
            getString(R.string.alert_time_desc), from.toInt().toString(),
            to.toInt().toString())
    }

    fun showBatteryThresholdDialog() {
        DialogUtil.showBatteryThresholdDialog(getActivity(),
            MyApplication.instance.appSettingsModel.batteryThresholdMax,
            MyApplication.instance.appSettingsModel.batteryThresholdMin,
            BatteryThresholdSelectedAction(this),
            BatteryThresholdCancelAction(this))
        // Opening the threshold dialog counts as using the settings, so the first-visit guide is
        // hidden.
        toggleSettingsGuide(View.GONE)
    }

    fun showRingtoneDialog(ringtoneId: Int) {
        // Callbacks in order: selection, preview toggle, save, cancel, and opening the system
        // picker. The returned dialog is kept for the picker result.
        ringtoneDialog =
            DialogUtil.showAlertRingtoneDialog(getActivity(),
            MyApplication.instance.appSettingsModel.ringtoneVolume,
            ringtoneId,
            RingtoneSelectedAction(this),
            { ringtoneModel: RingtoneModel, play: Boolean, volume: Float ->
                if (play) playRingtone(ringtoneModel, volume) else stopRingtone() },
            { volume: Int, name: String ->
                stopRingtone()
                // Saving stops the preview first so the volume is restored, then persists the
                // volume and name, refreshes the labels and checks the ringtone chip.
                MyApplication.instance.appSettingsModel.ringtoneVolume = volume
                MyApplication.instance.appSettingsModel.ringtoneName = name
                CommonUtil.saveAppSettings(this, MyApplication.instance.appSettingsModel)
                showVolume(volume)
                binding.ckbAlertTypeRingtone.isChecked = true
                showInterAdSettingsOption()
            },
            {
                // Cancelling also stops the preview before dismissing, and it runs the same ad
                // flow as saving.
                stopRingtone()
                ringtoneDialog?.dismiss()
                showInterAdSettingsOption()
            },
            {
                // The picker is another app's screen, so no open ad is shown on return.
                MyApplication.instance.adsConfigModel.isOpeningExternalApp = true
                // TYPE_ALARM limits the system picker to alarm sounds.
                ringtonePickerLauncher.launch(Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM))
            })
    }

    // Shows the click animation on the first visit and hides it once a setting was opened
    private fun toggleSettingsGuide(state: Int) {
        if (state == View.VISIBLE) {
            binding.ltClick.apply {
                show()
                playAnimation()
            }
        } else {
            binding.ltClick.apply {
                // Acts only while the animation view is visible, so repeated hide calls after the
                // first do nothing.
                if (visibility == View.VISIBLE) {
                    pauseAnimation()
                    cancelAnimation()
                    hide()
                }
            }
        }
    }

    fun playRingtone(ringtoneModel: RingtoneModel, volume: Float) {
        // A second call while a preview plays is ignored. Running again would overwrite
        // savedVolume with the preview level, and stopRingtone would then put back the wrong
        // volume.
        if (ringtonePlayer == null) {
            with(audioManager) {
                savedVolume = getStreamVolume(AudioManager.STREAM_MUSIC)
                // Scales the percentage to stream steps. For example, volume 50 with maxVolume 15
                // gives 0.5 * 15 = 7.5, truncated to step 7. NO_FLAGS changes the level without
                // showing the system volume UI.
                setStreamVolume(AudioManager.STREAM_MUSIC,
                    (volume / 100 * maxVolume).toInt(), NO_FLAGS)

                // A ringtone with a URI is played from that URI. Otherwise its id is used as a raw
                // resource. MediaPlayer.create returns null when the sound cannot be prepared.
                this@BatteryAlarmActivity.ringtonePlayer = if (ringtoneModel.uri != null)
                    MediaPlayer.create(this@BatteryAlarmActivity, Uri.parse(ringtoneModel.uri))
                else MediaPlayer.create(this@BatteryAlarmActivity, ringtoneModel.id)

                this@BatteryAlarmActivity.ringtonePlayer?.run {
                    // Looping keeps the preview going until stopRingtone releases the player.
                    isLooping = true
                    setVolumeControlStream(AudioManager.STREAM_MUSIC)
                    start()
                }

                // The ringtone could not be opened, so nothing will restore the volume later
                if (this@BatteryAlarmActivity.ringtonePlayer == null)
                    setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, NO_FLAGS)
            }
        }
    }

    fun stopRingtone() {
        ringtonePlayer?.run {
            stop()
            reset()
            release()
            // Restores the level saved by playRingtone. This runs only when a player existed, so
            // the -1 start value is never applied.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, NO_FLAGS)
        }
        // Clearing the field lets the next playRingtone save the volume again and create a fresh
        // player.
        ringtonePlayer = null
    }

    fun stopTrackingService() {
        // The stop broadcast goes out only when both the maximum and minimum threshold alarms are
        // off.
        if (!binding.ckbBatteryMax.isChecked &&
            !binding.ckbBatteryMin.isChecked)
            localBroadcastManager
                .sendBroadcast(Intent("action_stop_tracking_battery"))

        // RestarterService is stopped only when isAnimationActive() reports false. Failures while
        // stopping are printed and do not interrupt the method.
        if (!isAnimationActive()) {
            val context: Context = getActivity()
            try {
                RestarterService.started = false
                context.stopService(Intent(context, RestarterService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Set to false in every case, even when the broadcast or the service stop was skipped.
        trackingActive = false
    }

    fun turnOnFlash(type: Int) {
        if (cameraManager == null)
            cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager

        try {
            if (flashCameraId == null) {
                flashCameraId = try {
                    // Uses the first camera id. An empty list or a camera error leaves the id
                    // null, and the next call tries again.
                    cameraManager?.cameraIdList?.get(0)
                } catch (e: Exception) {
                    null
                }
            }
            // With no camera id, nothing is launched and the torch is not touched.
            flashCameraId?.let { cameraId ->
                val timings = if (type == 0)
                    Constant.frameDurations else Constant.tickDurations
                // The previous loop is cancelled first, so only one coroutine switches the torch.
                flashJob?.cancel()
                flashJob = CoroutineScope(Dispatchers.Default).launch {
                    // Switches the torch on and off, waiting the next timing after each switch
                    var isOn = false
                    var index = 0
                    while (isActive) {
                        // For a timing table [a, b, c], the loop turns the torch on and waits a,
                        // turns it off and waits b, turns it on and waits c, then turns it off and
                        // waits a. With an odd-length table, the on and off phases move across the
                        // timings each round.
                        isOn = !isOn
                        // Recorded before the switch, so stopFlash knows whether it must turn the
                        // torch off.
                        torchOn = isOn
                        cameraManager?.setTorchMode(cameraId, isOn)
                        // The modulo wraps the index, so the table repeats for as long as the job
                        // runs.
                        delay(timings[index % timings.size])
                        index++
                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopFlash() {
        // Cancelling stops further switching. The torch is then turned off only if the loop last
        // left it on.
        flashJob?.cancel()
        if (cameraManager != null) {
            try {
                flashCameraId?.run {
                    if (torchOn) {
                        torchOn = false
                        cameraManager?.setTorchMode(this, false)
                    }
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun turnOnVibration(type: Int) {
        // Any vibration and loop still running are stopped, so a new pattern never overlaps the
        // old one.
        vibrator.cancel()
        vibrationJob?.cancel()
        vibrationJob = CoroutineScope(Dispatchers.Default).launch {
            val pattern = if (type == 0)
                Constant.frameDurations else Constant.tickDurations
            while (isActive) {
                // A repeat index of -1 plays the pattern once. The coroutine repeats it instead,
                // which lets cancellation end it between rounds.
                vibrator.vibrate(pattern, -1)
                // Waits for the pattern's total length before starting the next round.
                delay(pattern.sum())
            }
        }
    }

    fun stopVibration() {
        // The job is cancelled before the vibrator, so the loop cannot start a new vibrate call
        // after the cancel.
        vibrationJob?.cancel()
        vibrator.cancel()
    }

    fun showInterAdSettingsOption() {
        MyApplication.instance.adsManager.run {
            val interAdModel = getInterAdModel(alarmSettingsKey)
            // The loading-ad dialog is used only when an interstitial is loaded and not stale, the
            // ad interval has passed, and no subscription plan is set.
            if (interAdModel != null && interAdModel.ad != null
                && !AdsManager.isInterAdStale(interAdModel.loadTime)
                && AdsManager.isInterAdIntervalElapsed()
                && MyApplication.instance.appSettingsModel.currentSubPlan == null) {
                presenter.showLoadingAdDialog(InterAdSettingsAction(this@BatteryAlarmActivity))
            } else {
                // Every other case goes through showInterAdAlarmSettings with the done action.
                showInterAdAlarmSettings(getActivity(), InterAdSettingsDoneAction(this@BatteryAlarmActivity))
            }
        }
    }

    override fun createPresenter(): BatteryAlarmPresenterImp {
        return BatteryAlarmPresenterImp(this)
    }

    override fun createView(): BaseView {
        return this
    }

    companion object {
        /**
         * Zero flags on setStreamVolume means no volume UI and no feedback sound.
         */
        private const val NO_FLAGS = 0
    }
}
