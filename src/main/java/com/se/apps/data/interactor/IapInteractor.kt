/*
 * Connects to Google Play Billing to restore the user's plan from purchase history, load store
 * prices and look up product details for a purchase. Product ids are tier-1, tier-2 or default,
 * chosen from the device country. Each public request opens a connection with its own
 * BillingClientStateListener, whose setup callback issues async queries, while the purchase
 * listener built in init applies newly completed purchases. Four flags on the interactor track the
 * history and price queries in flight, and the completion handlers shown here end the connection
 * only when the other three are false. Plans go into the shared app settings model as 0 weekly, 1
 * monthly, 2 yearly and 3 lifetime, and are saved through CommonUtil.saveAppSettings.
 */
package com.se.apps.data.interactor

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.google.common.collect.ImmutableList
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.doNothing
import com.se.apps.util.extension.getCountryCode
import com.se.apps.util.extension.postAppEvent

class IapInteractor(ctx: Context) : BaseInteractor(ctx) {
    /**
     * Each flag is set to true just before an async history or product-details query and set back
     * to false in that query's callback. Example: fetchBillingState with all prices cached sets
     * only the two history flags. The history response that arrives first still sees the other
     * flag true and keeps the connection open. The second sees false and calls disconnectBilling.
     */
    var iapHistoryPending = false
    var subHistoryPending = false
    var iapProductsRequested = false
    var subProductsRequested = false
    val context = ctx

    // Country tier1
    private val tier1CountryCodes by lazy {
        // Matched with an exact, case-sensitive contains, so only a lowercase code from
        // getCountryCode can fall into a tier.
        listOf("us", "gb", "de", "fr", "ca", "sg", "it", "jp")
    }

    // Country tier2
    // Portugal (PT),Poland (PL),Russia (RU),Brazil (BR) ,Spain (ES),Saudi Arabia (SA),United Arab Emirates (AE),Egypt (EG),Mexico (MX),
    // Australia (AU),South Korea (KR),Belgium (BE),Finland (FI),Netherlands (NL),Sweden (SE),Ireland (IE),Austria (AT),
    // Czech Republic (CZ),Denmark (DK),Romania (RO),Hungary (HU),Greece (GR)
    private val tier2CountryCodes by lazy {
        listOf(
            "pt", "pl", "ru", "br", "es", "sa",
            "ae", "eg", "mx", "au", "kr", "be",
            "fi", "nl", "se", "ie", "at", "cz",
            "dk", "ro", "hu", "gr"
        )
    }

    /**
     * Read once on first use, so one interactor keeps the same tier for its whole life even if the
     * device country changes later.
     */
    private val countryCode by lazy {
        context.getCountryCode()
    }

    /**
     * Every id choice below tests tier 1 before tier 2 and otherwise falls back to the untiered
     * id. For example, "jp" gives sub_weekly_tier_1, "pl" gives sub_weekly_tier_2, and a code in
     * neither list gives sub_weekly.
     */
    val isTier1Country: Boolean
        get() = tier1CountryCodes.contains(countryCode)
    val isTier2Country: Boolean
        get() = tier2CountryCodes.contains(countryCode)

