/*
 * Shows a two-page onboarding pager with a native ad. When the user skips, or presses the button
 * on the last page, it opens MainActivity and finishes. The trackExitEvent flag starts true and is
 * cleared on both of those exits, so onDestroy logs exit_onboard only when the screen closes some
 * other way. A page-change callback switches the button text and the second indicator's background
 * between page 0 and the other page. Back press never leaves the screen; it only shows and plays
 * the click animation, which onDestroy stops if it is still visible.
 */
package com.se.apps.ui.onboarding

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.battery.charginganimation.funcharger.R
import com.se.apps.databinding.ActivityOnboardingBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.main.MainActivity
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.launchActivity
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.show

class OnboardingActivity : BaseActivity<OnboardingView, OnboardingPresenterImp, ActivityOnboardingBinding>(), OnboardingView {

    private var trackExitEvent = true

    companion object {}

    override fun createBinding(): ActivityOnboardingBinding {
        return ActivityOnboardingBinding.inflate(layoutInflater)
    }

    override fun initView() {
        if (MyApplication.getInstance().appSettingsModel.isNavBarHidden) {
            hideSystemBars()
        }
        // Although declared lazy, the list is forced right away when it is passed to the pager
        // adapter. Both pages are created during initView, so size is 2 and the last index is 1.
        val fragments: ArrayList<OnboardingFragment> by lazy {
            arrayListOf<OnboardingFragment>().apply {
                add(
                    OnboardingFragment.newInstance(
                        R.drawable.img_onboard_1,
                        R.string.onboarding_title_1,
                        false
                    )
                )
                // Only the second page gets the animation flag set to true, so only that page
                // shows the onboarding animation, the clock and the date.
                add(
                    OnboardingFragment.newInstance(
                        R.drawable.img_onboard_2,
                        R.string.onboarding_title_2,
                        true,

                    )
                )
            }
        }
        binding.pager.apply {
            adapter = OnboardingPagerAdapter(fragments, this@OnboardingActivity)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Any position other than 0 is treated as the last page, which holds only
                    // because there are exactly two pages.
                    if (position == 0) {
                        binding.btnNext.setText(getString(R.string.next))
                        binding.vwIndiSecond.setBackgroundResource(
                            R.drawable.bg_secondary_round

                        )
                    } else {
                        binding.btnNext.setText(getString(R.string.get_started))
                        binding.vwIndiSecond.setBackgroundResource(
                            R.drawable.bg_accent_round

                        )
                    }
                }
            })
        }
        binding.btnSkip.setOnSafeClickListener {
            trackExitEvent = false
            // Skip goes to MainActivity from either page without visiting the rest.
            launchActivity(MainActivity::class.java)
            finish()
        }

        binding.btnNext.setOnSafeClickListener {
            // With two pages, currentItem 1 finishes onboarding, while currentItem 0 moves to page
            // 1.
            if (binding.pager.currentItem == fragments.size - 1) {
                trackExitEvent = false
                launchActivity(MainActivity::class.java)
                finish()
            } else {
                binding.pager.currentItem = binding.pager.currentItem + 1
            }
        }

        val adsManager = MyApplication.getInstance().adsManager
        // The ad loaded here under onboardKey is released in onDestroy under the same key.
        adsManager.loadNativeAd(
            this@OnboardingActivity,
            adsManager.getNativeAdModel(adsManager.onboardKey),
            MyApplication.getInstance().adsConfigModel.onboardAdUnitId,

            binding.layoutNativeAd.root,
            R.layout.layout_native_ad_language
            )

    }

    override fun onDestroy() {
        if (trackExitEvent) {
            MyApplication.getInstance().eventTrackingManager.logEvent("exit_onboard")
        }
        // Stops the click animation started by a back press before the activity is torn down.
        if (binding.ltClick.isVisible) {
            binding.ltClick.pauseAnimation()
            binding.ltClick.cancelAnimation()
            binding.ltClick.hide()
        }
        super.onDestroy()
        val adsManager = MyApplication.getInstance().adsManager
        adsManager.destroyNativeAd(adsManager.onboardKey)
    }

    override fun createPresenter(): OnboardingPresenterImp {
        return OnboardingPresenterImp(this)
    }

    override fun createView(): OnboardingView {
        return this
    }

    // Back press only reveals the click animation instead of leaving the screen.
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {

        // The isGone check keeps repeated back presses from restarting the animation while it is
        // already shown.
        if (binding.ltClick.isGone) {
            binding.ltClick.show()
            binding.ltClick.playAnimation()
        }
    }
}
