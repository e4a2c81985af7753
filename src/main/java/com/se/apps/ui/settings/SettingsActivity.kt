/*
 * Builds the settings screen from the values held in MyApplication.instance.appSettingsModel and
 * wires each control to a listener or click handler. initView reads the stored settings once to
 * set the starting state of the spinners, switches, volume slider and labels, then attaches
 * listeners that take over from there. It also subscribes to RxBus app events, and showAppEvent
 * reacts to a language change by reloading every visible label from the Resources carried in that
 * event. The presenter is created with this activity as its view, and the RxBus subscription is
 * added to the presenter's compositeDisposable.
 */
package com.se.apps.ui.settings

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import com.battery.charginganimation.funcharger.R
import com.google.android.ump.ConsentInformation
import com.se.apps.data.model.AppEventModel
import com.se.apps.databinding.ActivitySettingsBinding
import com.google.android.ump.UserMessagingPlatform
import com.se.apps.ui.feedback.FeedbackActivity
import com.se.apps.ui.removeads.RemoveAdsActivity
import com.se.apps.util.CommonUtil
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.DialogUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.RxBus
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.show
import com.se.apps.util.extension.toIoMainObservable

class SettingsActivity : BaseActivity<SettingsView, SettingsPresenterImp, ActivitySettingsBinding>(),
    SettingsView {
    /**
     * Assigned at the start of initView, so any read of it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var consentInformation: ConsentInformation
    /**
     * Registered when the activity is constructed, because AndroidX requires result launchers to
     * be registered before the activity reaches STARTED; the callback is empty, so whatever the
     * share chooser returns is ignored.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    override fun createBinding(): ActivitySettingsBinding {
        return ActivitySettingsBinding.inflate(layoutInflater)
    }

    override fun initView() {
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        setupToolbar(binding.toolbarSettings, R.string.settings, onNavigate = { finish() })

        if (MyApplication.instance.appSettingsModel.isNavBarHidden) {
            hideSystemBars()
        }

        // The value array and the text array are read as parallel arrays: the spinner shows the
        // text entries, and a position in one is taken to mean the same position in the other.
        val timeDurationValueArray = resources.getStringArray(R.array.arr_duration_value)
        val timeDurationTextArray = resources.getStringArray(R.array.arr_duration_text)
        val adapter = DropdownAdapter(getActivity(), timeDurationTextArray)
        val initDuration =
            MyApplication.instance.appSettingsModel.playDuration.toString()
        // indexOf gives -1 when the stored duration is not one of the values, for example a
        // playDuration that appears in neither array.
        val initPosition = timeDurationValueArray.indexOf(initDuration)

        binding.spnDuration.apply {
            this.adapter = adapter
            // A missing value (-1) fails this range check, so setSelection is skipped and the
            // spinner keeps its default first item.
            if (initPosition in timeDurationTextArray.indices) {
                setSelection(initPosition)
            }
            // Added after setSelection, so the listener is attached only once the starting
            // selection has been set from the stored value.
            onItemSelectedListener = DurationSelectedListener(
                context = this@SettingsActivity,
                timeDurationValueArray = timeDurationValueArray
            )
        }

        val closingMethodArray = arrayOf(
            getString(R.string.single_tap),
            getString(R.string.double_tap)
        )

        val adapterClosingMethod = DropdownAdapter(getActivity(), closingMethodArray)
        binding.spnClosingMethod.apply {
            this.adapter = adapterClosingMethod
            // closingMethod is used directly as the spinner position, so 0 selects the single tap
            // entry and 1 selects the double tap entry.
            setSelection(MyApplication.instance.appSettingsModel.closingMethod)
            onItemSelectedListener = TapSelectedListener(context = this@SettingsActivity)
        }

        binding.swEnableAnimation.apply {
            isChecked = MyApplication.instance.appSettingsModel.isAnimationEnabled
            // Each of the three switches gets the same listener type with its own index, 0, 1 or
            // 2, which is the only thing that tells them apart.
            setOnCheckedChangeListener(SettingsSwitchListener(this@SettingsActivity, 0))
        }

        binding.swShowTime.apply {
            isChecked = MyApplication.instance.appSettingsModel.isShowDateTime
            setOnCheckedChangeListener(
                SettingsSwitchListener(
                    this@SettingsActivity,
                    1
                )
            )
        }

        binding.swShowPercent.apply {
            isChecked = MyApplication.instance.appSettingsModel.isShowPercentage
            setOnCheckedChangeListener(
                SettingsSwitchListener(
                    this@SettingsActivity,
                    2
                )
            )
        }

        // The slider works in steps of ten percent of the stored volume
        val initVolumeState =
            MyApplication.instance.appSettingsModel.videoVolume
                .div(10).toFloat()
        binding.slVolume.apply {
            // Integer division happens before the conversion to float, so a stored volume of 75
            // gives 7.0f and 70 also gives 7.0f.
            values = listOf(initVolumeState)
            val volumeString =
                getString(R.string.value_percent)
            val formattedText =
                String.format(volumeString, MyApplication.instance.appSettingsModel.videoVolume)
            // The label shows the stored volume itself, not the slider step, so a volume of 75 is
            // passed to the value_percent format unchanged.
            binding.lblVolume.text = formattedText
            addOnChangeListener(SettingsSliderListener(binding, this@SettingsActivity))
        }

        val version = getString(R.string.version_value)
        val formattedTextVersion = String.format(version, "1.6")
        binding.lblVersion.text = formattedTextVersion

        // The new-version badge appears only when newestVersionCode exceeds 16. This threshold is
        // separate from the "1.6" text, so changing one does not change the other.
        if (MyApplication.instance.appSettingsModel.newestVersionCode > 16) {
            binding.vwNewVersion.show()
        }

        // The banner goes into the included ad layout's root view, using the bannerSettings entry
        // from the ads config.
        MyApplication.instance.adsManager.showBannerAdaptive(
            getActivity(),
            binding.layoutAdBanner.root,
            MyApplication.instance.adsConfigModel.bannerSettings
        )

        binding.btnMoreApps.setOnSafeClickListener(MoreAppsClickListener(this))

        binding.btnChangeLanguage.setOnSafeClickListener(ChangeLanguageClickListener(this))

        binding.btnRateApp.setOnSafeClickListener {
            DialogUtil.showRatingDialog(getActivity())
        }

        binding.btnShareApp.setOnSafeClickListener {
            // If the activity is null, no chooser is launched, but the flag below is still set and
            // the click is still logged.
            val context: Context? = getActivity()
            val shareSubject = context?.getString(R.string.app_name)
            val urlWeb =
                "https://play.google.com/store/apps/details?id=com.battery.charginganimation.funcharger"

            // The chooser is started through resultLauncher instead of startActivity, so it goes
            // through the result launcher registered above.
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
            // Both this handler and the terms button set isOpeningExternalApp before leaving the
            // app.
            MyApplication.instance.adsConfigModel.isOpeningExternalApp = true
            MyApplication.instance.eventTrackingManager.logEvent("click_share_app")
        }

        binding.btnCheckUpdate.setOnSafeClickListener(CheckUpdateClickListener(binding,this))

        binding.btnManageSubs.setOnSafeClickListener {
            val manageSubsActivityIntent = Intent(
                getActivity(),
                RemoveAdsActivity::class.java
            )
            startActivity(manageSubsActivityIntent)
        }

        binding.btnFeedback.setOnSafeClickListener {
            val feedbackActivityIntent = Intent(
                getActivity(),
                FeedbackActivity::class.java
            )
            startActivity(feedbackActivityIntent)
        }

        binding.btnTerms.setOnSafeClickListener {
            MyApplication.instance.adsConfigModel.isOpeningExternalApp = true
            CommonUtil.openUrl(getActivity(), "https://policy.example/privacy-policy")
        }

        // The privacy button is visible only when this setting is true, but its click listener is
        // attached either way.
        if (MyApplication.instance.appSettingsModel.isPrivacyOptionsRequired) {
            binding.btnPrivacyConsent.show()
        }

        binding.btnPrivacyConsent.setOnSafeClickListener(PrivacyConsentClickListener(this))

        // Unlike the privacy button, the revoke button gets its listener only when hasConsentForm
        // is true.
        if (MyApplication.instance.appSettingsModel.hasConsentForm) {
            binding.btnRevokeConsent.show()
            binding.btnRevokeConsent.setOnSafeClickListener(
                RevokeConsentClickListener(
                    this.binding,
                    this
                )
            )
        }

        (presenter.view as? SettingsView)?.let { viewImp ->
            val disposable = RxBus.observeEvents().toIoMainObservable()
                .subscribe(
                    SettingsAppEventSuccess(viewImp),
                    SettingsAppEventError
                )
            // Adding the subscription to the presenter's composite ties its lifetime to that
            // composite; errors from the stream go to SettingsAppEventError instead of the success
            // handler.
            presenter.compositeDisposable.add(disposable)
        }
    }

    override fun showAppEvent(model: AppEventModel) {
        // Only the change_language event is handled; any other event name falls through and does
        // nothing.
        when (model.eventName) {
            "change_language" -> {
                val localizedResources = model.resources

                // The new strings come from the Resources attached to the event, not from the
                // activity's own resources, so the labels change without recreating the activity;
                // when the event carries no resources, nothing is updated.
                if (localizedResources != null) {
                    binding.toolbarSettings.setTitle(
                        localizedResources.getString(
                            R.string.settings
                        )
                    )
                    binding.labelGeneral.text = localizedResources.getString(
                        R.string.general
                    )
                    binding.btnChangeLanguage.text = localizedResources.getString(
                        R.string.change_language
                    )
                    binding.btnRateApp.text = localizedResources.getString(
                        R.string.rate_app
                    )
                    binding.btnShareApp.text = localizedResources.getString(
                        R.string.share_app
                    )
                    binding.btnCheckUpdate.text = localizedResources.getString(
                        R.string.check_updates
                    )
                    binding.btnManageSubs.text = localizedResources.getString(
                        R.string.manage_subscription
                    )
                    binding.btnFeedback.text = localizedResources.getString(
                        R.string.feedback_and_suggestion
                    )
                    binding.btnTerms.text = localizedResources.getString(
                        R.string.terms_and_policy
                    )

                    // This must use the same version literal as initView.
                    binding.lblVersion.text =
                        String.format(
                            localizedResources.getString(R.string.version_value),
                            "1.6"
                        )
                    binding.labelChargingAnimation.text = localizedResources.getString(
                        R.string.charging_animation
                    )
                    binding.labelDuration.text = localizedResources.getString(
                        R.string.play_duration
                    )
                    binding.labelClosing.text = localizedResources.getString(
                        R.string.closing_method
                    )
                    binding.labelShowTime.text = localizedResources.getString(
                        R.string.show_date_time
                    )
                    binding.labelShowPercent.text = localizedResources.getString(
                        R.string.show_percent
                    )
                    binding.labelActivateAnimation.text = localizedResources.getString(
                        R.string.activate_animation
                    )
                }
            }
        }
    }

    /**
     * Returns the activity itself, so the base class uses this activity as the view.
     */
    override fun createView(): SettingsView {
        return this
    }

    /**
     * The presenter also receives this activity as a constructor argument.
     */
    override fun createPresenter(): SettingsPresenterImp {
        return SettingsPresenterImp(this)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

}
