/*
 * Shows one chosen charging animation, video or photo full screen, with clock, date and
 * battery-percent overlays the user can restyle, and saves the result into the shared app
 * settings. initView reads up to three serializable extras and shows the first that is present,
 * checked in the order animation, photo, applied item. An animation or image goes to the Lottie
 * view. A video URL goes to an ExoPlayer that the lifecycle methods create and release, with a
 * different split before and after Nougat. The font, color and zoom panels close each other when
 * one opens. applyTextColor writes every drawn color back into selectedColorModel, which
 * applyAnimation later saves. applyAnimation runs only after the permission and premium-plan gates
 * pass, then starts the charging service, records the item as recent, counts the apply and
 * finishes the screen.
 */
package com.se.apps.ui.preview

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.media.AudioManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.battery.charginganimation.funcharger.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.se.apps.data.model.AnimModel
import com.se.apps.data.model.AppEventModel
import com.se.apps.data.model.AppliedAnimModel
import com.se.apps.data.model.ColorModel
import com.se.apps.data.model.FontModel
import com.se.apps.data.model.PhotoModel
import com.se.apps.databinding.ActivityPreviewBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.removeads.RemoveAdsActivity
import com.se.apps.ui.service.RestarterService
import com.se.apps.util.CommonUtil
import com.se.apps.util.DateTimeUtil
import com.se.apps.util.DialogUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.PermissionUtil
import com.se.apps.util.RxBus
import com.se.apps.util.extension.toIoMainObservable
import com.se.apps.util.extension.audioManager
import com.se.apps.util.extension.isNetworkConnected
import com.se.apps.util.extension.shouldShowPrompt
import com.se.apps.util.extension.isRTL
import com.se.apps.util.extension.loadImage
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.show
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.showToast
import java.text.DateFormat
import java.util.Date
import java.util.Random

/**
 * Serves as its own PreviewView: createView returns this activity, and createPresenter gives it to
 * the presenter. Everything below is per-instance state, so panel, player and permission flags
 * start fresh with each new activity.
 */
