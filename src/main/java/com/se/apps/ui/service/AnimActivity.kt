/*
 * Sets up a full-screen, lock-screen charging view in initView, then lets several sources end it
 * through closeAnim: AnimClickListener calls handleClick, DelayedAnimClose waits in
 * lifecycleScope, and HomeWatcher reports the home and recents keys. A sticky battery broadcast
 * feeds the percentage to the root view. Each label's AnimLabelLayoutListener calls back
 * onLabelLaidOut, so the colour or gradient is sized once the label has a size. onDestroy undoes
 * the watcher, receiver and player that initView set up.
 */
package com.se.apps.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.airbnb.lottie.LottieDrawable
import com.battery.charginganimation.funcharger.R
import com.se.apps.databinding.LayoutChargingAnimationBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.base.BasePresenterImp
import com.se.apps.ui.base.BaseView
import com.se.apps.ui.preview.PreviewActivity
import com.se.apps.ui.preview.VideoCache
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.loadImage
import com.se.apps.util.extension.setTextFont
import com.se.apps.util.extension.show
import kotlinx.coroutines.launch
import java.util.Date

/**
 * The charging animation screen RestarterService opens on power connected: the applied video,
 * Lottie or photo with the time, date and percent labels as styled in preview. It closes on a tap
 * (or double tap), after playDuration seconds, or on the home/recents key.
 */
