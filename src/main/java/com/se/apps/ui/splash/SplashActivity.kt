/*
 * Runs the launch screen: it shows a splash animation chosen from saved settings, counts the
 * battery percentage up on screen, gathers ad consent, and then moves to the next screen. initView
 * picks the animation, starts the percent count and runs the consent flow. onCreate stores screen
 * metrics once, checks subscription state and fetches remote config. The consent and remote config
 * callbacks both lead to initAds and loadInterAd, and from there to showInterAd or navigateNext.
 * The flags isPaused, isNavigated and animationEnabled tie these paths to the lifecycle, so
 * navigation happens at most once and never while the screen is paused.
 */
package com.se.apps.ui.splash

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer

import com.battery.charginganimation.funcharger.R
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.se.apps.databinding.ActivitySplashBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.language.LanguageActivity
import com.se.apps.ui.main.MainActivity
import com.se.apps.ui.onboarding.OnboardingActivity
import com.se.apps.ui.preview.VideoCache
import com.se.apps.util.AdsInitListener
import com.se.apps.util.AdsManager
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.PermissionUtil
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.isAnimationActive
import com.se.apps.util.extension.loadImage
import com.se.apps.util.extension.requestUserConsent
import com.se.apps.util.extension.setTextFont
import com.se.apps.util.extension.shouldShowPrompt
import com.se.apps.util.extension.show

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@UnstableApi
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity<SplashView, SplashPresenterImp, ActivitySplashBinding>(),
    SplashView {

    /**
     * Assigned in initView and read again by the consent callbacks and the remote config callback
     * to decide whether ads may be initialized.
     */
    lateinit var consentInformation: ConsentInformation

    /**
     * Holds the one pending 100 ms step of the percent count. updatePercentage cancels the old
     * step before it launches the next, and onDestroy cancels the last one.
     */
    var percentJob: Job? = null
    var animator: ValueAnimator? = null
    var player: ExoPlayer? = null

    /**
     * Set in onPause and cleared in onResume. While it is true, navigateNext does nothing and a
     * loaded interstitial is not shown.
     */
    var isPaused = false
    /**
     * Cleared while the consent form is ready, so onResume does not restart the progress animation
     * behind the form. Consent error or success sets it back.
     */
    var animationEnabled = true
    var animatorStarted = false
    var interAdLoaded = false
    var interAdCallbackDone = false
    /**
     * Set by the first call to navigateNext that passes its guard, so later callers cannot start a
     * second screen.
     */
    var isNavigated = false
    /**
     * Atomic flag so the body of initAds runs only once, even though both the consent success path
     * and the remote config callback call it.
     */
    val adsRequested = AtomicBoolean(false)

    /**
     * -1 means no battery reading has been taken yet. The first updatePercentage call copies the
     * reading here, and each step then lowers it toward 0.
     */
    var currentPercent: Int = -1

    // Play state kept across lifecycle callbacks
    var playWhenReady = true

    companion object {
        const val ZERO_VALUE = 0

        fun loadInterAd(activity: SplashActivity) {
            // Both callbacks act only when the prompt check passes. The first callback shows the
            // ad right away unless the screen is paused. The second moves on without an ad.
            if (activity.shouldShowPrompt()) {
                MyApplication.getInstance().adsManager.loadInterAdSplash(activity.getActivity(),
                    {
                        activity.interAdLoaded = true
                        if (!activity.interAdCallbackDone) {
                            activity.pauseAnimation()
                            if (!activity.isPaused) {
                                activity.showInterAd()
                            }
                        }
                    },
                    {
                        activity.navigateNext()
                        // While paused navigateNext does nothing, so the splash stays and moves on
                        // when its progress ends after the return.
                        if (activity.isNavigated) activity.finish()
                    })
            }
        }

        fun initAds(activity: SplashActivity) {
            // getAndSet returns the old value, so the first caller sees false and goes on, and
            // every later caller sees true and skips.
            if (!activity.adsRequested.getAndSet(true)) {
                (MyApplication.getInstance().adsManager).apply {
                    if (context.shouldShowPrompt()) {
                        // Apply the test device ids to the request configuration
                        val configuration = RequestConfiguration.Builder()
                            .setTestDeviceIds(AdsManager.testDeviceIds).build()
                        // The request configuration is applied before MobileAds.initialize, so it
                        // is in place for the requests that follow initialization.
                        MobileAds.setRequestConfiguration(configuration)

                        MobileAds.initialize(context, AdsInitListener(this))
                    }
                }
            }
        }
    }

    val globalLayoutListenerPercent = lazy { PercentGradientLayoutListener(this) }

    override fun createBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    /**
     * Sets up the whole visible splash. It chooses one animation source, shows the battery
     * percent, schedules the progress animator start and begins the consent flow. The consent
     * callbacks decide when ads are initialized and when the progress animation pauses or resumes.
     */
    override fun initView() {
        // Reset the splash ad counter
        MyApplication.getInstance().adsConfigModel.apply {
            interAdShownCount = 0
        }

        hideSystemBars()

        // Determine animation path with priority: video > selected animation > custom image > default
        when {
            // Priority 1: Video
            !MyApplication.getInstance().appSettingsModel.selectedVideoPath.isNullOrBlank() -> {
                // Setup ExoPlayer for video playback
                binding.videoView.apply {
                    show()
                    scaleX = MyApplication.getInstance().appSettingsModel.scaleValue
                    scaleY = MyApplication.getInstance().appSettingsModel.scaleValue
                }
                setupPlayer()
            }
            // Priority 2: Selected Lottie animation
            !MyApplication.getInstance().appSettingsModel.selectedAnimationPath.isNullOrBlank() -> {
                binding.ltSplash.apply {
                    show()
                    scaleX = MyApplication.getInstance().appSettingsModel.scaleValue
                    scaleY = MyApplication.getInstance().appSettingsModel.scaleValue
                    setAnimationFromUrl(MyApplication.getInstance().appSettingsModel.selectedAnimationPath)
                    playAnimation()
                }
            }
            // Priority 3: Custom image
            !MyApplication.getInstance().appSettingsModel.customAnimationPath.isNullOrBlank() -> {
                binding.ltSplash.apply {
                    show()
                    scaleX = MyApplication.getInstance().appSettingsModel.scaleValue
                    scaleY = MyApplication.getInstance().appSettingsModel.scaleValue
                    loadImage(MyApplication.getInstance().appSettingsModel.customAnimationPath)
                }
            }
            // Priority 4: Default animation
            else -> {
                binding.ltSplash.apply {
                    show()
                    // The default animation uses a fixed 1.5 scale instead of the saved
                    // scaleValue.
                    scaleX = 1.5f
                    scaleY = 1.5f
                    setAnimation(R.raw.lt_splash)
                    playAnimation()
                }
            }
        }

        // registerReceiver with a null receiver returns the last sticky battery intent without
        // registering anything. For example, level 45 and scale 100 give 4500 / 100 = 45.0. A null
        // intent gives 0, and 0 shows the value at once without counting.
        val batteryPercent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let {
            (it.getIntExtra(
                BatteryManager.EXTRA_LEVEL,
                -1
            ) * 100).toFloat() / it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        }
        updatePercentage(batteryPercent?.toInt() ?: 0)
        // Posting runs the starter later through the progress bar's message queue, not inside
        // initView.
        binding.progressBar.post(ProgressAnimationStarter(this))

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        var isPrivacyOptionsRequired = false
        // This is captured once, before the consent flow starts. onConsentSuccess saves this
        // value, replacing the false written in onConsentError.
        if (consentInformation.privacyOptionsRequirementStatus
            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        ) {
            isPrivacyOptionsRequired = true
        }

        requestUserConsent(
            consentInformation,
            onConsentReady = {
                pauseAnimation()
                animationEnabled = false
                if (!MyApplication.getInstance().appSettingsModel.hasConsentForm) {
                    MyApplication.getInstance().appSettingsModel.apply {
                        hasConsentForm = consentInformation.isConsentFormAvailable
                    }
                    CommonUtil.saveAppSettings(this, MyApplication.getInstance().appSettingsModel)
                }
            },
            onConsentError = {
                animationEnabled = true
                resumeAnimation()
                MyApplication.getInstance().appSettingsModel.apply {
                    this.isPrivacyOptionsRequired = false
                    CommonUtil.saveAppSettings(
                        this@SplashActivity, this
                    )
                }
            },
            onConsentSuccess = {
                animationEnabled = true
                resumeAnimation()
                // Consent status is 0 until the consent form state is known
                val consentStatus = consentInformation.consentStatus
                val isConsentGathered = when (consentStatus) {
                    ConsentInformation.ConsentStatus.NOT_REQUIRED, ConsentInformation.ConsentStatus.OBTAINED -> true
                    else -> false
                }

                if (isConsentGathered) {
                    initAds(this)
                    // Here the interstitial is requested only when splashAdUnitId is configured.
                    // The remote config path below requests it without that check.
                    if (MyApplication.getInstance().adsConfigModel.splashAdUnitId != null) {
                        loadInterAd(this)
                    }
                }
                MyApplication.getInstance().appSettingsModel.apply {
                    this.isPrivacyOptionsRequired = isPrivacyOptionsRequired
                    CommonUtil.saveAppSettings(
                        this@SplashActivity, this
                    )
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finish when launched again from the launcher on top of an existing task
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            finish()
            return
        }
        // Screen metrics are measured only while hasSoftNav is null and are then saved, so later
        // launches reuse the stored values.
        if (MyApplication.getInstance().appSettingsModel.hasSoftNav == null) {
            MyApplication.getInstance().appSettingsModel.apply {
                val usableHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val windowMetrics =
                        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics
                    windowMetrics.bounds.height()
                } else {
                    val display =
                        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val metrics = DisplayMetrics()
                    display.getRealMetrics(metrics)
                    metrics.heightPixels
                }

                // Calculate difference
                hasSoftNav = usableHeight - CommonUtil.getScreenHeight(this@SplashActivity) > 0
                screenHeight = CommonUtil.getScreenHeight(this@SplashActivity)
                screenWidth = CommonUtil.getScreenWidth(getActivity())
                // The status bar height is read from the system dimension resource, and 0 is
                // stored when that resource is not found.
                statusBarHeight = getActivity().resources.let { res ->
                    val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
                    if (resourceId > 0) res.getDimensionPixelSize(resourceId) else 0
                }

                // Calculate navigation bar height if it exists
                if (hasSoftNav == true) {
                    navigationBarHeight = getActivity().resources.let { res ->
                        val resourceId =
                            res.getIdentifier("navigation_bar_height", "dimen", "android")
                        if (resourceId > 0) res.getDimensionPixelSize(resourceId) else 0
                    }
                }
            }
            CommonUtil.saveAppSettings(this, MyApplication.getInstance().appSettingsModel)
        }
        if (presenter.view != null) {
            // fetch running subscription status
            val currentTime = System.currentTimeMillis()
            MyApplication.getInstance().appSettingsModel.apply {
                // plan 3 is never checked again, no plan is always checked
                val timeToCheckSubStatus = when (currentSubPlan) {
                    3 -> false
                    2 -> currentTime > purchaseTime + 380L * 24 * 60 * 60 * 1000
                    1 -> currentTime > purchaseTime + 37L * 24 * 60 * 60 * 1000
                    0 -> currentTime > purchaseTime + 10L * 24 * 60 * 60 * 1000
                    else -> true
                }

                if (timeToCheckSubStatus) {
                    presenter.iapInteractor.value.fetchBillingState()
                }
            }
        }
        if (presenter.view != null) {
            // fetch remote config
            presenter.firebaseRemoteInteractor.value.fetchRemoteConfig(getActivity()) {
                MyApplication.getInstance().adsManager.apply {
                    initInterAdModels(MyApplication.getInstance().adsConfigModel)
                    initNativeAdModels(MyApplication.getInstance().adsConfigModel)
                    initOpenAdModels(MyApplication.getInstance().adsConfigModel)
                }
                val consentStatus = consentInformation.consentStatus
                // Whichever of this path and onConsentSuccess runs first with consent gathered
                // does the initialization. The second initAds call then does nothing, but
                // loadInterAd can run from both.
                if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED || consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                    initAds(this@SplashActivity)
                    loadInterAd(this@SplashActivity)
                }
            }
        }
        // hide label remind
        if (MyApplication.getInstance().appSettingsModel.currentSubPlan != null) {
            binding.labelRemind.hide()
        }
    }

    override fun createPresenter(): SplashPresenterImp {
        return SplashPresenterImp(this)
    }

    override fun createView(): SplashView {
        return this
    }

    /**
     * Counts the shown number up from 0 to newPercentage in 100 ms steps by lowering
     * currentPercent each step. For 75 the text goes 0, 1, 2 … 74, and when currentPercent reaches
     * 0 the else branch shows 75, about 7.5 s in all. Each step shows the same value again before
     * it decrements, so the next call moves the count on.
     */
    fun updatePercentage(newPercentage: Int) {
        if (currentPercent < 0) currentPercent = newPercentage
        binding.lblPercent.apply {
            if (currentPercent > 0) {
                // The layout listener is added only on the first render, while the text is still
                // blank, so it is attached once. The lazy value also means it is the same instance
                // every time.
                if (this@SplashActivity.isAnimationActive() && this.text.isNullOrBlank()) {
                    setTextFont(CommonUtil.getFontStyle(this@SplashActivity))
                    viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListenerPercent.value)
                }
                // update text
                text = String.format(getString(R.string.value_percent), newPercentage - currentPercent)
                percentJob?.cancel()
                percentJob = null
                // This scope is not tied to the activity lifecycle, so the job is stopped only by
                // the cancel calls here and in onDestroy.
                percentJob = CoroutineScope(Dispatchers.Main).launch {
                    delay(100)
                    this@apply.text =
                        String.format(getString(R.string.value_percent), newPercentage - currentPercent)

                    currentPercent--
                    updatePercentage(newPercentage)
                }
            } else {
                // update text
                text = String.format(getString(R.string.value_percent), newPercentage)
            }
        }
    }

    /**
     * Releases what the splash started: the loading dialog, the animator's update listeners and
     * any pending percent step.
     */
    override fun onDestroy() {
        presenter.dismissProgressDialog()
        super.onDestroy()
        animator?.removeAllUpdateListeners()
        animator = null
        percentJob?.cancel()
        percentJob = null
    }

    /**
     * isPaused is set first, so an ad callback arriving from here on will neither navigate nor
     * show the interstitial.
     */
    override fun onPause() {
        isPaused = true
        super.onPause()
        pauseAnimation()
        // Before Nougat the player is released here. From Nougat on it is released in onStop
        // instead. Either way playWhenReady is saved, so the rebuilt player keeps the same play
        // state.
        if (!PermissionUtil.isAndroidNougatOrLater()) {
            player?.let {
                playWhenReady = it.playWhenReady
                it.release()
            }
            player = null
        }
    }

    /**
     * On Nougat and later the player is rebuilt in onStart, matching its release in onStop.
     */
    override fun onStart() {
        super.onStart()
        if (PermissionUtil.isAndroidNougatOrLater()) {
            setupPlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (PermissionUtil.isAndroidNougatOrLater()) {
            player?.let {
                playWhenReady = it.playWhenReady
                it.release()
            }
            player = null
        }

    }

    /**
     * Leaves the splash at most once, and only when it is not paused. It does not finish the
     * activity; each caller decides when to finish.
     */
    fun navigateNext() {
        if (!isPaused && !isNavigated) {
            isNavigated = true

            // On the first launch the language screen comes first if a language route is set, then
            // onboarding if an onboarding ad unit is set, and otherwise the main screen.
            if (MyApplication.getInstance().appSettingsModel.countAppOpened == 0) {
                if (!MyApplication.getInstance().adsConfigModel.languageRoute.isNullOrBlank()) {
                    startActivity(Intent(this, LanguageActivity::class.java))
                } else if (!MyApplication.getInstance().adsConfigModel.onboardAdUnitId.isNullOrBlank()) {
                    getActivity().startActivity(
                        Intent(
                            getActivity(), OnboardingActivity::class.java
                        )
                    )
                } else {
                    MainActivity.start(this)
                }
            } else {
                MainActivity.start(this)
            }
        }
    }

    /**
     * Returns without a player when no video path is stored. Building only while player is null
     * keeps the calls from onStart and onResume from creating a second player.
     */
    fun setupPlayer() {
        val videoPath = MyApplication.getInstance().appSettingsModel.selectedVideoPath
        if (videoPath == null) return
        if (player == null) {
            player = ExoPlayer.Builder(this).build().apply {
                binding.videoView.player = this
                playWhenReady = this@SplashActivity.playWhenReady
                repeatMode = Player.REPEAT_MODE_ALL

                prepare()

                val mediaSource = VideoCache.createMediaSource(this@SplashActivity, videoPath)
                setMediaSource(mediaSource)
                prepare()
            }
        }
    }

    /**
     * Shows the splash interstitial only if one is loaded and not stale; otherwise it navigates
     * and finishes. navigateNext runs before the ad is shown, so the next activity is already
     * started when the ad callback finishes the splash.
     */
    fun showInterAd() {
        MyApplication.getInstance().adsManager.apply {
            getInterAdModel(splashKey).let {
                if (it?.ad != null && !AdsManager.isInterAdStale(it.loadTime)) {

                    // show the loading dialog first if remote config sets a delay
                    if (MyApplication.getInstance().adsConfigModel.interstitialPreShowingTime > 0) {
                        // With a positive pre-show time, the loading dialog comes first.
                        // Navigation and the ad then run from its callback, and the dialog is
                        // dismissed when the ad callback finishes the splash.
                        presenter.showLoadingAdDialog {
                            navigateNext()
                            MyApplication.getInstance().adsManager.showInterAdSplash(getActivity()) {
                                presenter.dismissProgressDialog()
                                finish()
                            }
                        }
                    } else {
                        navigateNext()
                        MyApplication.getInstance().adsManager.showInterAdSplash(getActivity()) {
                            finish()
                        }
                    }
                } else {
                    navigateNext()
                    finish()
                }
            }
        }
    }

    /**
     * Pauses the animator only when it is running, so a call before it starts or after it ends
     * does nothing.
     */
    fun pauseAnimation() {
        animator?.let {
            if (it.isRunning) {
                it.pause()
            }
        }
    }

    /**
     * Resumes the animator only after it has been started. If resume throws, the animator is
     * cancelled and started again from the beginning.
     */
    fun resumeAnimation() {
        animator?.let {
            if (animatorStarted) {
                try {
                    it.resume()
                } catch (_: Exception) {
                    it.cancel()
                    it.start()
                }
            }
        }
    }

    // Back navigation is disabled on the splash screen
    override fun onBackPressed() {}

    /**
     * isPaused is cleared here, which lets navigateNext and ad showing act again. The animation
     * resumes only when the consent form is not holding it.
     */
    override fun onResume() {
        super.onResume()
        isPaused = false
        if (animationEnabled) {
            resumeAnimation()
        }

        // Before Nougat the player was released in onPause, so it is rebuilt here. On later
        // versions it is rebuilt only if onStart left it null.
        if (!PermissionUtil.isAndroidNougatOrLater() || player == null) {
            setupPlayer()
        }
    }
}