    // Plans: 0 = weekly, 1 = monthly, 2 = yearly, 3 = lifetime
    fun applyPurchasedSku(
        activeSKU: String?
    ) {
        // Maps a product id to a plan number and stamps purchaseTime with the current clock, not
        // the store's purchase time. A null or unknown id matches no branch and leaves the plan as
        // it was, yet settings are still saved, remove_ad is posted and billingProxyActive is
        // cleared. Example: "sub_yearly_tier_2" sets plan 2.
        val appSettingsModel = MyApplication.getInstance().appSettingsModel
        when (activeSKU) {
            "sub_monthly_tier_1" -> {
                appSettingsModel.currentSubPlan = 1
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "sub_monthly_tier_2" -> {
                appSettingsModel.currentSubPlan = 1
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "sub_yearly_tier_1" -> {
                appSettingsModel.currentSubPlan = 2
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "sub_yearly_tier_2" -> {
                appSettingsModel.currentSubPlan = 2
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "iap_lifetime_tier_1" -> {
                appSettingsModel.currentSubPlan = 3
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "iap_lifetime_tier_2" -> {
                appSettingsModel.currentSubPlan = 3
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "iap_lifetime" -> {
                appSettingsModel.currentSubPlan = 3
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "sub_weekly" -> {
                appSettingsModel.currentSubPlan = 0
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "sub_yearly" -> {
                appSettingsModel.currentSubPlan = 2
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "sub_monthly" -> {
                appSettingsModel.currentSubPlan = 1
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "sub_weekly_tier_1" -> {
                appSettingsModel.currentSubPlan = 0
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }

            "sub_weekly_tier_2" -> {
                appSettingsModel.currentSubPlan = 0
                appSettingsModel.purchaseTime = System.currentTimeMillis()
            }
        }
        CommonUtil.saveAppSettings(context, appSettingsModel)
        context.postAppEvent("remove_ad")
        MyApplication.getInstance().billingProxyActive = false
    }

    /**
     * Assigned once in init. The purchase listener reads it, which works because purchase updates
     * only reach the listener after build has returned.
     */
    val billingClient: BillingClient

    init {
        val builder = BillingClient.newBuilder(ctx)
        // A completed purchase (and only that) applies its plan and is acknowledged (Play refunds
        // unacknowledged ones); pending or failed ones change nothing.
        builder.setListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach {
                // Only purchases not yet acknowledged are acknowledged. Only the first product id
                // is applied, so a purchase holding several products applies just its first, and
                // an empty product list passes null to applyPurchasedSku.
                if (!it.isAcknowledged) billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) { }
                applyPurchasedSku(it.products.firstOrNull())
            }
        }
        // With pending one-time purchases enabled, such purchases can reach the listener in
        // PENDING state, which the PURCHASED filter above skips.
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        billingClient = builder.build()
    }

    /**
     * Ends the one shared connection; later requests reconnect through a fresh startConnection
     * call.
     */
    fun disconnectBilling() {
        billingClient.endConnection()
        context.doNothing()
    }

    // Each request is the billing connection with the listener that does its work once connected.
    fun fetchBillingState() = billingClient.startConnection(FetchBillingStateListener(this))

    /**
     * Unlike fetchBillingState, this requests both in-app and subscription prices whether or not
     * any are already cached.
     */
    fun getSkuDetails() = billingClient.startConnection(SkuDetailsListener(this))

    /**
     * type is passed through as the BillingClient product type used to look up productId once the
     * connection is set up.
     */
    fun subscribe(productId: String, type: String, activity: BaseActivity<*, *, *>) =
        billingClient.startConnection(SubscribeListener(productId, type, this, activity))

    /**
     * Once setup succeeds, issues both price queries back to back, and each sets its requested
     * flag before its async call. A setup result other than OK queries nothing.
     */
    class SkuDetailsListener(private val interactor: IapInteractor) : BillingClientStateListener {
        override fun onBillingSetupFinished(billingSetUpResult: BillingResult) {
            if (billingSetUpResult.responseCode == BillingClient.BillingResponseCode.OK) {
                queryIapProducts(interactor)
                querySubProducts(interactor)
            }
        }

        override fun onBillingServiceDisconnected() {
        }
    }

    /**
     * Restores a subscription plan by trying yearly, then monthly, then weekly, and keeping the
     * first still inside its window; each window runs a few days past the period. Example: a
     * yearly record from 400 days ago has expired (over 380), but a monthly record from 20 days
     * ago is within 37, so the plan becomes 1 with that record's purchaseTime.
     */
    class QuerySubStateListener(private val interactor: IapInteractor) :
        PurchaseHistoryResponseListener {
        override fun onPurchaseHistoryResponse(
            billingResult: BillingResult,
            list: List<PurchaseHistoryRecord>?
        ) {
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                val context = interactor.context
                val now = System.currentTimeMillis()
                // find takes the first record in list order holding any yearly id. It counts while
                // now ≤ purchaseTime + 32,832,000,000 ms, which is 380 × 86,400,000 ms per day.
                val purchaseItemYear = list.find {
                    it.products.any { productId ->
                        productId == "sub_yearly" || // General year subscription
                                productId == "sub_yearly_tier_1" || // TIER_1-specific year subscription
                                productId == "sub_yearly_tier_2" // TIER_2-specific year subscription
                    }
                }
                // A yearly purchase stays valid for 380 days
                if (purchaseItemYear != null && now <= (purchaseItemYear.purchaseTime + 32832000000L)) {
                    val appSettingsModel = MyApplication.getInstance().appSettingsModel
                    // Unlike applyPurchasedSku, purchaseTime comes from the history record, so the
                    // saved time is when the store recorded the purchase.
                    appSettingsModel.currentSubPlan =
                        2
                    appSettingsModel.purchaseTime =
                        purchaseItemYear.purchaseTime
                    context.doNothing()
                } else {
                    context.doNothing()
                    // Reached only when no yearly record is valid. The month window is
                    // 3,196,800,000 ms = 37 × 86,400,000.
                    val purchaseItemMonth = list.find {
                        it.products.any { productId ->
                            productId == "sub_monthly" || // General monthly subscription
                                    productId == "sub_monthly_tier_1" || // TIER_1-specific monthly subscription
                                    productId == "sub_monthly_tier_2" // TIER_2-specific monthly subscription
                        }
                    }
                    // A monthly purchase stays valid for 37 days
                    if (purchaseItemMonth != null && now <= (purchaseItemMonth.purchaseTime + 3196800000L)) {
                        val appSettingsModel2 = MyApplication.getInstance().appSettingsModel
                        appSettingsModel2.currentSubPlan = 1
                        appSettingsModel2.purchaseTime =
                            purchaseItemMonth.purchaseTime
                        context.doNothing()
                    } else {
                        context.doNothing()
                        // Checked last. The window is 864,000,000 ms = 10 × 86,400,000, so a
                        // weekly plan counts for three days past its week.
                        val purchaseItemWeek = list.find {
                            it.products.any { productId ->
                                productId == "sub_weekly" || // General weekly subscription
                                        productId == "sub_weekly_tier_1" || // TIER_1-specific weekly subscription
                                        productId == "sub_weekly_tier_2" // TIER_2-specific weekly subscription
                            }
                        }
                        // A weekly purchase stays valid for 10 days
                        if (purchaseItemWeek != null && now <= (purchaseItemWeek.purchaseTime + 864000000L)) {
                            val appSettingsModel3 = MyApplication.getInstance().appSettingsModel
                            appSettingsModel3.currentSubPlan = 0
                            appSettingsModel3.purchaseTime =
                                purchaseItemWeek.purchaseTime
                            context.doNothing()
                        } else {
                            context.doNothing()
                            // A lifetime plan (3) is the in-app listener's, not this one's to clear.
                            MyApplication.getInstance().appSettingsModel.apply { if (currentSubPlan != 3) currentSubPlan = null }
                        }
                    }
                }
                // Saves whichever branch ran, including a cleared plan. A non-OK result or a null
                // list saves nothing and leaves the plan as it was.
                CommonUtil.saveAppSettings(
                    context, MyApplication.getInstance().appSettingsModel
                )
            } else {
                interactor.context.doNothing()
            }
            // Tests the other three flags before clearing its own, so when both history queries
            // are in flight only the later response ends the connection.
            if (!interactor.iapProductsRequested && !interactor.subProductsRequested && !interactor.iapHistoryPending) {
                interactor.disconnectBilling()
            }
            interactor.subHistoryPending = false
        }
    }

    /**
     * Sets plan 3 when any record in in-app history holds a lifetime id, with no time limit and
     * without touching purchaseTime; finding none leaves the plan unchanged. QuerySubStateListener
     * overwrites the plan when it finds a valid subscription. So when history holds both a
     * lifetime purchase and a live subscription, the saved plan depends on which response arrives
     * last.
     */
    class QueryIapStateListener(private val interactor: IapInteractor) :
        PurchaseHistoryResponseListener {
        override fun onPurchaseHistoryResponse(
            billingResult: BillingResult,
            list: List<PurchaseHistoryRecord>?
        ) {
            val responseCode = billingResult.responseCode
            val context = interactor.context
            if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                val now = System.currentTimeMillis()

                // for Lifetime purchase
                val purchaseItem = list.find {
                    it.products.any { productId ->
                        productId == "iap_lifetime" || // General lifetime purchase
                                productId == "iap_lifetime_tier_1" || // TIER_1-specific lifetime purchase
                                productId == "iap_lifetime_tier_2" // TIER_2-specific lifetime purchase
                    }
                }

                if (purchaseItem != null) {
                    MyApplication.getInstance().appSettingsModel.currentSubPlan = 3
                    CommonUtil.saveAppSettings(context, MyApplication.getInstance().appSettingsModel)
                    context.doNothing()
                } else {
                    context.doNothing()
                }
            } else {
                context.doNothing()
            }
            // Same rule as the subscription history listener: disconnect only when no other query
            // is in flight, then clear this flag.
            if (!interactor.iapProductsRequested && !interactor.subProductsRequested && !interactor.subHistoryPending) {
                interactor.disconnectBilling()
            }
            interactor.iapHistoryPending = false
        }
    }


    companion object {
        /**
         * Picks the tiered lifetime id and queries its one-time price: "de" gives
         * iap_lifetime_tier_1, "mx" gives iap_lifetime_tier_2, and any other code gives
         * iap_lifetime.
         */
        fun queryIapProducts(interactor: IapInteractor) {
            var tempLifetimeId = "iap_lifetime"

            // Check the country and adjust the lifetime product id accordingly
            tempLifetimeId = when {
                interactor.isTier1Country -> "iap_lifetime_tier_1"
                interactor.isTier2Country -> "iap_lifetime_tier_2"
                else -> tempLifetimeId // Default value remains if not Tier 1 or Tier 2
            }

            // Set before the async call, so a history callback that finishes meanwhile will not
            // end the connection under this query.
            interactor.iapProductsRequested = true
            val paramsBuilder = QueryProductDetailsParams.newBuilder()
            val productBuilder = QueryProductDetailsParams.Product.newBuilder()
            productBuilder.setProductId(tempLifetimeId)
            productBuilder.setProductType(BillingClient.ProductType.INAPP)
            paramsBuilder.setProductList(ImmutableList.of(productBuilder.build()))
            val params = paramsBuilder.build()
            interactor.billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                // The lifetime price is the one-time offer's; it is kept and announced like ProductDetailsAndNativeAdListener's kind 2 does for subscriptions.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // A price is stored only for a product whose id equals the queried one and
                    // that has one-time offer details. Otherwise nothing is saved and no event is
                    // posted, though the disconnect check below still runs.
                    productDetailsList.find { it.productId == tempLifetimeId }?.oneTimePurchaseOfferDetails?.let {
                        MyApplication.getInstance().appSettingsModel.lifetimeFormattedPrice = it.formattedPrice
                        CommonUtil.saveAppSettings(interactor.context, MyApplication.getInstance().appSettingsModel)
                        interactor.context.postAppEvent("get_sku_details_success")
                    }
                }
                if (!interactor.subProductsRequested && !interactor.iapHistoryPending && !interactor.subHistoryPending) {
                    interactor.disconnectBilling()
                }
                interactor.iapProductsRequested = false
            }
        }

        /**
         * All three ids come from the same tier tests, so they always share one tier; in "ca" the
         * query asks for sub_weekly_tier_1, sub_monthly_tier_1 and sub_yearly_tier_1.
         */
        fun querySubProducts(interactor: IapInteractor) {
            var tempSubWeeklyId = "sub_weekly"
            var tempSubMonthlyId = "sub_monthly"
            var tempSubYearlyId = "sub_yearly"

            // Check the country and adjust the subscription product ids accordingly
            tempSubWeeklyId = when {
                interactor.isTier1Country -> "sub_weekly_tier_1"
                interactor.isTier2Country -> "sub_weekly_tier_2"
                else -> tempSubWeeklyId // Default value remains if not Tier 1 or Tier 2
            }

            tempSubMonthlyId = when {
                interactor.isTier1Country -> "sub_monthly_tier_1"
                interactor.isTier2Country -> "sub_monthly_tier_2"
                else -> tempSubMonthlyId // Default value remains if not Tier 1 or Tier 2
            }

            tempSubYearlyId = when {
                interactor.isTier1Country -> "sub_yearly_tier_1"
                interactor.isTier2Country -> "sub_yearly_tier_2"
                else -> tempSubYearlyId // Default value remains if not Tier 1 or Tier 2
            }

            // This method raises the flag but never lowers it. The response goes to
            // ProductDetailsAndNativeAdListener with the three ids and kind 2.
            interactor.subProductsRequested = true
            val paramsBuilder = QueryProductDetailsParams.newBuilder()
            val weeklyBuilder = QueryProductDetailsParams.Product.newBuilder()
            weeklyBuilder.setProductId(tempSubWeeklyId)
            weeklyBuilder.setProductType(BillingClient.ProductType.SUBS)
            val weeklyProduct = weeklyBuilder.build()
            val monthlyBuilder = QueryProductDetailsParams.Product.newBuilder()
            monthlyBuilder.setProductId(tempSubMonthlyId)
            monthlyBuilder.setProductType(BillingClient.ProductType.SUBS)
            val monthlyProduct = monthlyBuilder.build()
            val yearlyBuilder = QueryProductDetailsParams.Product.newBuilder()
            yearlyBuilder.setProductId(tempSubYearlyId)
            yearlyBuilder.setProductType(BillingClient.ProductType.SUBS)
            paramsBuilder.setProductList(
                ImmutableList.of(weeklyProduct, monthlyProduct, yearlyBuilder.build())
            )
            val queryProductDetailsParams = paramsBuilder.build()
            interactor.billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                com.google.firebase.firestore.core.ProductDetailsAndNativeAdListener(
                    interactor, tempSubWeeklyId, tempSubMonthlyId, tempSubYearlyId, 2
                )
            )
        }
    }


    /**
     * Once setup succeeds, always queries in-app and subscription history, and runs a price query
     * only when a cached price is missing. Each flag is set before its own async call, so the
     * completion checks see every query already issued.
     */
    class FetchBillingStateListener(private val interactor: IapInteractor) :
        BillingClientStateListener {

        override fun onBillingSetupFinished(billingSetUpResult: BillingResult) {
            if (billingSetUpResult.responseCode == BillingClient.BillingResponseCode.OK) {

                interactor.iapHistoryPending = true
                val iapHistoryBuilder = QueryPurchaseHistoryParams.newBuilder()
                iapHistoryBuilder.setProductType(BillingClient.ProductType.INAPP)
                interactor.billingClient.queryPurchaseHistoryAsync(
                    iapHistoryBuilder.build(),
                    QueryIapStateListener(interactor)
                )

                interactor.subHistoryPending = true
                val subHistoryBuilder = QueryPurchaseHistoryParams.newBuilder()
                subHistoryBuilder.setProductType(BillingClient.ProductType.SUBS)
                interactor.billingClient.queryPurchaseHistoryAsync(
                    subHistoryBuilder.build(),
                    QuerySubStateListener(interactor)
                )

                // A null or blank cached lifetime price triggers the lifetime price query; a price
                // saved earlier skips it.
                if (MyApplication.getInstance().appSettingsModel.lifetimeFormattedPrice.isNullOrBlank()) {
                    queryIapProducts(interactor)
                }

                // If any one of the three subscription prices is missing, all three are queried
                // again.
                if (MyApplication.getInstance().appSettingsModel.subWeeklyFormattedPrice.isNullOrBlank() ||
                    MyApplication.getInstance().appSettingsModel.subMonthlyFormattedPrice.isNullOrBlank() ||
                    MyApplication.getInstance().appSettingsModel.subYearlyFormattedPrice.isNullOrBlank()
                ) {
                    querySubProducts(interactor)
                }
            }
        }

        override fun onBillingServiceDisconnected() {
        }
    }

    /**
     * Connects, then looks up details for the one product asked for. It hands them, together with
     * the activity, to ProductDetailsAndNativeAdListener with kind 3.
     */
    class SubscribeListener(
        private val productId: String,
        private val productType: String,
        val interactor: IapInteractor,
        activity: BaseActivity<*, *, *>
    ) :
        BillingClientStateListener {
        /**
         * Holds the BaseActivity given to the constructor, typed as AppCompatActivity for the
         * kind-3 listener.
         */
        private val activity: AppCompatActivity

        init {
            this.activity = activity
        }

        override fun onBillingSetupFinished(billingSetUpResult: BillingResult) {
            if (billingSetUpResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val paramsBuilder = QueryProductDetailsParams.newBuilder()
                val productBuilder = QueryProductDetailsParams.Product.newBuilder()
                productBuilder.setProductId(productId)
                productBuilder.setProductType(productType)
                paramsBuilder.setProductList(ImmutableList.of(productBuilder.build()))
                val queryProductDetailsParams = paramsBuilder.build()
                interactor.billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    com.google.firebase.firestore.core.ProductDetailsAndNativeAdListener(
                        productId, productType, interactor, activity, 3
                    )
                )
            }
        }

        override fun onBillingServiceDisconnected() {
        }
    }
}
