/*
 * Keeps a foreground service running that watches charger, screen and battery-level broadcasts and
 * raises a battery alert by ringtone, torch flashing and vibration. onStartCommand posts the
 * notification and registers the power receiver, a local-broadcast receiver that switches battery
 * tracking on and off, and, while the battery alarm is enabled, the battery-level and screen
 * receivers. Each battery change goes through handleBatteryEvent, which checks the charge against
 * the max or min threshold and the allowed hours, starts the chosen outputs, arms a repeat
 * coroutine and adds a snooze action to the notification. Plugging, unplugging, snoozing, turning
 * the screen on and tearing the service down each end in stopAllAlerts. The companion holds
 * process-wide state that later instances share, and teardown while animation or the alarm is on
 * schedules a RestarterReceiver alarm and sends a RestarterDirectReceiver broadcast.
 */
package com.se.apps.ui.service

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.os.VibrationEffect

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager

import com.battery.charginganimation.funcharger.R
import com.se.apps.ui.splash.SplashActivity
import com.se.apps.util.Constant
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.audioManager as systemAudioManager
import com.se.apps.util.extension.getRingtones
import com.se.apps.util.extension.getSelectedRingtone
import com.se.apps.util.extension.vibrator as systemVibrator
import com.se.apps.util.extension.isAnimationActive
import com.se.apps.util.extension.isBatteryAlarmEnabled

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs as a started, unbound service. The receivers below are created lazily, so every
 * registration and unregistration uses the same object, which is what lets unregisterReceiver find
 * them.
 */
