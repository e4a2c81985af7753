/*
 * The home screen of a charging-animation app. It shows the battery level and nine horizontal rows
 * of animations grouped by category, links to the other screens, and drives ad loading, in-app
 * price checks and app-open counting. onCreate counts the open and may show a rating dialog. It
 * then either fetches remote config and sets up ads before loading the animation data, or loads
 * the data directly. Results and bus events come back through subscriptions held in the
 * presenter's compositeDisposable and land in showAnimationData and onAppSettingsChanged. onResume
 * refreshes the alarm views, the battery indicator and ad preloads, and onDestroy releases ads and
 * billing only when the screen is finishing.
 */
package com.se.apps.ui.main

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.battery.charginganimation.funcharger.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.se.apps.data.model.AnimModel
import com.se.apps.data.model.AppEventModel
import com.se.apps.databinding.ActivityMainBinding
import com.se.apps.ui.appliedanim.AppliedAnimActivity
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.batteryalarm.BatteryAlarmActivity
import com.se.apps.ui.batteryinfo.BatteryInfoActivity
import com.se.apps.ui.category.CategoryActivity
import com.se.apps.ui.openadoverlay.OpenAdOverlayActivity
import com.se.apps.ui.preview.PreviewActivity
import com.se.apps.ui.removeads.RemoveAdsActivity
import com.se.apps.ui.selectphoto.SelectPhotoActivity
import com.se.apps.ui.service.RestarterService
import com.se.apps.ui.settings.SettingsActivity
import com.se.apps.util.AdsManager
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.PermissionUtil
import com.se.apps.util.RxBus
import com.se.apps.util.extension.enqueuePeriodicWork
import com.se.apps.util.extension.hasCustomText
import com.se.apps.util.extension.hasAppliedAnimation
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.isAnimationActive
import com.se.apps.util.extension.isNetworkConnected
import com.se.apps.util.extension.launchActivity
import com.se.apps.util.extension.estimateTimeLeft
import com.se.apps.util.extension.setIndicatorColorByPercent
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.show
import com.se.apps.util.extension.showToast
import com.se.apps.util.extension.toIoMainObservable
import com.se.apps.util.extension.toIoMainSingle
import io.reactivex.Single

/**
 * The activity is its own MainView: createView returns this, and createPresenter builds
 * MainPresenterImp with this activity.
 */
@UnstableApi
class MainActivity : BaseActivity<MainView, MainPresenterImp, ActivityMainBinding>(), MainView {

    /**
     * Captured in onPrepareOptionsMenu and null until then, so a "get_sku_details_success" event
     * that arrives earlier changes nothing through the ?. call.
     */
    private var premiumMenuItem: MenuItem? = null

    /**
     * Built on the first back press and then reused, so the isShowing check in onBackPressed
     * always sees the same dialog. Its callback resets the ads manager before finishing the
     * activity.
     */
    private val dialogExit by lazy {
        DialogExitApp(getActivity()) {
            MyApplication.getInstance().adsManager.reset()
            finish()
        }
    }

