package com.se.apps.ui.settings

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import com.battery.charginganimation.funcharger.R
import com.google.android.ump.ConsentInformation
import com.se.apps.data.model.AppEventModel
import com.se.apps.databinding.ActivitySettingsBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.DialogUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.RxBus
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.show
import com.se.apps.util.extension.toIoMainObservable

class SettingsActivity : BaseActivity<SettingsView, SettingsPresenterImp, ActivitySettingsBinding>(),
    SettingsView {
    lateinit var consentInformation: ConsentInformation
    /**
     * registerForActivityResult must run before the activity reaches STARTED, which is why this is
     * a property initializer. The result callback is empty, so the share chooser's outcome is
     * ignored.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    override fun createBinding(): ActivitySettingsBinding {
        return ActivitySettingsBinding.inflate(layoutInflater)
    }

    override fun initWidgets() {
        setupToolbar(getBinding().toolbarSettings, R.string.settings, onBackPressed = { finish() })

        if (MyApplication.Companion.instance.appSettingsModel.isFullScreen) {
            hideSystemBars()
        }

        val timeDurationValueArray = resources.getStringArray(R.array.arr_duration_value)
        val timeDurationTextArray = resources.getStringArray(R.array.arr_duration_text)
        val adapter = DropdownAdapter(getActivity(), timeDurationTextArray)
        val initDuration =
            MyApplication.Companion.instance.appSettingsModel.playDuration.toString()
        // indexOf gives -1 when the stored duration is not in arr_duration_value, for example
        // after the array's entries change. The range check below then skips setSelection, and the
        // spinner keeps its default first item.
        val initPosition = timeDurationValueArray.indexOf(initDuration)

        getBinding().spnDuration.apply {
            this.adapter = adapter
            // This checks against the text array's indices, so arr_duration_value and
            // arr_duration_text must stay the same length and in the same order.
            if (initPosition in timeDurationTextArray.indices) {
                setSelection(initPosition)
            }
            // The listener gets the value array, not the display texts, so a selected position
            // maps back to the stored value.
            onItemSelectedListener = DurationSelectedListener(
                applicationScope = this@SettingsActivity,
                timeDurationValueArray = timeDurationValueArray
            )
        }

        val closingMethodArray = arrayOf(
            getString(R.string.single_tap),
            getString(R.string.double_tap)
        )

        val adapterClosingMethod = DropdownAdapter(getActivity(), closingMethodArray)
        getBinding().spnClosingMethod.apply {
            this.adapter = adapterClosingMethod
            // closingMethod is used directly as an index into closingMethodArray. 0 selects single
            // tap and 1 selects double tap, so any other stored value falls outside the two
            // entries.
            setSelection(MyApplication.Companion.instance.appSettingsModel.closingMethod)
            onItemSelectedListener = TapSelectedListener(applicationScope = this@SettingsActivity)
        }

        getBinding().swEnableAnimation.apply {
            val enableValue =
                MyApplication.Companion.instance.appSettingsModel.isAnimationEnabled
            isChecked = enableValue
            // The second argument tells SettingsSwitchListener which switch fired. 0 is the
            // animation switch here, 1 is show-time and 2 is show-percent.
            setOnCheckedChangeListener(SettingsSwitchListener(this@SettingsActivity, 0))
        }

        getBinding().swShowTime.apply {
            val showTimeValue =
                MyApplication.Companion.instance.appSettingsModel.isShowTime
            isChecked = showTimeValue
            setOnCheckedChangeListener(
                SettingsSwitchListener(
                    this@SettingsActivity,
                    1
                )
            )
        }

        getBinding().swShowPercent.apply {
            val showPercentValue =
                MyApplication.Companion.instance.appSettingsModel.isShowPercent
            isChecked = showPercentValue
            setOnCheckedChangeListener(
                SettingsSwitchListener(
                    this@SettingsActivity,
                    2
                )
            )
        }

        // The slider works in steps of ten percent of the stored volume
        val initVolumeState =
            MyApplication.Companion.instance.appSettingsModel.volume
                .div(10).toFloat()
        getBinding().slVolume.apply {
            // There is a single thumb. Because div(10) is integer division, a stored volume of 75
            // becomes 7 and then 7.0f.
            values = listOf(initVolumeState)
            val volumeString =
                getString(R.string.value_percent)
            val formattedText =
                String.format(volumeString, MyApplication.Companion.instance.appSettingsModel.volume)
            getBinding().lblVolume.text = formattedText
            addOnSliderTouchListener(SettingsSliderListener(getBinding(), this@SettingsActivity))
        }

        val version = getString(R.string.version_value)
        // The shown version is a literal. It must match the one re-applied in showAppEvent.
        val formattedTextVersion = String.format(version, "1.6")
        getBinding().lblVersion.text = formattedTextVersion

        // The new-version badge appears only when latestVersionCode exceeds 16. This threshold is
        // separate from the "1.6" text, so changing one does not change the other.
        if (MyApplication.Companion.instance.appSettingsModel.latestVersionCode > 16) {
            getBinding().vwNewVersion.show()
        }

        MyApplication.Companion.instance.adsManager.showBannerAdaptive(
            getActivity(),
            getBinding().layoutAdBanner.root,
            MyApplication.Companion.instance.adsConfigModel.bannerSettings
        )

        getBinding().btnMoreApps.setOnSafeClickListener(MoreAppsClickListener(this))

        getBinding().btnChangeLanguage.setOnSafeClickListener(ChangeLanguageClickListener(this))

        getBinding().btnRateApp.setOnSafeClickListener {
            DialogUtil.showRatingDialog(getActivity())
        }

        getBinding().btnShareApp.setOnSafeClickListener {
            val context: Context? = getActivity()
            val shareSubject = context?.getString(R.string.app_name)
            val urlWeb =
                "https://play.google.com/store/apps/details?id=com.battery.charginganimation.funcharger"

            // With no activity, no chooser is launched.
            context?.let {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
                intent.putExtra(Intent.EXTRA_TEXT, urlWeb)

                resultLauncher.launch(
                    Intent.createChooser(
                        intent, context.getString(R.string.share)
                    )
                )
            }
            MyApplication.Companion.instance.adsConfigModel.isOpeningExternalApp = true
            MyApplication.Companion.instance.eventTrackingManager.logEvent("click_share_app")
        }

        getBinding().btnCheckUpdate.setOnSafeClickListener(CheckUpdateClickListener(getBinding(),this))

        getBinding().btnManageSubs.setOnSafeClickListener {
            val manageSubsActivityIntent = Intent(
                getActivity(),
                SubscriptionActivity::class.java
            )
            startActivity(manageSubsActivityIntent)
        }

        getBinding().btnFeedback.setOnSafeClickListener {
            val feedbackActivityIntent = Intent(
                getActivity(),
                FeedbackActivity::class.java
            )
            startActivity(feedbackActivityIntent)
        }

        getBinding().btnTerms.setOnSafeClickListener {
            val termsActivityIntent = Intent(
                getActivity(),
                TermsActivity::class.java
            )
            startActivity(termsActivityIntent)
        }

        if (MyApplication.Companion.instance.appSettingsModel.isPrivacyOptionsRequired) {
            getBinding().btnPrivacyConsent.show()
        }

        // The click listener is attached even while the button stays hidden. Only its visibility,
        // set above, limits access.
        getBinding().btnPrivacyConsent.setOnSafeClickListener(PrivacyConsentClickListener(this))

        // The revoke listener is attached only when the button is shown.
        if (MyApplication.Companion.instance.appSettingsModel.canRevokeConsent) {
            getBinding().btnRevokeConsent.show()
            getBinding().btnRevokeConsent.setOnSafeClickListener(
                RevokeConsentClickListener(
                    this.getBinding(),
                    this
                )
            )
        }

        // The event subscription is made only while the presenter holds a view. The disposable is
        // kept in the presenter's composite, not in this activity.
        presenter.view?.let { viewImp ->
            val disposable = RxBus.observeEvents().toIoMainObservable()
                .subscribe(
                    AppSettingsChangedListener(viewImp),
                    AppSettingsChangedNoOp.instance
                )
            presenter.getCompositeDisposable().add(disposable)
        }
    }

    override fun showAppEvent(model: AppEventModel) {
        // Only "change_language" is handled. Every other event name is ignored.
        when (model.eventName) {
            "change_language" -> {
                val localizedResources = model.resources

                // When the event carries no resources, nothing is relabelled. Otherwise each text
                // is re-read from the supplied resources, so the screen updates in place.
                if (localizedResources != null) {
                    getBinding().toolbarSettings.setTitle(
                        localizedResources.getString(
                            R.string.settings
                        )
                    )
                    getBinding().labelGeneral.text = localizedResources.getString(
                        R.string.general
                    )
                    getBinding().btnChangeLanguage.text = localizedResources.getString(
                        R.string.change_language
                    )
                    getBinding().btnRateApp.text = localizedResources.getString(
                        R.string.rate_app
                    )
                    getBinding().btnShareApp.text = localizedResources.getString(
                        R.string.share_app
                    )
                    getBinding().btnCheckUpdate.text = localizedResources.getString(
                        R.string.check_updates
                    )
                    getBinding().btnManageSubs.text = localizedResources.getString(
                        R.string.manage_subscription
                    )
                    getBinding().btnFeedback.text = localizedResources.getString(
                        R.string.feedback_and_suggestion
                    )
                    getBinding().btnTerms.text = localizedResources.getString(
                        R.string.terms_and_policy
                    )

                    // This must use the same version literal as initWidgets.
                    getBinding().lblVersion.text =
                        String.format(
                            localizedResources.getString(R.string.version_value),
                            "1.6"
                        )
                    getBinding().labelChargingAnimation.text = localizedResources.getString(
                        R.string.charging_animation
                    )
                    getBinding().labelDuration.text = localizedResources.getString(
                        R.string.play_duration
                    )
                    getBinding().labelClosing.text = localizedResources.getString(
                        R.string.closing_method
                    )
                    getBinding().labelShowTime.text = localizedResources.getString(
                        R.string.show_date_time
                    )
                    getBinding().labelShowPercent.text = localizedResources.getString(
                        R.string.show_percent
                    )
                    getBinding().labelActivateAnimation.text = localizedResources.getString(
                        R.string.activate_animation
                    )
                }
            }
        }
    }

    override fun createView(): SettingsView {
        return this
    }

    override fun createPresenter(): SettingsPresenterImp {
        return SettingsPresenterImp(this)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

}
