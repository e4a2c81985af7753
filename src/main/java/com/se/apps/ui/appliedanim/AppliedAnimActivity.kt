/*
 * Shows the user's applied animations in a three-column grid and opens the preview page when one
 * is tapped. initView asks the presenter for the list, and showAppliedAnim renders it or shows the
 * no-data state. A tap goes through openPreviewPage, which shows the click-item interstitial only
 * when it is ready. A "remove_ad" app event removes the banner and the preview native ad.
 */
package com.se.apps.ui.appliedanim

import androidx.recyclerview.widget.GridLayoutManager

import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AppEventModel
import com.se.apps.data.model.AppliedAnimModel
import com.se.apps.data.model.InterAdModel
import com.se.apps.databinding.ActivityAppliedAnimBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.preview.PreviewActivity
import com.se.apps.util.AdsManager
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.show

class AppliedAnimActivity :
    BaseActivity<AppliedAnimView, AppliedAnimPresenterImp, ActivityAppliedAnimBinding>(),
    AppliedAnimView {

    override fun createPresenter(): AppliedAnimPresenterImp {
        return AppliedAnimPresenterImp(this)
    }

    override fun createView(): AppliedAnimView {
        return this
    }

    override fun createBinding(): ActivityAppliedAnimBinding {
        return ActivityAppliedAnimBinding.inflate(layoutInflater)
    }

    override fun initView() {
        setupToolbar(
            binding.toolbarAppliedAnim,
            R.string.applied_animation,
            onNavigate = { finish() }
        )

        if (MyApplication.getInstance().appSettingsModel.isNavBarHidden) {
            hideSystemBars()
        }

        // This requests the applied animations, and showAppliedAnim is the view callback that
        // renders a list.
        presenter.getAppliedAnim()

        presenter.listenAppSettingsChanged()
    }

    /**
     * Only "remove_ad" is handled and every other event is ignored. It hides the banner and
     * destroys the native ad stored under previewKey.
     */
    override fun onAppEventChanged(model: AppEventModel) {
        when (model.eventName) {
            "remove_ad" -> {
                binding.layoutAdBanner.root.hide()
                val adsManager = MyApplication.getInstance().adsManager
                adsManager.destroyNativeAd(adsManager.previewKey)
            }

            else -> {}
        }
    }

    /**
     * An empty list shows the no-data label, hides the banner and loads no ads.
     */
    override fun showAppliedAnim(data: ArrayList<AppliedAnimModel>) {
        if (data.isNotEmpty()) {
            val appliedAnimAdapter =
                AppliedAnimAdapter(getActivity(), data) {
                    openPreviewPage(it)
                }

            binding.rclAnimation.apply {
                // The item at firstEmptyIndex spans all three columns and every other item takes
                // one. For example, with firstEmptyIndex 3, items 0 to 2 fill the first row and
                // item 3 sits alone on the second.
                layoutManager = GridLayoutManager(context, 3).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (appliedAnimAdapter.firstEmptyIndex == position)
                                3
                            else
                                1
                        }
                    }
                }

                setHasFixedSize(true)
                adapter = appliedAnimAdapter
            }

            val adsManager = MyApplication.getInstance().adsManager
            adsManager.showBannerAdaptive(
                getActivity(),
                binding.layoutAdBanner.root,
                MyApplication.getInstance().adsConfigModel.bannerAppliedAnim
            )
            // This starts loading the click-item interstitial ahead of any tap, because
            // openPreviewPage only shows one that is already loaded.
            adsManager.loadInterAdClickAnimItem(getActivity())
        } else {
            binding.lblNoData.show()
            binding.layoutAdBanner.root.hide()
        }
    }

    /**
     * The preview page is opened in every branch, and only whether an interstitial follows depends
     * on readiness.
     */
    private fun openPreviewPage(model: AppliedAnimModel) {
        val adsManager = MyApplication.getInstance().adsManager
        val interAdModel: InterAdModel? = adsManager.getInterAdModel(adsManager.clickAnimItemKey)
        // The interstitial is shown only when it is loaded, not expired and allowed right now
        val isInterAdReady = interAdModel != null &&
                interAdModel.ad != null &&
                !AdsManager.isInterAdStale(interAdModel.loadTime) &&
                AdsManager.isInterAdIntervalElapsed()

        if (isInterAdReady) {
            // With a positive pre-showing time, a loading dialog comes first. Its callback starts
            // the preview, then shows the ad, and dismisses the dialog only from the ad's
            // callback.
            if (MyApplication.getInstance().adsConfigModel.interstitialPreShowingTime > 0L) {
                presenter.showLoadingAdDialog {
                    PreviewActivity.start(getActivity(), appliedModel = model)
                    MyApplication.getInstance().adsManager.showInterAdClickAnimItem(getActivity()) {
                        presenter.dismissProgressDialog()
                    }
                }
            } else {
                PreviewActivity.start(getActivity(), appliedModel = model)
                // No dialog is open here, so no completion callback is passed.
                MyApplication.getInstance().adsManager.showInterAdClickAnimItem(getActivity(), null)
            }
        } else {
            PreviewActivity.start(getActivity(), appliedModel = model)
        }
    }

    companion object {
        const val defaultIndex: Int = 0
    }
}