    override fun createBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Sets up the toolbar, system bars, banner, price check, bus listener, click handlers and the
     * network check.
     */
    override fun initView() {
        with(binding) {
            //Setup Toolbar
            setupToolbar(toolbarMain)

            //Hide System Bars, Load Ad Banner
            if (MyApplication.getInstance().appSettingsModel.isNavBarHidden) {
                // System bars are hidden only when the saved setting asks for it.
                hideSystemBars()
            }
            // The banner is loaded here and again in the remote config callback in onCreate, after
            // the ad models have been initialised.
            loadAdBanner()

            //Check Sku Details
            with(presenter) {
                if (view != null) {
                    MyApplication.getInstance().appSettingsModel.let {
                        // getSkuDetails is requested when any one of the four cached formatted
                        // prices is null or blank. When all four are present, no request is made.
                        if (it.lifetimeFormattedPrice.isNullOrBlank() ||
                            it.subWeeklyFormattedPrice.isNullOrBlank() ||
                            it.subMonthlyFormattedPrice.isNullOrBlank() ||
                            it.subYearlyFormattedPrice.isNullOrBlank()
                        ) {
                            iapInteractor.value.getSkuDetails()
                        }
                    }
                }
            }

            //Listen Event Changed
            with(presenter) {
                // The subscription is added to the presenter's compositeDisposable together with
                // the animation data load in loadAnimationData.
                view?.let { mainView ->
                    compositeDisposable.add(
                        RxBus.observeEvents()
                            .toIoMainObservable()
                            // Bus events reach onAppSettingsChanged on the scheduler that
                            // toIoMainObservable sets. The error handler ignores errors, which
                            // keeps RxJava from raising an unhandled error, but the stream ends
                            // after any error.
                            .subscribe(FunctionConsumer(2, AppSettingsChangedHandler(mainView as MainView)), FunctionConsumer(3, AppSettingsErrorHandler))
                    )
                }
            }

            //Click
            btnViewAllTopTrend.setOnSafeClickListener {
                // Each button passes a short category id to openCategory. The id becomes the "id"
                // extra and part of the tracked event name, so "premium" is logged as
                // "view_all_premium".
                openCategory("premium")
            }
            btnViewAllCharacters.setOnSafeClickListener {
                openCategory("char")
            }
            btnViewAllFace.setOnSafeClickListener {
                openCategory("face")
            }
            btnViewAllAnimal.setOnSafeClickListener {
                openCategory("animal")
            }
            btnViewAllLove.setOnSafeClickListener {
                openCategory("love")
            }
            btnViewAllBattery.setOnSafeClickListener {
                openCategory("battery")
            }
            btnViewAllFirework.setOnSafeClickListener {
                openCategory("firework")
            }
            btnViewAllAbstract.setOnSafeClickListener {
                openCategory("abstr")
            }
            btnViewAllOthers.setOnSafeClickListener {
                openCategory("others")
            }
            btnSelectPhoto.setOnSafeClickListener {
                this@MainActivity.startActivity(Intent(this@MainActivity, SelectPhotoActivity::class.java))
            }
            btnAppliedAnimation.setOnSafeClickListener {
                getActivity().startActivity(Intent(getActivity(), AppliedAnimActivity::class.java))
            }
            btnBatteryAlarm.setOnSafeClickListener {
                getActivity().startActivity(Intent(getActivity(), BatteryAlarmActivity::class.java))
            }
            layoutBatteryInfo.setOnSafeClickListener {
                getActivity().startActivity(Intent(getActivity(), BatteryInfoActivity::class.java))
            }

            //Track Event Network
            if (isNetworkConnected()) {
                trackEvent("network_yes")
            } else {
                showToast(R.string.no_network, false)
                trackEvent("network_no")
            }
        }
    }

    /**
     * Does nothing when pendingItems is null, so no rows are filled. Otherwise separateByCategory
     * runs inside fromCallable on the scheduler that toIoMainSingle sets, and its result or error
     * goes to the two FunctionConsumer handlers.
     */
    private fun loadAnimationData() {
        MyApplication.getInstance().pendingItems?.let { list ->
            with(presenter) {
                view?.let { mainView ->
                    compositeDisposable.add(
                        Single.fromCallable {
                            separateByCategory(list)
                        }
                            .toIoMainSingle()
                            .subscribe(FunctionConsumer(0, AnimationDataHandler(mainView as MainView)), FunctionConsumer(1, AnimationDataErrorHandler))
                    )
                }
            }
        }
    }