class AnimActivity : BaseActivity<BaseView, BasePresenterImp<BaseView>, LayoutChargingAnimationBinding>(),
    HomeWatcher.OnHomePressedListener {

    val lblTime: TextView get() = binding.lblTime
    val lblDate: TextView get() = binding.lblDate
    val lblPercentage: TextView get() = binding.lblPercentage

    /**
     * Set only when a video is chosen; onDestroy releases it and clears the field.
     */
    private var player: ExoPlayer? = null
    /**
     * Elapsed time of the previous tap; null until the first tap, so a first tap never counts as a
     * double tap.
     */
    private var lastClickTime: Long? = null
    /**
     * Built lazily on first use in initView, with this activity as its listener for the home and
     * recents keys.
     */
    private val homeWatcher by lazy { HomeWatcher(this).apply { setOnHomePressedListener(this@AnimActivity) } }

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or scale gives -1, and the check below then skips the update, which
            // also rules out dividing by zero.
            val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
            // Integer percent: level 45 of scale 100 gives 45, and level 90 of scale 200 also
            // gives 45.
            if (scale > 0) binding.root.setPercentage(intent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale)
        }
    }

    override fun createBinding(): LayoutChargingAnimationBinding = LayoutChargingAnimationBinding.inflate(layoutInflater)

    override fun createPresenter(): BasePresenterImp<BaseView> = BasePresenterImp(this)

    override fun createView(): BaseView = this

    override fun initView() {
        // API 27 and later have setShowWhenLocked and setTurnScreenOn; older releases use the
        // window flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        // Keeps the display on while the animation plays, on every API level.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        hideSystemBars()

        // Same priority as the splash: video, then Lottie animation, then photo.
        val settings = MyApplication.instance.appSettingsModel
        // The first non-blank path wins; when all three are blank, no media branch runs and only
        // the labels are set up.
        when {
            !settings.selectedVideoPath.isNullOrBlank() -> binding.videoView.apply {
                show()
                useController = false
                scaleX = settings.scaleValue
                scaleY = settings.scaleValue
                // Inside apply, player is the view's player; the also block stores the same
                // instance in the activity field so onDestroy can release it.
                player = ExoPlayer.Builder(this@AnimActivity).build().also {
                    this@AnimActivity.player = it
                    it.repeatMode = Player.REPEAT_MODE_ALL
                    // videoVolume is a percent: 40 becomes a player volume of 0.4.
                    it.volume = settings.videoVolume / 100f
                    it.setMediaSource(VideoCache.createMediaSource(this@AnimActivity, settings.selectedVideoPath))
                    it.prepare()
                    it.playWhenReady = true
                }
            }

            !settings.selectedAnimationPath.isNullOrBlank() -> binding.ltAnim.apply {
                show()
                scaleX = settings.scaleValue
                scaleY = settings.scaleValue
                // A failed load only prints the error.
                setFailureListener { it.printStackTrace() }
                setAnimationFromUrl(settings.selectedAnimationPath)
                repeatCount = LottieDrawable.INFINITE
                playAnimation()
            }

            // A custom photo goes through the same Lottie view as a still image, cropped to fill
            // it.
            !settings.customAnimationPath.isNullOrBlank() -> binding.ltAnim.apply {
                show()
                scaleX = settings.scaleValue
                scaleY = settings.scaleValue
                scaleType = ImageView.ScaleType.CENTER_CROP
                loadImage(settings.customAnimationPath)
            }
        }

        val now = Date()
        // hh gives a 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
        lblTime.text = DateFormat.format(if (DateFormat.is24HourFormat(this)) "HH:mm" else "hh:mm", now)
        lblDate.text = getString(R.string.value_date, DateFormat.format("EEE", now), DateFormat.format("MMM d", now))
        // The list order lines up with the mode list, so time gets mode 2, date 0 and percentage
        // 1.
        listOf(lblTime, lblDate, lblPercentage).forEachIndexed { i, label ->
            if (label != lblPercentage) label.setTextFont(CommonUtil.getFontStyle(this))
            PreviewActivity.setScaledTextSize(label, label.textSize, settings.textSizePercent.toFloat())
            // Modes of AnimLabelLayoutListener: 0 date, 1 percentage, else time.
            label.viewTreeObserver.addOnGlobalLayoutListener(AnimLabelLayoutListener(this, listOf(2, 0, 1)[i]))
        }
        if (!settings.isShowDateTime) {
            lblTime.hide()
            lblDate.hide()
        }
        if (!settings.isShowPercentage) lblPercentage.hide()
        // The sticky battery intent is delivered at once, then each change.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        binding.root.setOnClickListener(AnimClickListener(this, settings.closingMethod))
        homeWatcher.startWatch()
        // playDuration is in seconds: 15 becomes a wait of 15000 ms.
        registerAnimClosing(settings.playDuration * 1000L)
    }

    private fun registerAnimClosing(delayMillis: Long) {
        // lifecycleScope cancels the wait when the screen is destroyed first.
        lifecycleScope.launch { DelayedAnimClose(delayMillis, this@AnimActivity).invoke() }
    }

    /** closingMethod 0 closes on a single tap, 1 on a second tap within 500 ms. */
    fun handleClick() {
        // Elapsed realtime does not move with wall-clock changes, so the 500 ms window stays
        // exact.
        val now = SystemClock.elapsedRealtime()
        // With method 1, taps at 1000 and 1300 ms close (300 < 500); taps at 1000 and 1600 ms do
        // not, and the second tap becomes the new reference.
        if (MyApplication.instance.appSettingsModel.closingMethod == 0 || lastClickTime?.let { now - it < 500 } == true) {
            closeAnim()
        }
        // Recorded on every tap, so each tap starts a new 500 ms window.
        lastClickTime = now
    }

    /** Paints the label in the chosen colour, or a gradient of the two chosen colours. */
    fun onLabelLaidOut(label: TextView) {
        // With no start colour, the method returns and the label keeps its current colours.
        val colors = binding.root.selectedColorModel
        val first = colors.startColor ?: return
        val second = colors.endColor
        label.setTextColor(first)
        // The gradient spans the label's laid-out width and height, which is why this waits for
        // layout; with one colour the shader is cleared so the plain colour shows.
        label.paint.shader = if (second == null) null else
            LinearGradient(0f, 0f, label.width.toFloat(), label.height.toFloat(), first, second, Shader.TileMode.CLAMP)
        label.invalidate()
    }

    fun closeAnim() {
        // Guards against finishing twice when a tap, the timer and a key arrive close together.
        if (!isFinishing) finish()
    }

    override fun onHomePressed() = closeAnim()

    override fun onRecentAppsPressed() = closeAnim()

    override fun onDestroy() {
        homeWatcher.stopWatch()
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when initView stopped before registering; the catch swallows
            // it.
            unregisterReceiver(batteryReceiver)
        } catch (e: IllegalArgumentException) {
        }
        // Frees the video decoder; player stays null when no video was chosen.
        player?.release()
        player = null
        super.onDestroy()
    }
}