@SuppressLint
@UnstableApi
class PreviewActivity : BaseActivity<PreviewView, PreviewPresenterImp, ActivityPreviewBinding>(),
    PreviewView {

    /**
     * Holds a player only from startPlayer until releasePlayer. startPlayer returns early while
     * this is set, so at most one player exists at a time.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * Set by the first READY state that computes the fill scale. Later READY events, such as after
     * buffering or a resume, leave the user's zoom alone.
     */
    private var scaleApplied = false
    /**
     * Set when READY arrives while an interstitial ad is showing and playback gets paused. On
     * Nougat and later, onResume clears it and restarts playback.
     */
    private var resumeOnPlay = false
    /**
     * Exactly how initView picks the content: a non-null animModel wins over photoModel, which
     * wins over appliedModel. applyAnimation and the lifecycle methods repeat the same checks.
     */
    var animModel: AnimModel? = null
    var photoModel: PhotoModel? = null
    private var appliedModel: AppliedAnimModel? = null
    private var fontAdapter: FontAdapter? = null
    private var colorAdapter: ColorAdapter? = null
    /**
     * Tracks whether the header and action bar are hidden. toggleFullScreen reads the old value
     * and flips it last.
     */
    private var fullScreen = false
    /**
     * The three panel flags are flipped at the end of their toggle. Opening any panel first closes
     * whichever of the other two is open, so at most one stays visible.
     */
    private var fontPanelVisible = false
    private var colorPanelVisible = false
    private var zoomPanelVisible = false
    /**
     * Keeps showPermissionGuide to one delayed guide per activity instance.
     */
    private var permissionGuideShown = false
    /**
     * Set when a settings or battery-optimization screen returns. onResume consumes it and sets it
     * back to false whether or not the permissions were granted.
     */
    var pendingPermissionCheck = false
    /**
     * Becomes true once onResume finds every required permission. Later resumes then skip the
     * re-check and the automatic apply.
     */
    var permissionChecked = false
    /**
     * Taken from whichever extra model is non-null, checked in the same order initView uses. It
     * stays false when no model carries a value.
     */
    private var isPremium = false
    /**
     * Stops the applied-success dialog from showing twice within this instance.
     */
    var rewardShown = false
    /**
     * Saved as scaleValue on apply. It stays 1 unless the first READY state computes a fill scale
     * above 1.
     */
    var videoScale = 1f

    /**
     * Seeded from the saved settings. applyAnimation writes it back and counts it under
     * "applied_font", even when it is null.
     */
    var selectedFontName: String? = MyApplication.instance.appSettingsModel.selectedFont
    /**
     * Built lazily from the two saved colors; a null endColor means a solid color. applyTextColor
     * overwrites both fields with whatever it last drew, so this always holds the color
     * applyAnimation will save.
     */
    val selectedColorModel: ColorModel by lazy {
        ColorModel().apply {
            startColor = MyApplication.instance.appSettingsModel.selectedColorFirst
            endColor = MyApplication.instance.appSettingsModel.selectedColorSecond
        }
    }
    /**
     * Base pixel sizes read from the layout in initView, before any scaling. setScaledTextSize
     * always scales from these, so repeated scaling never compounds. The value 1f applies only
     * until initView runs.
     */
    var timeTextSize = 1f
    var dateTextSize = 1f
    var percentTextSize = 1f
    /**
     * The font and zoom sliders work as offsets from this 100 percent. For example, slider 20
     * means 120 percent.
     */
    val defaultZoom = 100
    /**
     * Written by the READY fill-scale step. The first opening of the zoom panel moves its slider
     * to (zoomScale - 1) * 100 and resets this to 1, so a scale of 1.5 puts the slider at 50.
     */
    var zoomScale = 1f
    /**
     * True for right-to-left languages. Panels then fade in and out toward the left edge instead
     * of the right.
     */
    private val useLeftAnimation = isRTL(MyApplication.instance.appSettingsModel.appLanguage.orEmpty())
    /**
     * Copied from the player in releasePlayer, so a player rebuilt by startPlayer resumes in the
     * same play or pause state.
     */
    private var playWhenReady = true

    /**
     * Lazy so that the same instance is added in startPlayer and removed in releasePlayer.
     */
    private val playbackListener: PlaybackStateListener by lazy {
        PlaybackStateListener(this)
    }

    private val audioManager: AudioManager by lazy {
        (this as ContextWrapper).audioManager
    }

    /**
     * The music-stream volume before startPlayer changed it. releasePlayer restores it only when a
     * player exists, and that player's startPlayer call has already stored a real value here.
     */
    private var savedVolume = -1

    /**
     * Also lazy, so onDestroy removes the same listener instance that initView added.
     */
    private val lottieListener: LottieOnCompositionLoadedListener by lazy {
        PreviewLoadingListener(this)
    }

    /**
     * The gradient depends on the text's laid-out bounds, so every global layout redraws it. These
     * listeners pass selectedColorModel, so applyTextColor writes the same values back into it.
     */
    val timeLayoutListener: ViewTreeObserver.OnGlobalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            applyTextColor(this, binding.lblTime, selectedColorModel)
        }
    }
    val dateLayoutListener: ViewTreeObserver.OnGlobalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            applyTextColor(this, binding.lblDate, selectedColorModel)
        }
    }
    val percentLayoutListener: ViewTreeObserver.OnGlobalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            applyTextColor(this, binding.lblPercent, selectedColorModel)
        }
    }

    /**
     * Receives the notification-permission request. Whatever the user chose, applyAnimation runs
     * again and re-checks its own gates; notification permission is not one of them.
     */
    val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            applyAnimation()
        }

    /**
     * Only marks a pending check. The actual permission check happens in onResume, which runs when
     * this activity comes back to the front.
     */
    val settingsLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            pendingPermissionCheck = true
        }

    /**
     * Offers the three settings that hasRequiredPermissions checks: overlay, battery optimization
     * and auto-start, each with its own request listener.
     */
    val permissionDialog: DialogPermissions by lazy {
        DialogPermissions(
            getActivity(),
            OverlayPermissionRequestListener(this),
            BatteryOptimizationRequestListener(this),
            AutoStartRequestListener(this)
        )
    }

    /**
     * Handled the same way as settingsLauncher: the result is ignored and onResume re-checks.
     */
    val batteryOptimizationLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            pendingPermissionCheck = true
        }

    /**
     * Receives listeners for showing or hiding the time and the percent overlays.
     */
    val settingsDialog: DialogSettings by lazy {
        DialogSettings(
            getActivity(),
            TimeVisibilityListener(this),
            PercentVisibilityListener(this)
        )
    }

    override fun createBinding(): ActivityPreviewBinding {
        return ActivityPreviewBinding.inflate(layoutInflater)
    }

    override fun createPresenter(): PreviewPresenterImp {
        return PreviewPresenterImp(this)
    }

    override fun createView(): PreviewView {
        return this
    }

    /**
     * Reads the extras, shows the content, builds the three text overlays, loads the ad,
     * subscribes to app events, wires the buttons and logs a view event. The time, date and
     * percent sizes must be read before setScaledTextSize changes them.
     */
    override fun initView() {
        intent.extras?.let { bundle ->
            if (bundle.containsKey("anim_model"))
                // The typed getSerializable overload exists only from Android 13. Older versions
                // use the untyped call and a cast.
                animModel = (if (PermissionUtil.isAndroid13OrLater())
                    bundle.getSerializable("anim_model", AnimModel::class.java)
                else
                    bundle.getSerializable("anim_model")) as AnimModel?

            if (bundle.containsKey("photo_model"))
                photoModel = (if (PermissionUtil.isAndroid13OrLater())
                    bundle.getSerializable("photo_model", PhotoModel::class.java)
                else
                    bundle.getSerializable("photo_model")) as PhotoModel?

            if (bundle.containsKey("applied_model"))
                appliedModel = (if (PermissionUtil.isAndroid13OrLater())
                    bundle.getSerializable("applied_model", AppliedAnimModel::class.java)
                else
                    bundle.getSerializable("applied_model")) as AppliedAnimModel?

            isPremium = animModel?.isPremium
                ?: photoModel?.isPremium
                        ?: appliedModel?.isPremium
                        ?: false
        }

        hideSystemBars()

        // Captured here, before the scaling below, so every later resize starts from the sizes
        // defined in the layout.
        timeTextSize = binding.lblTime.textSize
        dateTextSize = binding.lblDate.textSize
        percentTextSize = binding.lblPercent.textSize

        val ltAnim = binding.ltAnim
        val videoView = binding.videoView
        val videoCover = binding.vwVideoCover
        val currentAnim = animModel
        if (currentAnim != null) {
            // Only the types "dotlottie" and "video" show anything. Any other type leaves both the
            // Lottie view and the video hidden.
            when (currentAnim.type) {
                "dotlottie" -> {
                    ltAnim.show()
                    // The load listener and the failure listener are attached before the URL load
                    // starts, so either outcome is seen. A failure still hides the loading spinner
                    // through onLoadingFinished.
                    ltAnim.addLottieOnCompositionLoadedListener(lottieListener)
                    ltAnim.setFailureListener { it.printStackTrace(); onLoadingFinished() }
                    ltAnim.setAnimationFromUrl(currentAnim.url)
                }

                "video" -> {
                    videoView.show()
                    // startPlayer finds the URL on its own: a video-typed animModel first, then
                    // appliedModel.videoUrl.
                    startPlayer()
                    videoCover.show()
                    // The cover sits over the video and receives taps, which toggle full screen
                    // the same way a tap on the Lottie view does.
                    videoCover.setOnSafeClickListener(FullScreenClickListener(this))
                }
            }
        } else {
            val currentPhoto = photoModel
            if (currentPhoto != null) {
                // A local path is preferred over the remote url. FillImageListener receives the
                // view once the image is ready.
                val loadUrl = currentPhoto.path ?: currentPhoto.url
                ltAnim.show()
                ltAnim.loadImage(
                    loadUrl,
                    placeholderDrawable = R.drawable.img_placeholder_trans,
                    onReady = FillImageListener(this, ltAnim))
            } else {
                // For an applied item, animUrl takes precedence, then videoUrl, then photoPath. If
                // all three are null, nothing is shown.
                appliedModel?.let { applied ->
                    if (applied.animUrl == null) {
                        if (applied.videoUrl != null) {
                            videoView.show()
                            startPlayer()
                            videoCover.show()
                            videoCover.setOnSafeClickListener(FullScreenClickListener(this))
                        } else {
                            applied.photoPath?.let { path ->
                                ltAnim.show()
                                ltAnim.loadImage(
                                    path,
                                    placeholderDrawable = R.drawable.img_placeholder_trans,
                                    onReady = FillImageListener(this, ltAnim))
                            }
                        }
                    } else {
                        ltAnim.show()
                        ltAnim.addLottieOnCompositionLoadedListener(lottieListener)
                        ltAnim.setFailureListener { it.printStackTrace(); onLoadingFinished() }
                        ltAnim.setAnimationFromUrl(applied.animUrl)
                    }
                }
            }
        }

        // The starting color for all three labels. The layout listeners added below then redraw
        // them with the selected gradient or solid color.
        val textColor = CommonUtil.getTextColor(this)
        val currentDate = Date()
        val sDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(currentDate)
        // Follows the system's 24-hour setting. The 12-hour pattern "hh:mm" has no AM/PM marker.
        val javaPattern = if (android.text.format.DateFormat.is24HourFormat(this@PreviewActivity))
            "HH:mm"
        else
            "hh:mm"

        binding.lblTime.apply {
            setScaledTextSize(this@apply, timeTextSize, MyApplication.instance.appSettingsModel.textSizePercent.toFloat())
            setTextColor(textColor)
            viewTreeObserver.addOnGlobalLayoutListener(timeLayoutListener)
            text = DateTimeUtil.formatDate(currentDate.time, javaPattern)
        }

        // R.string.value_date receives the abbreviated weekday name and the medium-length
        // localized date.
        val date =
            getString(R.string.value_date).format(
                DateTimeUtil.formatDate(currentDate.time, "EEE"),
                sDate
            )
        // Drop the year from the localized date
        val yearRegex = Regex(", \\d{4}")
        // Only a medium date that contains ", " followed by four digits changes. A locale whose
        // format lacks that pattern keeps the whole string, year included.
        val dateText = if (yearRegex.containsMatchIn(date)) {
            yearRegex.replace(date, "")
        } else {
            date
        }
        binding.lblDate.apply {
            setScaledTextSize(this@apply, dateTextSize, MyApplication.instance.appSettingsModel.textSizePercent.toFloat())
            setTextColor(textColor)
            viewTreeObserver.addOnGlobalLayoutListener(dateLayoutListener)
            text = dateText
        }

        // Hiding affects only visibility. The text, size, color and layout listener are still set,
        // so the settings dialog can show the label again.
        if (!MyApplication.instance.appSettingsModel.isShowDateTime) {
            binding.lblTime.hide()
            binding.lblDate.hide()
        }
        if (!MyApplication.instance.appSettingsModel.isShowPercentage) {
            binding.lblPercent.hide()
        }
        binding.lblPercent.apply {
            setScaledTextSize(this@apply, percentTextSize, MyApplication.instance.appSettingsModel.textSizePercent.toFloat())
            setTextColor(textColor)
            viewTreeObserver.addOnGlobalLayoutListener(percentLayoutListener)
            val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent
            // without registering anything. For example, level 45 and scale 100 give 45.0. With no
            // intent, the result is null and the label shows an empty value.
            val batteryPct: Float? = registerReceiver(null, iFilter)?.let { intent ->
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                (level * 100) / scale.toFloat()
            }
            // toInt truncates, so 45.9 shows as "45".
            val sPercent = batteryPct?.toInt()?.toString().orEmpty()
            text = getString(R.string.value_percent).format(sPercent)
        }

        // Only premium items get the badge, and tapping it leads to the remove-ads screen.
        if (isPremium) binding.imgPremium.apply {
            show()
            setOnSafeClickListener(RemoveAdsListener(this@PreviewActivity))
        }

        // Without a prompt or an ad unit id, the whole ad area is hidden instead of left empty.
        if (shouldShowAds()) {
            val adsManager = MyApplication.instance.adsManager
            adsManager.loadNativeAd(
                getActivity(),
                adsManager.getNativeAdModel(adsManager.previewKey),
                MyApplication.instance.adsConfigModel.previewAdUnitId,
                binding.layoutNativeAdPreview.root,
                R.layout.layout_native_ad_preview
            )
        } else {
            binding.layoutAd.hide()
        }

        // Forward app-wide events to this screen while the presenter is alive
        val presenterImp = presenter
        // The event subscription is added to the presenter's compositeDisposable. Only
        // AppEventModel events reach showAppEvent; stream errors are printed.
        val appSettingsView = presenterImp.view as? PreviewView
        if (appSettingsView != null) {
            val disposable = RxBus.observeEvents().toIoMainObservable().subscribe(
                { event -> if (event is AppEventModel) appSettingsView.showAppEvent(event) },
                { it.printStackTrace() }
            )
            presenterImp.compositeDisposable.add(disposable)
        }

        // FullScreenClickListener is shared by the video cover, the Lottie view and the
        // full-screen button, so all three toggle the same state.
        binding.imgCloseActivity.setOnSafeClickListener(FinishActivityListener(this))
        binding.btnApply.setOnSafeClickListener(ApplyAnimationListener(this))
        ltAnim.setOnSafeClickListener(FullScreenClickListener(this))
        binding.imgFont.setOnSafeClickListener(FontSelectionListener(this))
        binding.imgColor.setOnSafeClickListener(ColorSelectionListener(this))
        binding.imgZoom.setOnSafeClickListener(ZoomSelectionListener(this))
        binding.imgViewFull.setOnSafeClickListener(FullScreenClickListener(this))
        binding.imgSetting.setOnSafeClickListener(SettingsDialogListener(this))

        // Photos with a blank id count as gallery items and those with an id as wallpapers. An
        // applied item with an animUrl counts as an animation. With no model at all, nothing is
        // logged.
        val trackType: String? = if (animModel == null) {
            val currentPhoto = photoModel
            if (currentPhoto != null) {
                if (currentPhoto.id.isNullOrBlank()) "viewed_gallery" else "viewed_wallpaper"
            } else {
                appliedModel?.let {
                    when {
                        !it.animUrl.isNullOrBlank() -> "viewed_anim"
                        it.id.isNullOrBlank() -> "viewed_gallery"
                        else -> "viewed_wallpaper"
                    }
                }
            }
        } else {
            "viewed_anim"
        }
        if (trackType != null) {
            MyApplication.instance.eventTrackingManager.logEvent(trackType)
        }
    }

    /**
     * Reacts only to "remove_ad". It hides both ad containers and destroys the native ad held
     * under previewKey.
     */
    override fun showAppEvent(model: AppEventModel) {
        if (model.eventName == "remove_ad") {
            binding.layoutNativeAdPreview.root.hide()
            binding.layoutAd.hide()
            val adsManager = MyApplication.instance.adsManager
            adsManager.destroyNativeAd(adsManager.previewKey)
        }
    }

    /**
     * Called by the apply button, by permissionLauncher's callback and by onResume after a
     * permission return. The gates run in order: permissions, then premium plan. Only after both
     * pass are settings saved and the screen finished.
     */
    fun applyAnimation() {
        // Applying requires every permission hasRequiredPermissions checks. Otherwise the permission
        // dialog is shown once and the apply is abandoned until the user returns from settings.
        if (!hasRequiredPermissions()) {
            // The dialog is shown only when it is not already open, so repeated taps do not stack
            // it. The bottom-sheet frame gets a transparent background.
            val dialog: Dialog = permissionDialog
            if (!dialog.isShowing) {
                dialog.show()
                dialog.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                    ?.setBackgroundResource(R.color.transparent)
            }
            return
        }

        // A premium item without a plan is never applied: forceGetServerTime sends the user to the
        // plans (or says there is no network). It returns before anything is saved.
        if (isPremium
            && MyApplication.instance.appSettingsModel.currentSubPlan == null
        ) {
            forceGetServerTime()
            return
        }

        // Writes directly into the shared settings object, which the first saveAppSettings call
        // below persists.
        with(MyApplication.instance.appSettingsModel) {
            selectedFont = selectedFontName
            selectedColorFirst = selectedColorModel.startColor
            selectedColorSecond = selectedColorModel.endColor
            scaleValue = videoScale
            // The font slider value is shifted back by defaultZoom before saving, e.g. slider 20
            // is stored as 120.
            // Only a font panel that was opened holds the size; an unopened one would reset it to 100.
            if (fontAdapter != null) textSizePercent = binding.slFontSize.value.toInt() + defaultZoom
            // A "video" animation fills only the video path. Any other animation type fills only
            // the animation path, so the previous choice of the other kind is cleared.
            val currentAnim = animModel
            if (currentAnim != null) {
                if (currentAnim.type == "video") {
                    selectedVideoPath = currentAnim.url
                    selectedAnimationPath = null
                } else {
                    selectedVideoPath = null
                    selectedAnimationPath = currentAnim.url
                }
            } else {
                // A photo alone clears both, so the charging screen shows the photo.
                selectedVideoPath = appliedModel?.videoUrl
                selectedAnimationPath = appliedModel?.animUrl
            }
            val currentPhoto = photoModel
            // Photo path, then photo url, then the applied item's photoPath. For a plain animation
            // this becomes null and clears any earlier photo.
            customAnimationPath = currentPhoto?.path ?: currentPhoto?.url ?: appliedModel?.photoPath
            isAnimationEnabled = true
        }
        // The first save stores the applied choice before the service starts. The count saved
        // later needs a second save.
        CommonUtil.saveAppSettings(this, MyApplication.instance.appSettingsModel)
        startRestarterService()

        // Uses the same classification as the view event in initView, with an "applied_" prefix.
        // Counters are raised only for wallpaper and animation items, never for gallery ones.
        val eventTracker = MyApplication.instance.eventTrackingManager
        val currentAnim = animModel
        if (currentAnim == null) {
            val currentPhoto = photoModel
            if (currentPhoto != null) {
                if (currentPhoto.id.isNullOrBlank()) {
                    eventTracker.logEvent("applied_gallery")
                } else {
                    eventTracker.logEvent("applied_wallpaper")
                    PreviewPresenterImp.incrementCounter("applied_wallpaper", currentPhoto.id)
                }
            } else {
                appliedModel?.let {
                    when {
                        !it.animUrl.isNullOrBlank() -> {
                            eventTracker.logEvent("applied_anim")
                            PreviewPresenterImp.incrementCounter("applied_anim", it.id)
                        }

                        it.id.isNullOrBlank() -> eventTracker.logEvent("applied_gallery")

                        else -> {
                            eventTracker.logEvent("applied_wallpaper")
                            PreviewPresenterImp.incrementCounter("applied_wallpaper", it.id)
                        }
                    }
                }
            }
        } else {
            eventTracker.logEvent("applied_anim")
            PreviewPresenterImp.incrementCounter("applied_anim", currentAnim.id)
        }

        PreviewPresenterImp.incrementCounter("applied_font", selectedFontName)

        // A preview opened from an applied item is stored again as it is. Otherwise a recent entry
        // is built; if both animModel and photoModel were set, the photo's id and premium flag win
        // because they are assigned last.
        val currentApplied = appliedModel
        if (currentApplied != null) {
            CommonUtil.addRecentAnimation(getActivity(), currentApplied)
        } else {
            val recentModel = AppliedAnimModel()
            animModel?.let {
                recentModel.id = it.id
                recentModel.animThumbnail = it.thumbnail
                recentModel.isPremium = it.isPremium
                when (it.type) {
                    "dotlottie" -> recentModel.animUrl = it.url
                    "video" -> recentModel.videoUrl = it.url
                }
            }
            photoModel?.let {
                recentModel.id = it.id
                recentModel.photoPath = it.path ?: it.url
                recentModel.isPremium = it.isPremium
            }
            CommonUtil.addRecentAnimation(getActivity(), recentModel)
        }

        val appSettings = MyApplication.instance.appSettingsModel
        // The counter is raised before the check below, so the very first apply sees 1.
        appSettings.countAppliedTimes = appSettings.countAppliedTimes + 1
        CommonUtil.saveAppSettings(getActivity(), appSettings)
        // The first apply shows the success dialog. Its callback does what the else branch does,
        // and rewardShown blocks a second dialog in this instance.
        if (MyApplication.instance.appSettingsModel.countAppliedTimes <= 1 && !rewardShown) {
            DialogUtil.showAppliedSuccessDialog(getActivity()) {
                rewardShown = true
                showToast(R.string.msg_applied_success, false)
                showRemoveAdsIfNeeded()
                finish()
            }
        } else {
            showToast(R.string.msg_applied_success, false)
            showRemoveAdsIfNeeded()
            finish()
        }
    }

    /**
     * Destroys the native ad and stops the Lottie views before the base class tears down.
     * pauseDotLottie cancels only for a "dotlottie" animation.
     */
    override fun onDestroy() {
        val adsManager = MyApplication.instance.adsManager
        adsManager.destroyNativeAd(adsManager.previewKey)
        binding.ltAnim.removeLottieOnCompositionLoadedListener(lottieListener)
        binding.ltAnim.pauseDotLottie()
        binding.ltLoading.pauseDotLottie()
        super.onDestroy()
    }

    /**
     * Resumes the Lottie views only for a visible "dotlottie" animation, which undoes the pause
     * made in onPause.
     */
    override fun onResume() {
        super.onResume()
        binding.ltAnim.apply {
            if (animModel?.type == "dotlottie" && visibility == View.VISIBLE) {
                resumeAnimation()
            }
        }
        binding.ltLoading.apply {
            if (animModel?.type == "dotlottie" && visibility == View.VISIBLE) {
                resumeAnimation()
            }
        }
        // From Nougat on, onStart builds the player, so here an existing player only resumes after
        // an ad pause. With no player, as before Nougat after onPause or after a playback error,
        // startPlayer rebuilds one; it returns at once when there is no video URL.
        val player = exoPlayer
        if (PermissionUtil.isAndroidNougatOrLater() && player != null) {
            if (resumeOnPlay) {
                resumeOnPlay = false
                player.playWhenReady = true
            }
        } else {
            startPlayer()
        }
        // Runs once after returning from settings. When everything is granted, the dialog closes.
        // Before Android 13, or when checkOrRequestPermissions returns true, applyAnimation runs
        // here; otherwise it is not called here, and permissionLauncher's callback calls it when
        // that launcher returns a result.
        if (pendingPermissionCheck && !permissionChecked) {
            permissionDialog.updatePermissionState()
            if (hasRequiredPermissions()) {
                permissionDialog.takeIf { it.isShowing }?.dismiss()

                if (!PermissionUtil.isAndroid13OrLater()
                    || PermissionUtil.checkOrRequestPermissions(
                        getActivity(),
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        permissionLauncher
                    )
                ) {
                    applyAnimation()
                }
                // Set only on success. On denial, only the pending flag clears, and the next
                // return from a launcher triggers another check.
                permissionChecked = true
            }
            pendingPermissionCheck = false
        }
    }

    /**
     * Pauses rather than cancels the Lottie views, so onResume can continue them. Before Nougat,
     * the player is also released here.
     */
    override fun onPause() {
        super.onPause()
        binding.ltAnim.pauseLottieAnimation()
        binding.ltLoading.pauseLottieAnimation()
        if (!PermissionUtil.isAndroidNougatOrLater()) releasePlayer()
    }

    /**
     * From Nougat on, the player lives from onStart to onStop. This pairs with the release in
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        if (PermissionUtil.isAndroidNougatOrLater()) startPlayer()
    }

    override fun onStop() {
        super.onStop()
        if (PermissionUtil.isAndroidNougatOrLater()) releasePlayer()
    }

    /**
     * Builds the player only when there is a video URL and no player yet. The music volume is set
     * to videoVolume percent of the maximum; for example, 50 with a maximum of 15 gives 7.5, which
     * becomes 7. The previous volume is stored first so releasePlayer can restore it.
     */
    private fun startPlayer() {
        val videoUrl =
            animModel?.let { model ->
                if (model.type == "video") model.url else null
            } ?: appliedModel?.videoUrl

        if (videoUrl == null || exoPlayer != null)
            return
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        val newVolume = MyApplication.instance.appSettingsModel.videoVolume.toFloat() / 100 * maxVolume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume.toInt(), 0)
        val player = ExoPlayer.Builder(this).build()
        binding.videoView.player = player
        player.playWhenReady = playWhenReady
        // The video loops forever. ENDED is then not expected in normal playback, and the listener
        // still handles it the same way as IDLE.
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.addListener(playbackListener)
        player.setMediaSource(VideoCache.createMediaSource(this, videoUrl))
        player.prepare()
        exoPlayer = player
    }

    /**
     * Stores the player's playWhenReady for the next startPlayer and restores the saved music
     * volume. Clearing exoPlayer lets startPlayer build a new player later.
     */
    private fun releasePlayer() {
        exoPlayer?.let {
            playWhenReady = it.playWhenReady
            it.removeListener(playbackListener)
            it.release()
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
        }
        exoPlayer = null
    }

    /**
     * All three must hold. For auto-start, a device without an auto-start intent counts as
     * satisfied, since there is nothing to enable.
     */
    fun hasRequiredPermissions(): Boolean =
        Settings.canDrawOverlays(this) && PermissionUtil.isIgnoringBatteryOptimizations(this)
                && (CommonUtil.isAutoStartEnabled(this) || CommonUtil.getAutoStartIntent(this) == null)

    /**
     * Requires both the prompt check and a non-blank preview ad unit id. toggleFullScreen checks
     * the same rule before showing the ad area again.
     */
    private fun shouldShowAds(): Boolean =
        shouldShowPrompt() && !MyApplication.instance.adsConfigModel.previewAdUnitId.isNullOrBlank()

    /**
     * Hides the loading spinner. It is reached from the Lottie load and failure callbacks and from
     * the playback states IDLE, ENDED and READY, and from player errors.
     */
    private fun onLoadingFinished() {
        val ltLoading = binding.ltLoading
        ltLoading.pauseLottieAnimation()
        ltLoading.pauseDotLottie()
        ltLoading.hide()
    }

    /**
     * The guide runs through the presenter's delay helper, not at once. The shown flag is set as
     * soon as the delay is scheduled.
     */
    fun showPermissionGuide() {
        if (!permissionGuideShown) {
            // One manufacturer gets a longer delay before the guide. The guide is shown only once
            // per activity instance.
            val delay = if (Build.MANUFACTURER.equals("Oppo", ignoreCase = true)) 1000L else 300L
            presenter.delayBeforeDoSomething(delay, function = ShowPermissionGuideListener(this))
            permissionGuideShown = true
        }
    }

    /**
     * Leaving full screen brings back the header, the action bar and the ad area, then plays the
     * placeholder animation and hands it to FullScreenHider after 650 ms. Entering full screen
     * fades them out and stops and hides the placeholder.
     */
    fun toggleFullScreen() {
        binding.run {
            val alignStart = this@PreviewActivity.useLeftAnimation
            if (fullScreen) {
                playAnim(frlHeader, Techniques.FadeInDown)
                playAnim(
                    layoutActionContainer,
                    if (alignStart) Techniques.FadeInLeft else Techniques.FadeInRight
                )
                if (shouldShowAds()) {
                    layoutAd.show()
                }
                ltLoadingPlaceHolder.show()
                ltLoadingPlaceHolder.playAnimation()
                presenter.delayBeforeDoSomething(650L, function = FullScreenHider(ltLoadingPlaceHolder))
            } else {
                playAnim(frlHeader, Techniques.FadeOutUp)
                playAnim(
                    layoutActionContainer,
                    if (alignStart) Techniques.FadeOutLeft else Techniques.FadeOutRight
                )
                layoutAd.hide()
                if (ltLoadingPlaceHolder.isAnimating) {
                    ltLoadingPlaceHolder.pauseAnimation()
                    ltLoadingPlaceHolder.cancelAnimation()
                }
                ltLoadingPlaceHolder.hide()
            }
            fullScreen = !fullScreen
        }
    }

    /**
     * Cancels only when the current animation is "dotlottie". An image or an applied animation
     * loaded into the same view is left alone.
     */
    fun LottieAnimationView.pauseDotLottie() {
        if (animModel?.type == "dotlottie") {
            cancelAnimation()
        }
    }

    /**
     * Pauses without cancelling, and only for a visible, running "dotlottie" view. onResume can
     * then continue the animation from the same frame.
     */
    fun LottieAnimationView.pauseLottieAnimation() {
        if (animModel?.type == "dotlottie" && visibility == View.VISIBLE) {
            if (isAnimating) {
                pauseAnimation()
            }
        }
    }

    /**
     * The list is built the first time the panel opens and reused afterward. It alternates solid
     * and gradient entries from R.array.arr_colors and ends with one ColorModel whose colors are
     * unset.
     */
    fun toggleColorSelection() {
        binding.run {
            val colorPanelShow = this@PreviewActivity.colorPanelVisible
            val alignStart = this@PreviewActivity.useLeftAnimation

            if (colorPanelShow) {
                val technique =
                    if (alignStart) Techniques.FadeOutLeft else Techniques.FadeOutRight
                playAnim(rclColor, technique)
                imgColor.setImageResource(R.drawable.ic_color)
            } else {
                if (fontPanelVisible) {
                    toggleFontSelection()
                }
                if (zoomPanelVisible) {
                    toggleZoomSelection()
                }

                val inTech =
                    if (alignStart) Techniques.FadeInLeft else Techniques.FadeInRight
                playAnim(rclColor, inTech)
                imgColor.setImageResource(R.drawable.ic_color_selected)

                if (colorAdapter == null) {
                    val colorList = ArrayList<ColorModel>()
                    val itemModels = presenter.context.resources.getStringArray(
                        R.array.arr_colors
                    )
                    val solidColors = ArrayList<ColorModel>()
                    val gradientColors = ArrayList<ColorModel>()
                    for (ind in itemModels.indices) {
                        // A missing saved color defaults to the first array entry. Only the first
                        // pass can change it, because it is non-null after that.
                        if (MyApplication.instance.appSettingsModel.selectedColorFirst == null) {
                            MyApplication.instance.appSettingsModel.selectedColorFirst = Color.parseColor(itemModels[0])
                        }
                        ColorModel().apply {
                            startColor = Color.parseColor(itemModels[ind])
                            // A solid entry is marked selected only when no second color is saved.
                            // A gradient is marked selected only when both saved colors match its
                            // direction.
                            isSelected = MyApplication.instance.appSettingsModel.selectedColorSecond == null &&
                                    startColor == MyApplication.instance.appSettingsModel.selectedColorFirst
                            solidColors.add(this)
                        }
                        // Each pair of colors also yields two gradients, one per direction
                        if (ind % 2 == 0) {
                            // arr_colors needs an even number of entries, since each even index
                            // reads the next one. With four codes a, b, c, d, the gradients are
                            // a→b, b→a, c→d and d→c.
                            val pair = arrayOf(
                                itemModels[ind],
                                itemModels[ind + 1]
                            ).map { code ->
                                Color.parseColor(code)
                            }
                            ColorModel().apply {
                                startColor = pair[0]
                                endColor = pair[1]
                                isSelected = MyApplication.instance.appSettingsModel.selectedColorFirst == startColor &&
                                        MyApplication.instance.appSettingsModel.selectedColorSecond == endColor
                                gradientColors.add(this)
                            }
                            ColorModel().apply {
                                startColor = pair[1]
                                endColor = pair[0]
                                isSelected = MyApplication.instance.appSettingsModel.selectedColorFirst == startColor &&
                                        MyApplication.instance.appSettingsModel.selectedColorSecond == endColor
                                gradientColors.add(this)
                            }
                        }
                    }
                    // Interleaves the two lists into solid, gradient, solid, gradient and so on.
                    // With an even array, both lists have the same length, so zip drops nothing.
                    solidColors.zip(gradientColors) { color1, color2 ->
                        colorList.addAll(listOf(color1, color2))
                    }
                    colorList.add(ColorModel())

                    // Two rows scrolling horizontally. ColorSpanSizeLookup decides each entry's
                    // span from colorList.
                    val layoutManager = GridLayoutManager(
                        this@PreviewActivity,
                        2,
                        RecyclerView.HORIZONTAL,
                        false
                    ).apply {
                        spanSizeLookup = ColorSpanSizeLookup(colorList)
                    }
                    rclColor.apply {
                        this.layoutManager = layoutManager
                        setHasFixedSize(true)
                    }
                    colorAdapter = ColorAdapter(getActivity(), colorList, ColorSelectionApplier(this@PreviewActivity, this))
                    rclColor.adapter = colorAdapter
                }
                MyApplication.instance.eventTrackingManager.logEvent("show_color_selection")
            }
            colorPanelVisible = !colorPanelVisible
        }
    }

    /**
     * Builds the eight font choices once. Names are compared with the saved font ignoring case,
     * and Roboto also counts as selected when no font is saved. The adapter gets the current time
     * and date text to use as samples.
     */
    fun toggleFontSelection() {
        binding.run {
            val fontPanelShow = this@PreviewActivity.fontPanelVisible
            val alignStart = this@PreviewActivity.useLeftAnimation

            if (fontPanelShow) {
                val technique =
                    if (alignStart) Techniques.FadeOutLeft else Techniques.FadeOutRight
                playAnim(layoutFont, technique)
                imgFont.setImageResource(R.drawable.ic_font)
            } else {
                if (colorPanelVisible) {
                    toggleColorSelection()
                }
                if (zoomPanelVisible) {
                    toggleZoomSelection()
                }
                val inTech =
                    if (alignStart) Techniques.FadeInLeft else Techniques.FadeInRight
                playAnim(layoutFont, inTech)
                imgFont.setImageResource(R.drawable.ic_font_selected)

                if (fontAdapter == null) {
                    val layoutManager = LinearLayoutManager(
                        getActivity(),
                        RecyclerView.HORIZONTAL,
                        false
                    )
                    rclFont.apply {
                        this.layoutManager = layoutManager
                        setHasFixedSize(true)
                    }
                    val context: Context = getActivity()
                    val fontList = arrayListOf(
                        FontModel().apply {
                            fontName = "Roboto"
                            fontId = R.font.roboto_regular
                            isSelected = "Roboto".equals(
                                MyApplication.instance.appSettingsModel.selectedFont,
                                ignoreCase = true
                            ) || MyApplication.instance.appSettingsModel.selectedFont == null
                        },
                        FontModel().apply {
                            fontName = "Digital7"
                            fontId = R.font.digital_7
                            isSelected = "Digital7".equals(
                                MyApplication.instance.appSettingsModel.selectedFont,
                                ignoreCase = true
                            )
                        },
                        FontModel().apply {
                            fontName = "Delicious"
                            fontId = R.font.delicious
                            isSelected = "Delicious".equals(
                                MyApplication.instance.appSettingsModel.selectedFont,
                                ignoreCase = true
                            )
                        },
                        FontModel().apply {
                            fontName = "QuantumLemon"
                            fontId = R.font.quantum_lemon
                            isSelected = "QuantumLemon".equals(
                                MyApplication.instance.appSettingsModel.selectedFont,
                                ignoreCase = true
                            )
                        },
                        FontModel().apply {
                            fontName = "ZTMota"
                            fontId = R.font.zt_mota
                            isSelected = "ZTMota".equals(
                                MyApplication.instance.appSettingsModel.selectedFont,
                                ignoreCase = true
                            )
                        },
                        FontModel().apply {
                            fontName = "Grillin"
                            fontId = R.font.grillin
                            isSelected = "Grillin".equals(
                                MyApplication.instance.appSettingsModel.selectedFont,
                                ignoreCase = true
                            )
                        },
                        FontModel().apply {
                            fontName = "Aguafina"
                            fontId = R.font.aguafina
                            isSelected = "Aguafina".equals(
                                MyApplication.instance.appSettingsModel.selectedFont,
                                ignoreCase = true
                            )
                        },
                        FontModel().apply {
                            fontName = "ShareDong"
                            fontId = R.font.share_dong
                            isSelected = "ShareDong".equals(
                                MyApplication.instance.appSettingsModel.selectedFont,
                                ignoreCase = true
                            )
                        }
                    )

                    fontAdapter =
                        FontAdapter(context, fontList, lblTime.text.toString(), lblDate.text.toString(),
                            FontSelectionApplier(this@PreviewActivity, this))
                    rclFont.adapter = fontAdapter
                    lblTextSize.text = getString(R.string.value_percent).format(
                        MyApplication.instance.appSettingsModel.textSizePercent.toString()
                    )
                    // The slider shows the offset from 100, so a saved 120 appears as 20.
                    // applyAnimation adds defaultZoom back when saving.
                    slFontSize.value = MyApplication.instance.appSettingsModel.textSizePercent - 100f
                    slFontSize.addOnChangeListener(SliderChangeListener(this@PreviewActivity, this))
                }
                MyApplication.instance.eventTrackingManager.logEvent("show_font_selection")
            }
            fontPanelVisible = !fontPanelVisible
        }
    }

    /**
     * On first opening, the label reads the 100 percent default and gets a single slider listener.
     * A label that is no longer blank marks that setup as done.
     */
    fun toggleZoomSelection() {
        binding.run {
            val zoomPanelShow = this@PreviewActivity.zoomPanelVisible
            val alignStart = this@PreviewActivity.useLeftAnimation

            if (zoomPanelShow) {
                val technique =
                    if (alignStart) Techniques.FadeOutLeft else Techniques.FadeOutRight
                playAnim(layoutZoom, technique)
                imgZoom.setImageResource(R.drawable.ic_zoom_in)
            } else {
                if (fontPanelVisible) {
                    toggleFontSelection()
                }
                if (colorPanelVisible) {
                    toggleColorSelection()
                }
                val inTech =
                    if (alignStart) Techniques.FadeInLeft else Techniques.FadeInRight
                playAnim(layoutZoom, inTech)
                imgZoom.setImageResource(R.drawable.ic_zoom_selected)

                // The first opening sets the label and the one slider listener.
                if (lblZoom.text.isNullOrBlank()) {
                    lblZoom.text = getString(R.string.value_percent)
                        .format(defaultZoom.toString())
                    slZoom.addOnChangeListener(SliderChangeListener(this, this@PreviewActivity))
                }
                // Moves the slider once to match the automatic fill scale; for example, 1.25
                // becomes 25. Resetting zoomScale to 1 keeps later openings from moving it again.
                if (zoomScale > 1f) {
                    slZoom.value = (zoomScale - 1) * 100
                    zoomScale = 1f
                }
                MyApplication.instance.eventTrackingManager.logEvent("show_zoom_selection")
            }
            zoomPanelVisible = !zoomPanelVisible
        }
    }

    /**
     * A GONE view is made visible first so the fade-in can be seen. PlayAnimListener receives the
     * view along with the 250 ms animation's callbacks.
     */
    private fun playAnim(
        view: ViewGroup,
        techniques: Techniques
    ) {
        if (view.visibility == View.GONE) {
            view.show()
        }

        YoYo.with(techniques)
            .duration(250L)
            .withListener(PlayAnimListener(view))
            .playOn(view)
    }

    /**
     * For example, a count of 36 is above 34 and divisible by 3, so the prompt appears; 35 is not
     * divisible by 3, so it does not.
     */
    fun showRemoveAdsIfNeeded() {
        with(MyApplication.instance.appSettingsModel) {
            // The prompt appears at the applied counts 1, 3, 5, 8, 13, 21 and 34, then at every
            // multiple of 3 above 34 (36, 39, ...). It is shown only when currentSubPlan is null and a
            // network is available.
            if (
                currentSubPlan == null &&
                (listOf(1, 3, 5, 8, 13, 21, 34).contains(countAppliedTimes) ||
                        countAppliedTimes > 34 && countAppliedTimes % 3 == 0) &&
                this@PreviewActivity.isNetworkConnected()
            ) {
                RemoveAdsActivity.start(getActivity())
            }
        }
    }

    /** A premium item needs a plan: with a network the plans screen opens, offline a toast says why. */
    private fun forceGetServerTime() {
        if (isNetworkConnected()) RemoveAdsActivity.start(getActivity()) else showToast(R.string.no_network)
    }

    /** The charging service shows what was applied; it is started here when it is not running yet. */
    private fun startRestarterService() = RestarterService.start(this)

    /**
     * IDLE and ENDED hide the spinner. BUFFERING shows and starts it only if it is hidden. READY
     * hides it, pauses the video while an interstitial ad is showing, and computes the fill scale
     * once.
     */
    class PlaybackStateListener(private val activity: PreviewActivity) : Player.Listener {

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_IDLE, Player.STATE_ENDED -> activity.onLoadingFinished()

                Player.STATE_BUFFERING -> activity.binding.ltLoading.apply {
                    if (visibility == View.GONE) {
                        show()
                        playAnimation()
                    }
                }

                Player.STATE_READY -> {
                    activity.onLoadingFinished()

                    if (MyApplication.instance.adsManager.interAdShowing) {
                        activity.exoPlayer?.let { player ->
                            if (player.isPlaying) {
                                player.playWhenReady = false
                                activity.resumeOnPlay = true
                            }
                        }
                    }

                    if (!activity.scaleApplied) {
                        activity.exoPlayer?.let { player ->
                            player.videoFormat?.let { format ->
                                val ratio = format.height.toFloat() / format.width
                                val appSettings = MyApplication.instance.appSettingsModel
                                // Scale the video so it fills the full screen height, at most 2x
                                var scale = (appSettings.screenHeight + appSettings.statusBarHeight +
                                        appSettings.navigationBarHeight).toFloat() /
                                        appSettings.screenWidth / ratio
                                if (scale > 2f) {
                                    scale = 2f
                                }
                                activity.zoomScale = scale
                                // zoomScale is stored even at 1 or below, but the view and
                                // videoScale change only when the video must grow.
                                if (scale > 1f) {
                                    val videoView = activity.binding.videoView
                                    videoView.scaleX = scale
                                    videoView.scaleY = activity.zoomScale
                                    activity.videoScale = activity.zoomScale
                                }
                                activity.scaleApplied = true
                            }
                        }
                    }
                }
            }
        }

        // Releasing restores the music volume and clears exoPlayer. A later onResume then finds no
        // player and tries startPlayer again.
        override fun onPlayerError(error: PlaybackException) {
            activity.releasePlayer()
            activity.onLoadingFinished()
        }
    }

    companion object {

        /**
         * Adds extras only for non-null models. setFlag adds flags that bring an existing preview
         * forward instead of stacking a new one.
         */
        fun start(
            context: Context,
            animModel: AnimModel? = null,
            photo: PhotoModel? = null,
            appliedModel: AppliedAnimModel? = null,
            setFlag: Boolean = false
        ) {
            Intent(context, PreviewActivity::class.java).apply {
                if (setFlag) {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY or
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    )
                }
                animModel?.let { putExtra("anim_model", it) }
                photo?.let { putExtra("photo_model", it) }
                appliedModel?.let { putExtra("applied_model", it) }
                context.startActivity(this)
            }
        }

        /**
         * Draws a gradient when both colors are set and a solid color when only startColor is set.
         * With both null, it draws nothing. In every case, it then copies the two colors into
         * selectedColorModel, which is a no-op when that same model was passed in.
         */
        @JvmStatic
        fun applyTextColor(activity: PreviewActivity, view: TextView, colorModel: ColorModel) {
            val gradientEnd = colorModel.endColor
            if (gradientEnd != null) {
                val gradientStart = colorModel.startColor
                if (gradientStart != null) {
                    val colors = intArrayOf(gradientStart, gradientEnd)
                    // Before the first layout there is no Layout, so nothing is drawn. The colors
                    // are still recorded, and the global layout listener redraws once layout
                    // exists.
                    view.layout?.let { layout ->
                        val rect = Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)
                        for (i in 0 until view.lineCount) {
                            val lineLeft = layout.getLineLeft(i)
                            val lineRight = layout.getLineRight(i)
                            if (lineLeft < rect.left) rect.left = lineLeft.toInt()
                            if (lineRight > rect.right) rect.right = lineRight.toInt()
                        }
                        rect.top = layout.getLineTop(0)
                        rect.bottom = layout.getLineBottom(view.lineCount - 1)

                        // With font padding on, the box shrinks to the ascent and descent, so the
                        // gradient spans the glyphs rather than the padding.
                        if (view.includeFontPadding) {
                            val fontMetrics = view.paint.fontMetrics
                            rect.top += (fontMetrics.ascent - fontMetrics.top).toInt()
                            rect.bottom -= (fontMetrics.bottom - fontMetrics.descent).toInt()
                        }

                        // 45° gradient through the text center, endpoints clamped to the text bounds
                        val angle: Double = 45.0f * Math.PI / 180
                        val halfDiagonal = Math.sqrt(
                            Math.pow((rect.right - rect.left).toDouble(), 2.0) +
                                    Math.pow((rect.bottom - rect.top).toDouble(), 2.0)
                        ) / 2
                        val centerX: Double = ((rect.right - rect.left) / 2.0f + rect.left).toDouble()
                        val centerY: Double = ((rect.bottom - rect.top) / 2.0f + rect.top).toDouble()
                        val dx = Math.cos(angle) * halfDiagonal
                        val dy = Math.sin(angle) * halfDiagonal

                        // For a 200×100 box at the origin, the half diagonal is 111.8 and dx and
                        // dy are 79.1. The raw endpoints (20.9, -29.1) and (179.1, 129.1) are
                        // clamped to (20.9, 0) and (179.1, 100).
                        val x0 = maxOf(rect.left.toDouble(), minOf(rect.right.toDouble(), centerX - dx)).toFloat()
                        val y0 = minOf(rect.bottom.toDouble(), maxOf(rect.top.toDouble(), centerY - dy)).toFloat()
                        val x1 = maxOf(rect.left.toDouble(), minOf(rect.right.toDouble(), centerX + dx)).toFloat()
                        val y1 = minOf(rect.bottom.toDouble(), maxOf(rect.top.toDouble(), centerY + dy)).toFloat()

                        val gradientShader = LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP)
                        val random = Random()
                        view.setTextColor(
                            Color.argb(
                                255,
                                random.nextInt(256),
                                random.nextInt(256),
                                random.nextInt(256)
                            )
                        )
                        // The shader on the paint draws the text. Clearing the shader in the solid
                        // branch is what makes a plain text color visible again.
                        view.paint.shader = gradientShader
                    }
                }
            } else {
                colorModel.startColor?.let { color ->
                    view.paint.shader = null
                    view.setTextColor(color)
                }
            }
            val selectedModel = activity.selectedColorModel
            selectedModel.startColor = colorModel.startColor
            selectedModel.endColor = colorModel.endColor
        }

        /**
         * The scale is a percentage applied to a pixel base size. For example, a base of 48 px at
         * 120 gives 57.6 px.
         */
        @JvmStatic
        fun setScaledTextSize(view: TextView, baseSize: Float, scale: Float) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale / 100 * baseSize)
        }
    }
}