    /**
     * Shows an adaptive banner in the layout's ad container, using the home banner setting from
     * adsConfigModel.
     */
    private fun loadAdBanner() {
        MyApplication.getInstance().adsManager.showBannerAdaptive(
            getActivity(),
            binding.layoutAdBanner.root,
            MyApplication.getInstance().adsConfigModel.bannerHome
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Count App Opens, Rating Dialog
        MyApplication.getInstance().appSettingsModel.let {
            // The counter is incremented and saved before the check, so the first open is checked
            // with a count of 1.
            it.countAppOpened += 1
            CommonUtil.saveAppSettings(getActivity(), it)
            // The rating dialog appears only when the new count is one of 2, 3, 5, 8, 13, 21 or
            // 34. For example, the fifth open shows it and the fourth does not. It never appears
            // after the 34th open or once dontShowRateDialogAgain is set.
            if (!it.dontShowRateDialogAgain &&
                listOf(2, 3, 5, 8, 13, 21, 34).contains(it.countAppOpened)
            ) {
                DialogRatingApp(getActivity()).run {
                    if (!isShowing) {
                        show()
                        // The bottom sheet container gets a transparent background and is forced
                        // to the expanded state, so the dialog opens fully instead of at its peek
                        // height.
                        window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                            ?.let { container ->
                                container.setBackgroundResource(R.color.transparent)
                                BottomSheetBehavior.from(container).state =
                                    BottomSheetBehavior.STATE_EXPANDED
                            }
                    }
                }
            }
        }
        // With ads enabled, the animation data is loaded only inside the fetchRemoteConfig
        // callback, so the rows appear only after that callback runs. Without ads, the data is
        // loaded at once.
        if (MyApplication.getInstance().adsConfigModel.isAdsEnabled) {
            with(presenter) {
                if (view != null) {
                    firebaseRemoteInteractor.value.fetchRemoteConfig(getActivity()) {
                        MyApplication.getInstance().adsManager.apply {
                            // The inter, native and open ad models are built from adsConfigModel
                            // before the loads below use them.
                            initInterAdModels(MyApplication.getInstance().adsConfigModel)
                            initNativeAdModels(MyApplication.getInstance().adsConfigModel)
                            initOpenAdModels(MyApplication.getInstance().adsConfigModel)
                        }
                        loadAnimationData()
                        MyApplication.getInstance().adsManager.loadNativeAdExit(getActivity(), null, null, null)
                        loadAdBanner()
                        MyApplication.getInstance().adsManager.loadInterAdClickAnimItem(getActivity())
                    }
                }
            }
        } else {
            loadAnimationData()
        }

        //Start Background Services
        if (isAnimationActive()) {
            RestarterService.start(this)
            enqueuePeriodicWork()
        }
    }

    override fun createView(): MainView {
        return this
    }

    /**
     * Handles app events from the bus by name. Names not listed here are ignored.
     */
    override fun onAppSettingsChanged(model: AppEventModel) {
        when (model.eventName) {
            "get_sku_details_success" -> {
                premiumMenuItem?.isVisible = true
            }

            "change_language" -> {
                // Reloads every label and button text from the resources carried by the event. If
                // the event has no resources, the texts stay as they are.
                model.resources?.let {
                    with(binding) {
                        btnSelectPhoto.text =
                            it.getString(R.string.charging_wallpaper)
                        btnAppliedAnimation.text =
                            it.getString(R.string.applied_animation)
                        labelTopTrend.text =
                            it.getString(R.string.top_trending)
                        labelCharacters.text =
                            it.getString(R.string.characters)
                        labelFace.text =
                            it.getString(R.string.funny_face)
                        labelAnimal.text =
                            it.getString(R.string.animal)
                        labelLove.text =
                            it.getString(R.string.love)
                        labelBattery.text =
                            it.getString(R.string.battery)
                        labelFireworks.text =
                            it.getString(R.string.firework)
                        labelAbstract.text =
                            it.getString(R.string.abstract_anim)
                        labelOther.text =
                            it.getString(R.string.others)
                        btnViewAllTopTrend.text =
                            it.getString(R.string.view_all)
                        btnViewAllCharacters.text =
                            it.getString(R.string.view_all)
                        btnViewAllFace.text =
                            it.getString(R.string.view_all)
                        btnViewAllAnimal.text =
                            it.getString(R.string.view_all)
                        btnViewAllLove.text =
                            it.getString(R.string.view_all)
                        btnViewAllBattery.text =
                            it.getString(R.string.view_all)
                        btnViewAllFirework.text =
                            it.getString(R.string.view_all)
                        btnViewAllAbstract.text =
                            it.getString(R.string.view_all)
                        btnViewAllOthers.text =
                            it.getString(R.string.view_all)
                    }
                }
            }

            "remove_ad" -> {
                with(binding) {
                    with(layoutAdBanner) {
                        // Hides the banner container and destroys the native ad stored under
                        // homeKey.
                        root.hide()
                    }
                }
                MyApplication.getInstance().adsManager.destroyNativeAd(MyApplication.getInstance().adsManager.homeKey)
            }

            "app_foreground_resume" -> {
                // Inside this branch eventName is always "app_foreground_resume", and that value
                // is passed to the overlay activity as "param_event".
                model.eventName?.let {
                    startActivity(Intent(this, OpenAdOverlayActivity::class.java).apply {
                        putExtra("param_event", it)
                    })
                }
            }

            else -> {
                //ignore
            }
        }
    }

    /**
     * Builds one adapter per category and attaches each one to its row. The premium row uses
     * AnimTrendAdapter and the other eight rows use AnimAdapter. A click on any item goes through
     * openPreviewPage, so the ad logic applies the same way to every row.
     */
    override fun showAnimationData(
        premium: MutableList<AnimModel>,
        characters: MutableList<AnimModel>,
        faces: MutableList<AnimModel>,
        animals: MutableList<AnimModel>,
        loves: MutableList<AnimModel>,
        batteries: MutableList<AnimModel>,
        fireworks: MutableList<AnimModel>,
        abstracts: MutableList<AnimModel>,
        others: MutableList<AnimModel>
    ) {
        val adapterPremium = AnimTrendAdapter(getActivity(), premium, {
            openPreviewPage(it)
        })
        val adapterCharacters = AnimAdapter(getActivity(), characters, {
            openPreviewPage(it)
        })
        val adapterFace = AnimAdapter(getActivity(), faces, {
            openPreviewPage(it)
        })
        val adapterAnimal = AnimAdapter(getActivity(), animals, {
            openPreviewPage(it)
        })
        val adapterLove = AnimAdapter(getActivity(), loves, {
            openPreviewPage(it)
        })
        val adapterBattery = AnimAdapter(getActivity(), batteries, {
            openPreviewPage(it)
        })
        val adapterFirework = AnimAdapter(getActivity(), fireworks, {
            openPreviewPage(it)
        })
        val adapterAbstract = AnimAdapter(getActivity(), abstracts, {
            openPreviewPage(it)
        })
        val adapterOthers = AnimAdapter(getActivity(), others, {
            openPreviewPage(it)
        })
        with(binding) {
            // Each row scrolls horizontally. setHasFixedSize tells RecyclerView that adapter
            // content changes do not alter the size of the list view itself.
            rclTopTrend.apply {
                layoutManager =
                    LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = adapterPremium
            }
            rclCharacter.apply {
                layoutManager =
                    LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = adapterCharacters
            }
            rclFace.apply {
                layoutManager =
                    LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = adapterFace
            }
            rclAnimal.apply {
                layoutManager =
                    LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = adapterAnimal
            }
            rclLove.apply {
                layoutManager =
                    LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = adapterLove
            }
            rclBattery.apply {
                layoutManager =
                    LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = adapterBattery
            }
            rclFirework.apply {
                layoutManager =
                    LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = adapterFirework
            }
            rclAbstract.apply {
                layoutManager =
                    LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = adapterAbstract
            }
            rclOthers.apply {
                layoutManager =
                    LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = adapterOthers
            }
        }
    }

    override fun createPresenter(): MainPresenterImp {
        return MainPresenterImp(this)
    }

    /**
     * Opens PreviewActivity for the clicked animation, showing the click inter ad when one is
     * ready.
     */
    private fun openPreviewPage(animModel: AnimModel) {
        //Show the click inter ad before the preview when one is ready
        MyApplication.getInstance().adsManager.apply {
            with(getInterAdModel(clickAnimItemKey)) {
                // The preview opens straight away, with no ad, when no click ad is loaded, when it
                // is stale by its load time, or when the inter ad interval has not elapsed.
                // The return skips the ad branches.
                if (this?.ad == null ||
                    AdsManager.isInterAdStale(this.loadTime) ||
                    !AdsManager.isInterAdIntervalElapsed()
                ) {
                    PreviewActivity.start(getActivity(), animModel)
                    return
                }
                // With a positive pre-showing time, a loading dialog is shown first. Its callback
                // starts the preview, then shows the ad, and the progress dialog is dismissed from
                // the ad's callback. In both branches the preview is started before the ad is
                // shown.
                if (MyApplication.getInstance().adsConfigModel.interstitialPreShowingTime > 0) {
                    presenter.showLoadingAdDialog {
                        PreviewActivity.start(getActivity(), animModel)
                        MyApplication.getInstance().adsManager.showInterAdClickAnimItem(getActivity()) {
                            presenter.dismissProgressDialog()
                        }
                    }
                } else {
                    // With no pre-showing time, the preview and the ad start immediately and no
                    // callback is passed.
                    PreviewActivity.start(getActivity(), animModel)
                    MyApplication.getInstance().adsManager.showInterAdClickAnimItem(getActivity(), null)
                }
            }
        }
    }

    /**
     * Opens CategoryActivity with the category id in the "id" extra, then logs "view_all_"
     * followed by that id.
     */
    private fun openCategory(id: String) {
        getActivity().startActivity(Intent(getActivity(), CategoryActivity::class.java).apply {
            putExtra("id", id)
        })
        trackEvent("view_all_$id")
    }

    /**
     * Back press shows the exit dialog instead of leaving. While the dialog is already showing,
     * further presses do nothing.
     */
    override fun onBackPressed() {
        with(dialogExit) {
            if (!isShowing) {
                show()
                // The same transparent, expanded bottom sheet setup as the rating dialog in
                // onCreate.
                window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                    ?.let { container ->
                        container.setBackgroundResource(R.color.transparent)
                        BottomSheetBehavior.from(container).state = BottomSheetBehavior.STATE_EXPANDED
                    }
                // The runnable is posted to the decor view, so it runs on the main thread after
                // the pending layout pass.
                window?.decorView?.post(DialogExitAppRunnable(this))
            }
        }
    }

    override fun onDestroy() {
        // The presenter's progress dialog is dismissed before super.onDestroy runs.
        presenter.dismissProgressDialog()
        super.onDestroy()
        // Ads are reset and billing is disconnected when the screen finishes, not when it is
        // recreated for a configuration change.
        if (isFinishing) {
            MyApplication.getInstance().adsManager.reset()
            presenter.iapInteractor.value.disconnectBilling()
        }
    }

    /**
     * Inflates the main menu. Returning true makes the menu display.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The premium item is captured here so that onAppSettingsChanged can show it later.
        premiumMenuItem = menu?.findItem(R.id.action_premium)
        premiumMenuItem?.let { item ->
            (item.actionView as FrameLayout?)?.findViewById<LottieAnimationView>(
                R.id.lt_premium
            )?.setOnSafeClickListener {
                // The Lottie view inside the item's action view takes the touch, so its click is
                // routed to onOptionsItemSelected to act like a press on the menu item.
                onOptionsItemSelected(item)
            }
            // The premium item is also made visible whenever hasCustomText is true.
            if (hasCustomText()) {
                premiumMenuItem?.isVisible = true
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_premium -> {
                // Without a current subscription plan, the upgrade screen opens and the click is
                // logged. With a plan, only a premium toast is shown.
                if (MyApplication.getInstance().appSettingsModel.currentSubPlan == null) {
                    RemoveAdsActivity.start(this)
                    trackEvent("click_menu_upgrade_pro")
                } else {
                    showToast(R.string.premium, false)
                }
            }

            R.id.action_settings -> {
                launchActivity(SettingsActivity::class.java)
                trackEvent("click_menu_settings")
            }

            else -> {
                //ignore
            }
        }
        // Every branch still falls through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refreshes the alarm views, the battery indicator and the ad preloads each time the screen
     * returns.
     */
    override fun onResume() {
        super.onResume()

        //Battery Alarm
        val hasAnimation = hasAppliedAnimation()
        with(binding) {
            // The alarm views follow the applied animation on every resume.
            if (hasAnimation) {
                vwBarAlarm.show()
                btnBatteryAlarm.show()
            } else {
                vwBarAlarm.hide()
                btnBatteryAlarm.hide()
            }
        }

        //Indicator
        with(presenter) {
            view?.let { mainView ->
                val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                // Level times 100 is computed as an Int, then divided as a float by the scale. For
                // example, level 45 and scale 100 give 4500 / 100 = 45.0, shown as 45. A null
                // intent gives a null percent.
                val percent = batteryIntent?.let { intent ->
                    (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100).toFloat() /
                            intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                }
                (mainView as MainView).showIndicator(percent?.toInt())
            }
        }

        //Ads
        MyApplication.getInstance().adsManager.loadInterAdClickAnimItem(getActivity())
        // Both ads are requested again on every resume, alongside the loads in onCreate.
        MyApplication.getInstance().adsManager.loadNativeAdExit(getActivity(), null, null, null)
    }

    /**
     * A null percent leaves the label, time estimate and progress bar unchanged.
     */
    override fun showIndicator(percent: Int?) {
        with(binding) {
            percent?.let {
                // The percent is inserted as text into the value_percent format string.
                lblPercent.text = String.format(getString(R.string.value_percent), percent.toString())
                estimateTimeLeft(it, lblTimeLeft)
                pbPercentage.setIndicatorColorByPercent(it)
                // The animated setProgress(int, boolean) exists from Android Nougat on. Earlier
                // versions set the progress without animation.
                if (PermissionUtil.isAndroidNougatOrLater()) {
                    pbPercentage.setProgress(it, true)
                } else {
                    pbPercentage.progress = it
                }
            }
        }
    }

    /**
     * Sends the event name to the app's event tracking manager, which every logging call in this
     * screen goes through.
     */
    private fun trackEvent(eventName: String) {
        MyApplication.getInstance().eventTrackingManager.logEvent(eventName)
    }

    companion object {
        /**
         * Starts this screen from any context with a plain intent that has no extras and no flags.
         */
        fun start(ctx: Context) {
            val intent = Intent(ctx, MainActivity::class.java)
            ctx.startActivity(intent)
        }
    }
}
