/*
 * Offers ad removal through four purchase options: weekly, monthly and yearly subscriptions and a
 * lifetime in-app purchase. initView reads formatted prices from the app-wide settings model,
 * reveals each option row whose price is not null, picks a default option, builds a terms message
 * with a tappable span, subscribes to the event bus and wires the click handlers. The chosen
 * option lives in selectedOption, which only selectOption writes; the subscribe button reads it
 * and combines it with the interactor's tier flags to pick a product id and type for the purchase.
 * A "remove_ad" app event thanks the user and closes the screen after a one-second progress
 * dialog. onDestroy disconnects billing, and the event subscription is held in the presenter's
 * compositeDisposable.
 */
package com.se.apps.ui.removeads

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AppEventModel
import com.se.apps.databinding.ActivityRemoveAdsBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.RxBus
import com.se.apps.util.extension.isNetworkConnected
import com.se.apps.util.extension.showToast
import com.se.apps.util.extension.toIoMainObservable
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.show

class RemoveAdsActivity : BaseActivity<RemoveAdsView, RemoveAdsPresenterImp, ActivityRemoveAdsBinding>(),
    RemoveAdsView {

    /**
     * Yearly (2) is the default and stays selected whenever a yearly price exists; initView
     * only falls back to another option when it is blank.
     */
    private var selectedOption: Int = 2
    companion object {
        /**
         * FLAG_ACTIVITY_CLEAR_TOP together with FLAG_ACTIVITY_SINGLE_TOP reuses an instance
         * already in the task, clearing activities above it and delivering the intent to it,
         * instead of stacking a second copy.
         */
        fun start(ctx: Context) {
            val starter = Intent(ctx, RemoveAdsActivity::class.java)
            starter.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            ctx.startActivity(starter)
        }
    }

    override fun createBinding(): ActivityRemoveAdsBinding {
        return ActivityRemoveAdsBinding.inflate(layoutInflater)
    }

    override fun createPresenter(): RemoveAdsPresenterImp {
        return RemoveAdsPresenterImp(this)
    }

    /**
     * The activity implements RemoveAdsView itself, so it serves as the view the base class wires
     * to the presenter.
     */
    override fun createView(): RemoveAdsView {
        return this
    }

    override fun initView() {
        hideSystemBars()
        // Paints the default yearly selection before any price is read, so the radio state matches
        // selectedOption even when no fallback below applies.
        selectOption(selectedOption)
        val appSettings = MyApplication.getInstance().appSettingsModel
        // The let runs for any non-null price, blank ones included. Fallback priority is lifetime,
        // then weekly, then monthly. Example: yearly and lifetime null, weekly "$1", monthly "$3":
        // the lifetime block is skipped, the weekly block selects 0, and the monthly check fails
        // because weekly is not blank, so weekly stays selected.
        appSettings.lifetimeFormattedPrice?.let { price ->
            binding.btnSubLifetime.show()
            binding.lblPriceLifetime.text = price
            if(appSettings.subYearlyFormattedPrice.isNullOrBlank()) {
                selectOption(3)
            }
        }
        appSettings.subWeeklyFormattedPrice?.let { price ->
            binding.btnSubWeekly.show()
            binding.lblPriceWeekly.text = price
            if (appSettings.subYearlyFormattedPrice.isNullOrBlank() &&
                appSettings.lifetimeFormattedPrice.isNullOrBlank()) {
                selectOption(0)
            }
        }
        appSettings.subMonthlyFormattedPrice?.let { price ->
            binding.btnSubMonthly.show()
            binding.lblPriceMonthly.text = price
            if (appSettings.subYearlyFormattedPrice.isNullOrBlank() &&
                appSettings.lifetimeFormattedPrice.isNullOrBlank() &&
                appSettings.subWeeklyFormattedPrice.isNullOrBlank()
            ) {
                selectOption(1)
            }
        }
        // Yearly needs no fallback check because it is already the default.
        appSettings.subYearlyFormattedPrice?.let { price ->
            binding.btnSubYearly.show()
            binding.lblPriceYearly.text = price
        }

        val termsText = getString(R.string.terms_and_policy)
        // The terms text is inserted into the formatted message, so the span indices below are
        // found by searching the finished string.
        val fullText = String.format(getString(R.string.msg_sub_1), termsText)
        // The span covers the first occurrence of the inserted text. Example: fullText "Read our
        // Terms" with termsText "Terms" gives start 9 and end 14.
        val termsStartIndex = fullText.indexOf(termsText)
        val termsEndIndex = termsStartIndex + termsText.length
        val spannable = SpannableString(fullText)
        val textColor = ContextCompat.getColor(this, R.color.colorPremium)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The shared ads-config flag is set before openUrl is called, so it is already
                // true once the external app takes over.
                MyApplication.getInstance().adsConfigModel.isOpeningExternalApp = true
                CommonUtil.openUrl(this@RemoveAdsActivity, "https://policy.example/privacy-policy")
            }

            override fun updateDrawState(ds: TextPaint) {
                // The default ClickableSpan draw state underlines the text and uses the link
                // color; both are overridden after super to show plain text in the premium color.
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = textColor
            }
        }
        spannable.setSpan(
            clickableSpan,
            termsStartIndex,
            termsEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.lblSubMessage.text = spannable
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan; the
        // transparent highlight hides the tap highlight on the span.
        binding.lblSubMessage.movementMethod = LinkMovementMethod.getInstance()
        binding.lblSubMessage.highlightColor = Color.TRANSPARENT

        // The subscription is registered only while the presenter has a view. It goes into the
        // presenter's compositeDisposable, which owns its lifetime, and stream errors are only
        // printed.
        presenter.view?.let { view ->
            val disposable = RxBus.observeEvents().toIoMainObservable().subscribe(
                AppSettingsEventHandler(view as RemoveAdsView)::invoke,
                { it.printStackTrace() }
            )
            presenter.compositeDisposable.add(disposable)
        }

        binding.imgCloseActivity.setOnSafeClickListener {
            finish()
        }
        binding.btnSubWeekly.setOnSafeClickListener {
            selectOption(0)
        }
        binding.btnSubMonthly.setOnSafeClickListener {
            selectOption(1)
        }
        binding.btnSubYearly.setOnSafeClickListener {
            selectOption(2)
        }
        binding.btnSubLifetime.setOnSafeClickListener {
            selectOption(3)
        }
        binding.btnSubscribe.setOnSafeClickListener {
            // Without a network only a toast is shown and no purchase is started.
            if(isNetworkConnected()) {
                // The billing proxy flag on the application is set before the purchase flow
                // starts.
                MyApplication.getInstance().billingProxyActive = true
                // The product id depends on the pricing tier of the user
                when(selectedOption) {
                    0 -> {
                        presenter.view?.let {
                            val interactor = presenter.iapInteractor.value
                            // isTier1Country is checked first, so a user flagged for both tiers
                            // gets the tier 1 id. Example: tier 1 false and tier 2 true gives
                            // "sub_weekly_tier_2"; both false gives "sub_weekly".
                            val productId = if (interactor.isTier1Country) "sub_weekly_tier_1"
                            else if (interactor.isTier2Country) "sub_weekly_tier_2" else "sub_weekly"
                            interactor.subscribe(productId, "subs", this@RemoveAdsActivity)
                        }
                    }
                    1 -> {
                        presenter.view?.let {
                            val interactor = presenter.iapInteractor.value
                            val productId = if (interactor.isTier1Country) "sub_monthly_tier_1"
                            else if (interactor.isTier2Country) "sub_monthly_tier_2" else "sub_monthly"
                            interactor.subscribe(productId, "subs", this@RemoveAdsActivity)
                        }
                    }
                    2 -> {
                        presenter.view?.let {
                            val interactor = presenter.iapInteractor.value
                            val productId = if (interactor.isTier1Country) "sub_yearly_tier_1"
                            else if (interactor.isTier2Country) "sub_yearly_tier_2" else "sub_yearly"
                            interactor.subscribe(productId, "subs", this@RemoveAdsActivity)
                        }
                    }
                    3 -> {
                        presenter.view?.let {
                            val interactor = presenter.iapInteractor.value
                            // Lifetime is the only option sent with type "inapp"; the other three
                            // are sent as "subs". Example: tier 1 true gives
                            // "iap_lifetime_tier_1".
                            val productId = if (interactor.isTier1Country) "iap_lifetime_tier_1"
                            else if (interactor.isTier2Country) "iap_lifetime_tier_2" else "iap_lifetime"
                            interactor.subscribe(productId, "inapp", this@RemoveAdsActivity)
                        }
                    }
                }
            } else {
                showToast(R.string.no_network)
            }
        }
    }

    /**
     * Each branch marks exactly one row with the selected background and radio icon and resets the
     * other three. An option outside 0..3 changes no drawable but is still stored, and the
     * subscribe handler then matches none of its branches.
     */
    private fun selectOption(option: Int) {
        when(option) {
            0 -> {
                binding.btnSubWeekly.setBackgroundResource(R.drawable.btn_sub_option_selected)
                binding.imgWeeklyOption.setImageResource(R.drawable.ic_radio_selected)
                binding.btnSubMonthly.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgMonthlyOption.setImageResource(R.drawable.ic_radio_unselected)
                binding.btnSubYearly.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgYearlyOption.setImageResource(R.drawable.ic_radio_unselected)
                binding.btnSubLifetime.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgLifetimeOption.setImageResource(R.drawable.ic_radio_unselected)
            }
            1 -> {
                binding.btnSubWeekly.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgWeeklyOption.setImageResource(R.drawable.ic_radio_unselected)
                binding.btnSubMonthly.setBackgroundResource(R.drawable.btn_sub_option_selected)
                binding.imgMonthlyOption.setImageResource(R.drawable.ic_radio_selected)
                binding.btnSubYearly.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgYearlyOption.setImageResource(R.drawable.ic_radio_unselected)
                binding.btnSubLifetime.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgLifetimeOption.setImageResource(R.drawable.ic_radio_unselected)
            }
            2 -> {
                binding.btnSubWeekly.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgWeeklyOption.setImageResource(R.drawable.ic_radio_unselected)
                binding.btnSubMonthly.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgMonthlyOption.setImageResource(R.drawable.ic_radio_unselected)
                binding.btnSubYearly.setBackgroundResource(R.drawable.btn_sub_option_selected)
                binding.imgYearlyOption.setImageResource(R.drawable.ic_radio_selected)
                binding.btnSubLifetime.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgLifetimeOption.setImageResource(R.drawable.ic_radio_unselected)
            }
            3 -> {
                binding.btnSubWeekly.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgWeeklyOption.setImageResource(R.drawable.ic_radio_unselected)
                binding.btnSubMonthly.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgMonthlyOption.setImageResource(R.drawable.ic_radio_unselected)
                binding.btnSubYearly.setBackgroundResource(R.drawable.btn_sub_option)
                binding.imgYearlyOption.setImageResource(R.drawable.ic_radio_unselected)
                binding.btnSubLifetime.setBackgroundResource(R.drawable.btn_sub_option_selected)
                binding.imgLifetimeOption.setImageResource(R.drawable.ic_radio_selected)
            }
        }
        // Stored after the visuals are updated; the subscribe click handler reads this value to
        // choose the product.
        selectedOption = option
    }

    override fun onAppEvent(model: AppEventModel) {
        // Only "remove_ad" is handled; any other event name is ignored.
        when(model.eventName){
            "remove_ad" -> {
                showToast(R.string.thanks_for_purchasing)
                this.presenter.showProgressDialog()
                // The progress dialog stays up for 1000 ms, then it is dismissed and the activity
                // finishes.
                this.presenter.delayBeforeDoSomething(1000L) {
                    presenter.dismissProgressDialog()
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // Billing is disconnected before super.onDestroy, while the presenter and its interactor
        // are still reachable.
        this.presenter.iapInteractor.value.disconnectBilling()
        super.onDestroy()
    }
}