class RestarterService : Service() {
    /**
     * Registered in onStartCommand for plug and unplug. Both branches reset snoozed, so a snooze
     * lasts only until the next charger change. They also set charging, which handleBatteryEvent
     * treats as charging even when the battery status alone does not say so.
     */
    private val powerBroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context == null) return
                when (intent?.action) {
                    Intent.ACTION_POWER_CONNECTED -> {
                        if (context.isAnimationActive()) {
                            val animIntent = Intent(context, AnimActivity::class.java).apply {
                                // The activity is started from a service context, which needs
                                // NEW_TASK, and CLEAR_TASK clears any existing task for it first.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            }
                            context.startActivity(animIntent)
                        }
                        if (context.isBatteryAlarmEnabled()) {
                            // This also drops the snooze action from the notification, because the
                            // flag is cleared before the notification is redrawn.
                            stopAlertsAndClearSnooze()
                        }
                        charging = true
                        snoozed = false
                    }

                    Intent.ACTION_POWER_DISCONNECTED -> {
                        if (context.isBatteryAlarmEnabled()) {
                            stopAlertsAndClearSnooze()
                        }
                        charging = false
                        snoozed = false
                    }
                }
            }
        }
    }
    /**
     * Registered only while the battery alarm is enabled. It listens for user-present, screen-on
     * and screen-off, but only screen-on has a branch, and that branch silences running alerts
     * while leaving the snooze receiver and the notification as they are.
     */
    private val screenBroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context == null) return
                when (intent?.action) {
                    Intent.ACTION_SCREEN_ON -> {
                        if (context.isBatteryAlarmEnabled()) {
                            stopAllAlerts()
                        }
                    }
                }
            }
        }
    }
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering this receiver delivers the
     * current battery state at once, and that can trigger handleBatteryEvent right away.
     */
    private val batteryLevelReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The throttle applies only while a repeat job exists and is not cancelled. Times
                // are whole seconds: with batteryAlertRepeat at 60000 ms and lastRepeatTime at
                // 1000, an event at 1030 gives 30 < 60 and is dropped, while one at 1060 goes
                // through.
                if (repeatJob?.isCancelled == false) {
                    // Skips events until the repeat interval has passed
                    if ((System.currentTimeMillis() / 1000).toInt() - lastRepeatTime < (MyApplication.instance.appSettingsModel.batteryAlertRepeat / 1000).toInt()
                    ) {
                        return
                    }
                }
                handleBatteryEvent(intent)
            }
        }
    }
    /**
     * Registered at runtime by handleBatteryEvent and reached through SnoozeReceiver's relay
     * broadcast. snoozeReceiverRegistered is false before showForegroundNotification runs, so the
     * redrawn notification has no snooze action.
     */
    private val snoozeReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == ACTION_SNOOZE) {
                    snoozed = true
                    snoozeReceiverRegistered = false
                    stopAllAlerts()
                    showForegroundNotification()
                    unregisterSnoozeReceiver()
                }
            }
        }
    }
    /**
     * Listens on LocalBroadcastManager, so only broadcasts sent inside this process reach it.
     * Start drops the battery-level and screen receivers and registers them again, so the new
     * registrations follow the current isBatteryAlarmEnabled value. Stop drops both and silences
     * alerts but leaves the power receiver in place.
     */
    private val batteryAlarmReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "action_start_tracking_battery" -> {
                        unregisterBatteryLevelReceiver()
                        unregisterScreenReceiver()
                        try {
                            if (isBatteryAlarmEnabled()) {
                                registerReceiver(batteryLevelReceiver,
                                    IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        registerScreenReceiver()
                    }

                    "action_stop_tracking_battery" -> {
                        unregisterBatteryLevelReceiver()
                        unregisterScreenReceiver()
                        stopAllAlerts()
                    }
                }
            }
        }
    }

    /**
     * Set only by the ringtone job after the player is created and cleared by stopRingtone. A
     * non-null value means a player exists that must be released.
     */
    var mediaPlayer: MediaPlayer? = null
    private val audioManager by lazy { systemAudioManager }
    /**
     * Music-stream volume read just before the ringtone raises it and restored when the player is
     * released. It stays -1 until the first ringtone starts.
     */
    private var savedVolume: Int = -1
    private val ringtoneModels by lazy { getRingtones() }
    private val vibrator by lazy { systemVibrator }
    /**
     * Fetched on the first flash and kept. A failed camera id lookup leaves null, so the next
     * flash tries again.
     */
    private var cameraManager: CameraManager? = null
    private var torchCameraId: String? = null
    /**
     * Each output runs in its own CoroutineScope that is not tied to the service, so only the
     * explicit cancel calls stop it. onDestroy and onTaskRemoved reach those calls through
     * stopAllAlerts.
     */
    private var ringtoneJob: Job? = null
    private var flashJob: Job? = null
    private var vibrationJob: Job? = null
    /**
     * Delayed re-run of handleBatteryEvent. While it is live, batteryLevelReceiver throttles
     * incoming events.
     */
    private var repeatJob: Job? = null

    /**
     * Set by the power receiver. When true, handleBatteryEvent uses the max threshold even if the
     * status extra is neither charging nor full.
     */
    private var charging = false
    // Whether this service has switched the torch on.
    private var torchOn = false
    /**
     * Epoch seconds, as an Int, of the last alert start. cancelRepeatJob resets it to 0.
     */
    private var lastRepeatTime: Int = 0
    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26, and posting to CHANNEL_ID there needs the
        // channel to be created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationService =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationService.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Clearing started lets RestarterService.start run again. With animation active or a battery
     * alarm on a restart is scheduled, and otherwise all WorkManager work is cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        started = false
        if (isAnimationActive() || isBatteryAlarmEnabled()) {
            // The value is taken as seconds, because scheduleRestartAlarm multiplies it by 1000.
            scheduleRestartAlarm(MyApplication.instance.appSettingsModel.delayTimeToRestartService)
            val broadcastIntent =
                Intent(applicationContext, RestarterDirectReceiver::class.java).apply {
                    setPackage(packageName)
                }
            // The intent names both the component and the package, so the broadcast goes only to
            // RestarterDirectReceiver in this app.
            sendBroadcast(broadcastIntent)
        } else {
            try {
                // With neither feature on, all WorkManager work is cancelled. getInstance throws
                // if WorkManager is not initialised, hence the catch.
                WorkManager.getInstance(this)
                    .cancelAllWork()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so each teardown swallows it and can run in any state.
            unregisterReceiver(powerBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(batteryAlarmReceiver)
        } catch (e: IllegalArgumentException) {
        }
        unregisterBatteryLevelReceiver()
        unregisterScreenReceiver()
        unregisterSnoozeReceiver()
        // Alerts are stopped after every receiver is gone, so no receiver can start a new alert
        // afterwards.
        stopAllAlerts()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForeground must follow startForegroundService within the system time limit, so the
        // notification is posted before any other work.
        showForegroundNotification()

        // onStartCommand runs on every start request, so each receiver is dropped before it is
        // registered again, and each request ends with one fresh registration per receiver.
        try {
            unregisterReceiver(powerBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(batteryAlarmReceiver)
        } catch (e: IllegalArgumentException) {
        }
        unregisterBatteryLevelReceiver()
        try {
            registerReceiver(powerBroadcastReceiver, IntentFilter().apply {
                addAction(Intent.ACTION_POWER_CONNECTED)
                addAction(Intent.ACTION_POWER_DISCONNECTED)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(batteryAlarmReceiver, IntentFilter().apply {
                addAction("action_start_tracking_battery")
                addAction("action_stop_tracking_battery")
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The battery-level receiver is added only while the battery alarm is enabled. The
            // local start and stop broadcasts change this later without a restart.
            if (isBatteryAlarmEnabled()) {
                registerReceiver(batteryLevelReceiver,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        unregisterScreenReceiver()
        registerScreenReceiver()

        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again with a null intent, which this method does not read.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        started = false
        if (isAnimationActive() || isBatteryAlarmEnabled()) {
            // When the task is swiped away, a fixed 5-second delay is used instead of the
            // configured delay that onDestroy uses.
            scheduleRestartAlarm(5)
            val broadcastIntent =
                Intent(applicationContext, RestarterDirectReceiver::class.java).apply {
                    setPackage(packageName)
                }
            sendBroadcast(broadcastIntent)
        }
        try {
            unregisterReceiver(powerBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(batteryAlarmReceiver)
        } catch (e: IllegalArgumentException) {
        }
        unregisterBatteryLevelReceiver()
        unregisterScreenReceiver()
        unregisterSnoozeReceiver()
        stopAllAlerts()

        super.onTaskRemoved(rootIntent)
    }

    private fun handleBatteryEvent(receiverIntent: Intent?) {
        // A snooze blocks every alert, including repeats, until the power receiver clears it.
        if (snoozed) return
        // The level is scaled to a percentage: level 45 of scale 50 gives 4500 / 50.0 = 90. A null
        // intent gives 0, and with both extras missing the -1 defaults give 100.
        val batteryPct = receiverIntent?.let {
            (it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / it.getIntExtra(
                BatteryManager.EXTRA_SCALE,
                -1
            ).toFloat()).toInt()
        } ?: 0
        val status = receiverIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1

        // While charging, only the upper threshold applies, and otherwise only the lower one. With
        // max 80, 85% goes on and 79% returns. Unplugged with min 20, 20% goes on and 21% returns.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL || charging) {
            if (!MyApplication.instance.appSettingsModel.isBatteryMaxEnabled || batteryPct < MyApplication.instance.appSettingsModel.batteryThresholdMax) {
                return
            }
        } else {
            if (!MyApplication.instance.appSettingsModel.isBatteryMinEnabled || batteryPct > MyApplication.instance.appSettingsModel.batteryThresholdMin) {
                return
            }
        }

        // Outside the allowed hours the pending repeat is dropped too, so the alert does not come
        // back until a new battery event arrives inside the window.
        if (!isWithinScheduledHours()) {
            cancelRepeatJob()
            return
        }

        if (MyApplication.instance.appSettingsModel.isBatteryRingtoneEnabled) playRingtone()
        if (MyApplication.instance.appSettingsModel.isBatteryFlashEnabled) turnOnFlash()
        if (MyApplication.instance.appSettingsModel.isBatteryVibrationEnabled) turnOnVibration()
        // The old repeat is cancelled after the outputs start and before the new one is set, so
        // only one repeat is pending at a time. This also zeroes lastRepeatTime, which is set
        // again just below.
        cancelRepeatJob()
        if (MyApplication.instance.appSettingsModel.isBatteryRingtoneEnabled || MyApplication.instance.appSettingsModel.isBatteryFlashEnabled || MyApplication.instance.appSettingsModel.isBatteryVibrationEnabled) {
            if (isBatteryAlarmEnabled()) {
                // The repeat re-checks the same intent after batteryAlertRepeat milliseconds. Its
                // stored level and status are judged again against the current snooze state,
                // settings, charging flag and hours; no fresh reading is taken.
                repeatJob = CoroutineScope(Dispatchers.Default).launch {
                    delay(MyApplication.instance.appSettingsModel.batteryAlertRepeat)
                    handleBatteryEvent(receiverIntent)
                }
            }
            lastRepeatTime = (System.currentTimeMillis() / 1000).toInt()
        }

        // The snooze receiver is registered once per alert. The flag lives in the companion, so it
        // also blocks a second registration from another instance.
        if (!snoozeReceiverRegistered) {
            snoozeReceiverRegistered = true
            try {
                // From API 34, registerReceiver needs an explicit export flag for receivers of
                // non-system broadcasts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    registerReceiver(
                        snoozeReceiver,
                        IntentFilter(ACTION_SNOOZE),
                        RECEIVER_EXPORTED
                    )
                } else {
                    registerReceiver(
                        snoozeReceiver,
                        IntentFilter(ACTION_SNOOZE)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The notification is redrawn after the flag is set, so it gains the snooze action.
            showForegroundNotification()
        }
    }

    private fun playRingtone() {
        // stopRingtone always leaves mediaPlayer null, so every call builds a new player after any
        // earlier job and player are gone.
        stopRingtone()
        if (mediaPlayer == null) {
            var loop = 0
            ringtoneJob = CoroutineScope(Dispatchers.Default).launch {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                // The music stream is set to the configured share of its maximum: ringtoneVolume
                // 60 with a maximum of 15 gives 15 × 0.6 = 9.
                val targetVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    .toFloat()
                    .times(MyApplication.instance.appSettingsModel.ringtoneVolume.toFloat() / 100)).toInt()
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)

                // A ringtone with a uri is loaded from that uri, and otherwise its id is passed as
                // a resource. MediaPlayer.create returns null when loading fails, and every later
                // use is null-safe.
                val selectedRingtone = getSelectedRingtone(ringtoneModels)
                val player = if (selectedRingtone.uri != null) {
                    MediaPlayer.create(
                        this@RestarterService,
                        Uri.parse(selectedRingtone.uri)
                    )
                } else {
                    MediaPlayer.create(this@RestarterService, selectedRingtone.id)
                }
                // A stop that came while the player was being created cancelled this job, so the
                // player is released and the volume restored here instead of being kept.
                if (!isActive) {
                    player?.release()
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
                    return@launch
                }
                mediaPlayer = player
                // The ringtone plays RINGTONE_PLAY_COUNT times in total. With 3, the first play is
                // followed by two replays. The counter starts at 0 on each call.
                mediaPlayer?.setOnCompletionListener {
                    // With RINGTONE_PLAY_COUNT at 5, the completions with loop at 0 to 3 restart
                    // playback and the fifth completion stops it, giving five plays.
                    if (loop < RINGTONE_PLAY_COUNT - 1) {
                        loop++
                        mediaPlayer?.start()
                    } else {
                        stopRingtone()
                    }
                }
                mediaPlayer?.start()
            }
        }
    }

    /**
     * Cancelling the job first means a player that is still being created gets released inside
     * that job instead of being stored.
     */
    private fun stopRingtone() {
        ringtoneJob?.cancel()
        mediaPlayer?.let {
            try {
                // stop and reset run only while playing, so a player that has already finished is
                // released directly. Volume is restored only when a player existed, because the
                // cancelled-job path restores it itself.
                if (it.isPlaying) {
                    it.stop()
                    it.reset()
                }
            } catch (e: Exception) {
                // A failure while stopping is logged as an analytics event, and release still runs
                // after it.
                MyApplication
                    .instance
                    .eventTrackingManager
                    .logEvent("err_release_media_player")
            }

            it.release()
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
        }
        mediaPlayer = null
    }

    private fun turnOnVibration() {
        // Any running vibration and pattern job are stopped, so two patterns never overlap.
        vibrator.cancel()
        vibrationJob?.cancel()
        vibrationJob = CoroutineScope(Dispatchers.Default).launch {
            // batteryVibrationType 0 picks frameDurations, and any other value picks
            // tickDurations.
            val timing =
                if (MyApplication.instance.appSettingsModel.batteryVibrationType == 0) Constant.frameDurations else Constant.tickDurations
            // Every entry except the last is used as a wait, a buzz and a pause of the same
            // length. For durations 100, 200, 50 it waits 100 ms, vibrates 100 ms, waits 100 ms
            // and cancels, then does the same with 200, and the 50 is never used.
            for (i in timing.indices) {
                val duration = timing[i]
                if (i < timing.size - 1) {
                    delay(duration)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(duration)
                    }
                    delay(duration)
                    vibrator.cancel()
                }
            }
        }
    }

    private fun turnOnFlash() {
        turnOffFlash()
        if (cameraManager == null) {
            cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        }
        try {
            if (torchCameraId == null) {
                // The torch uses the first camera id in the list. An empty list or a camera error
                // leaves the id null, and then no flash runs.
                torchCameraId = try {
                    cameraManager?.cameraIdList?.get(0)
                } catch (e: Exception) {
                    null
                }
            }
            torchCameraId?.let {
                val timing =
                    if (MyApplication.instance.appSettingsModel.batteryFlashType == 0) Constant.frameDurations else Constant.tickDurations
                flashJob?.cancel()
                // Steps through the durations the same way as the vibration pattern, switching the
                // torch instead of the vibrator.
                flashJob = CoroutineScope(Dispatchers.Default).launch {
                    for (i in timing.indices) {
                        val duration = timing[i] // ms
                        if (i < timing.size - 1) {
                            delay(duration)
                            try {
                                cameraManager?.setTorchMode(it, true)
                                // torchOn is set only after setTorchMode succeeds, so turnOffFlash
                                // only switches off a torch this service turned on.
                                torchOn = true
                            } catch (e: Exception) {
                            }
                            delay(duration)
                            try {
                                if (torchOn) {
                                    torchOn = false
                                    cameraManager?.setTorchMode(it, false)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun turnOffFlash() {
        // Cancelling first stops the pattern at its next suspension point before the torch is
        // switched off here.
        flashJob?.cancel()
        if (cameraManager != null) {
            try {
                torchCameraId?.let {
                    if (torchOn) {
                        torchOn = false
                        cameraManager?.setTorchMode(it, false)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isWithinScheduledHours(): Boolean {
        val calendar = Calendar.getInstance()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)
        val startHour = MyApplication.instance.appSettingsModel.batteryAlertTimeFrom.toInt()
        val endHour = MyApplication.instance.appSettingsModel.batteryAlertTimeTo.toInt()
        // Only whole hours are compared, plus the minute at the end hour. With from 8 and to 22,
        // 7:59 gives false, 21:59 and 22:00 give true, and 22:01 gives false. The window has to
        // lie within one day: when from is greater than to, no time passes.
        return currentHour >= startHour && !(currentHour >= endHour && !(currentHour == endHour && currentMinute == 0))
    }

    /**
     * Used on plug and unplug. The flag is cleared before the notification is redrawn, so the
     * snooze action disappears along with the alerts.
     */
    private fun stopAlertsAndClearSnooze() {
        stopAllAlerts()
        if (snoozeReceiverRegistered) {
            snoozeReceiverRegistered = false
            showForegroundNotification()
            unregisterSnoozeReceiver()
        }
    }

    private fun stopAllAlerts() {
        // The repeat job is cancelled first, so no pending repeat restarts the outputs that are
        // being stopped here.
        cancelRepeatJob()
        stopRingtone()
        turnOffFlash()
        vibrationJob?.cancel()
        vibrator.cancel()
    }

    private fun cancelRepeatJob() {
        repeatJob?.cancel()
        repeatJob = null
        // A null job together with a zero time turns off the throttle in batteryLevelReceiver.
        lastRepeatTime = 0
    }

    private fun unregisterBatteryLevelReceiver() {
        try {
            unregisterReceiver(batteryLevelReceiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    private fun registerScreenReceiver() {
        try {
            // The screen receiver exists only while the battery alarm is enabled. Callers
            // unregister it before calling this.
            if (isBatteryAlarmEnabled()) {
                registerReceiver(screenBroadcastReceiver, IntentFilter().apply {
                    addAction(Intent.ACTION_USER_PRESENT)
                    addAction(Intent.ACTION_SCREEN_ON)
                    addAction(Intent.ACTION_SCREEN_OFF)
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterSnoozeReceiver() {
        // The flag lives in the companion, so it is cleared here too, or a later instance in the
        // same process would never register its own snooze receiver.
        snoozeReceiverRegistered = false
        try {
            unregisterReceiver(snoozeReceiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    private fun unregisterScreenReceiver() {
        try {
            unregisterReceiver(screenBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    private fun showForegroundNotification() {
        val intent = Intent(this, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // PendingIntents are told apart by request code and intent. This activity intent uses code
        // 1, and the snooze broadcast and the restart alarm both use code 2 with different
        // components, so none of them replaces another.
        val pendingIntent =
            PendingIntent.getActivity(
                this, 1, intent,
                PendingIntent.FLAG_IMMUTABLE
            )

        // The notification shows the alert text and a snooze action only while a snooze receiver
        // is registered. Otherwise its text is empty.
        val notification = if (snoozeReceiverRegistered) {
            val snoozeIntent = Intent(this, SnoozeReceiver::class.java).apply {
                action = ACTION_SNOOZE
            }
            val snoozePendingIntent =
                PendingIntent.getBroadcast(
                    this, 2, snoozeIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(getString(R.string.battery_alert_state_on))
                .setSilent(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_snooze, getString(R.string.snooze), snoozePendingIntent)
                .build()
        } else {
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText("")
                .setSilent(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .build()
        }

        // Calling startForeground again with the same id 1 replaces the notification in place,
        // which is how every redraw works.
        startForeground(1, notification)
    }

    /**
     * Binding is not supported, so the service is used only through start requests.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The snooze action's PendingIntent targets this class explicitly. It relays the action as an
     * implicit broadcast, which the service's runtime snoozeReceiver picks up.
     */
    class SnoozeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) return
            if (intent?.action == ACTION_SNOOZE) {
                val snoozeIntent = Intent(ACTION_SNOOZE)
                context.sendBroadcast(snoozeIntent)
            }
        }
    }

    private fun scheduleRestartAlarm(delaySeconds: Int) {
        // The PendingIntent and the AlarmManager live in the companion, so an earlier alarm is
        // cancelled before a new one is set, even if an earlier instance set it. On the first call
        // both are null and nothing is cancelled.
        alarmIntent?.let { alarmManager?.cancel(it) }
        if (alarmManager == null) {
            alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        }
        if (alarmIntent == null) {
            // Built once and then reused, so cancel and set always refer to the same alarm.
            alarmIntent = PendingIntent.getBroadcast(
                this,
                2,
                Intent(this, RestarterReceiver::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                },
                PendingIntent.FLAG_IMMUTABLE
            )
        }
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and can wake the
        // device, so a delay of 5 fires about 5000 ms later. set is inexact, so the system may
        // defer it.
        alarmManager?.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + delaySeconds * 1000,
            alarmIntent ?: return
        )
    }

    companion object {
        private const val ACTION_SNOOZE = "action_snooze"
        // Plays of one alert, the count LoopCompletionListener also stops at.
        private const val RINGTONE_PLAY_COUNT = 5
        private const val CHANNEL_ID =
            "channel_com.battery.charginganimation.funcharger"
        /**
         * Process-wide state shared by every instance. started guards start, snoozed and
         * snoozeReceiverRegistered carry over to a restarted service, and the alarm fields let a
         * new instance cancel the old alarm.
         */
        var alarmManager: AlarmManager? = null
        private var alarmIntent: PendingIntent? = null
        var started = false
        private var snoozed = false
        private var snoozeReceiverRegistered = false

        /**
         * Starts the service at most once until onDestroy or onTaskRemoved clears started. From
         * API 26 it must be a foreground start, and started is set only when that call does not
         * throw, so a failed start can be tried again.
         */
        fun start(ctx: Context) {
            if (started) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ContextCompat.startForegroundService(
                        ctx.applicationContext,
                        Intent(ctx.applicationContext, RestarterService::class.java)
                    )
                    started = true
                } catch (e: Exception) {
                }
            } else {
                ctx.applicationContext.startService(
                    Intent(
                        ctx.applicationContext, RestarterService::class.java
                    )
                )
                started = true
            }
        }
    }
}
