package com.google.firebase.firestore.core

import android.text.TextUtils
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.internal.ads.zzbtx
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Timestamp
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.local.LocalStore
import com.google.firebase.firestore.util.Assert
import com.google.firebase.firestore.util.AsyncQueue
import com.google.firebase.firestore.util.Listener
import com.google.firebase.firestore.util.Supplier
import com.se.apps.data.interactor.IapInteractor
import com.se.apps.util.AdsManager
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.doNothing
import com.se.apps.util.extension.postAppEvent
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each callback casts the four untyped slots to its own types. The constructor arguments must be
 * in the order that callback reads them, or the casts throw ClassCastException. The kind value
 * only matters in d.
 */
class b(
    @JvmField val primary: Any?,
    @JvmField val secondary: Serializable?,
    @JvmField val tertiary: Any?,
    @JvmField val quaternary: Any?,
    @JvmField val kind: Int
) : Listener<User>, Supplier<Any?>, ProductDetailsResponseListener,
    NativeAd.OnNativeAdLoadedListener {

    /**
     * The slots are the container, the load callback, the AdsManager and an optional layout id. A
     * null container skips populating the view, but the callback still receives the ad.
     */
    override fun a(nativeAd: zzbtx) {
        val adContainer = primary as ViewGroup?
        @Suppress("UNCHECKED_CAST")
        val onAdLoaded = secondary as (zzbtx) -> Unit
        val adsManager = tertiary as AdsManager
        val layoutId = quaternary as Int?
        AdsManager.testDeviceIds
        adContainer?.let { adViewContainer ->
            AdsManager.populateUnifiedNativeAdView(nativeAd, adViewContainer, layoutId)
        }
        onAdLoaded(nativeAd)
    }

    /**
     * With kind 2, the slots are the interactor and then the weekly, monthly and yearly product
     * ids. With any other kind, they are the sku, product type, interactor and activity.
     */
    override fun d(
        billingResult: BillingResult,
        productDetailsList: ArrayList<ProductDetails>
    ) {
        // Kind 2 stores the subscription prices; any other kind starts the purchase flow.
        when (kind) {
            2 -> {
                val adapter = primary as IapInteractor
                val subWeekly = secondary as String
                val subMonthly = tertiary as String
                val subYearly = quaternary as String
                // A non-OK response stores no prices, but it still reaches the disconnect check
                // below.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val size = productDetailsList.size
                    val context = adapter.context
                    context.doNothing()
                    if (productDetailsList.isNotEmpty()) {
                        for (skuDetail in productDetailsList) {
                            if ("subs" == skuDetail.productType) {
                                // Only the first pricing phase of the first offer is stored.
                                // Products with no offer or no phase leave their price unchanged,
                                // and ids matching none of the three are ignored.
                                skuDetail.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.let { pricingPhase ->
                                    when (skuDetail.productId) {
                                        subWeekly -> {
                                            MyApplication.getInstance()
                                                .appSettingsModel.setWeeklyPrice(pricingPhase.a)
                                        }
                                        subMonthly -> {
                                            MyApplication.getInstance()
                                                .appSettingsModel.setMonthlyPrice(pricingPhase.a)
                                        }
                                        subYearly -> {
                                            MyApplication.getInstance()
                                                .appSettingsModel.setYearlyPrice(pricingPhase.a)
                                        }
                                    }
                                }
                            }
                        }
                        // Settings are saved and the success event is posted whenever the list is
                        // non-empty, even if no product id matched.
                        CommonUtil.saveAppSettings(
                            context,
                            MyApplication.getInstance().appSettingsModel
                        )
                        context.postAppEvent("get_sku_details_success")
                    }
                }
                with(adapter) {
                    // Billing is disconnected only when no product request and no history query is
                    // still outstanding. This request's own flag is cleared either way, including
                    // after a non-OK response.
                    if (!iapProductsRequested && !iapHistoryPending && !subHistoryPending) {
                        disconnectBilling()
                    }
                    subProductsRequested = false
                }
            }
            else -> {
                val sku = primary as String
                val type = secondary as String
                val adapter = tertiary as IapInteractor
                val activity = quaternary as AppCompatActivity
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (productDetails in productDetailsList) {
                        // Products whose id differs from sku are skipped.
                        if (productDetails.productId == sku) {
                            val productDetailsParams = if (type == BillingClient.ProductType.SUBS) {
                                // A subscription uses the first offer's token. A null offer list
                                // or a null token gives null params, and then no flow is launched.
                                productDetails.subscriptionOfferDetails?.get(0)?.offerToken?.let { selectedOfferToken ->
                                    BillingFlowParams.ProductDetailsParams.Builder()
                                        .apply {
                                            a = productDetails
                                            if (productDetails.a() != null) {
                                                val oneTimeOffer = productDetails.a()
                                                if (oneTimeOffer.b != null) {
                                                    b = oneTimeOffer.b
                                                }
                                            }
                                            if (TextUtils.isEmpty(selectedOfferToken)) {
                                                throw IllegalArgumentException("offerToken can not be empty")
                                            }
                                            // The subscription offer token overwrites any one-time
                                            // offer token set just above.
                                            b = selectedOfferToken
                                            if (a == null) {
                                                throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
                                            }
                                        }
                                        .let { BillingFlowParams.ProductDetailsParams(it) }
                                }
                            } else {
                                BillingFlowParams.ProductDetailsParams.Builder()
                                    .apply {
                                        a = productDetails
                                        if (productDetails.a() != null) {
                                            val oneTimeOffer = productDetails.a()
                                            if (oneTimeOffer.b != null) {
                                                b = oneTimeOffer.b
                                            }
                                        }
                                        if (a == null) {
                                            throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
                                        }
                                        // A non-subscription type is rejected here if its product
                                        // has subscription offers but no token was set.
                                        if (a.subscriptionOfferDetails != null && b == null) {
                                            throw NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.")
                                        }
                                    }
                                    .let { BillingFlowParams.ProductDetailsParams(it) }
                            }
                            productDetailsParams?.let { params ->
                                val flowBuilder = BillingFlowParams.Builder()
                                val paramsList = ArrayList(listOf(params))
                                flowBuilder.a = paramsList
                                flowBuilder.b = true
                                val hasProducts = paramsList.isNotEmpty()
                                if (!hasProducts) {
                                    throw IllegalArgumentException("Details of the products must be provided.")
                                }
                                val firstParams = flowBuilder.a[0] as BillingFlowParams.ProductDetailsParams
                                // The first entry fixes the expected product type. Entries typed
                                // "play_pass_subs" are exempt from both the type check and the
                                // package check. With the single product built here, neither loop
                                // can throw.
                                for (index in 0 until flowBuilder.a.size) {
                                    val currentParams = flowBuilder.a[index] as BillingFlowParams.ProductDetailsParams?
                                        ?: throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                                    if (index != 0) {
                                        val currentDetails = currentParams.a
                                        if (currentDetails.productType != firstParams.a.productType &&
                                            currentDetails.productType != "play_pass_subs"
                                        ) {
                                            throw IllegalArgumentException("All products should have same ProductType.")
                                        }
                                    }
                                }
                                val packageName = firstParams.a.b.optString("packageName")
                                for (item in flowBuilder.a) {
                                    val currentParams = item as BillingFlowParams.ProductDetailsParams
                                    if (firstParams.a.productType != "play_pass_subs" &&
                                        currentParams.a.productType != "play_pass_subs" &&
                                        packageName != currentParams.a.b.optString("packageName")
                                    ) {
                                        throw IllegalArgumentException("All products must have the same package name.")
                                    }
                                }
                                val flowParams = BillingFlowParams()
                                flowParams.a = hasProducts &&
                                        (flowBuilder.a[0] as BillingFlowParams.ProductDetailsParams).a.b
                                            .optString("packageName").isNotEmpty()
                                flowParams.b = null
                                flowParams.c = null
                                val updateBuilder = flowBuilder.c
                                val hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
                                val hasExternalTransactionId = !TextUtils.isEmpty(null)
                                if (hasOldPurchase && hasExternalTransactionId) {
                                    throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                                }
                                if (!updateBuilder.a && !hasOldPurchase && !hasExternalTransactionId) {
                                    throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
                                }
                                val updateParams = BillingFlowParams.SubscriptionUpdateParams()
                                updateParams.a = null
                                updateParams.c = 0
                                updateParams.b = null
                                flowParams.d = updateParams
                                flowParams.f = ArrayList()
                                flowParams.g = flowBuilder.b
                                val productList = flowBuilder.a
                                flowParams.e = if (productList != null) zzai.t(productList) else zzai.v()
                                // ITEM_ALREADY_OWNED means the product is already held, so it is
                                // applied locally. All other response codes are left unhandled
                                // here.
                                if (adapter.billingClient.launchBillingFlow(activity, flowParams).responseCode ==
                                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                                ) {
                                    adapter.applyPurchasedSku(sku)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * compareAndSet lets exactly one call complete the first-user task, even when calls race on
     * different threads. Every later user change is posted to the queue instead.
     */
    override fun k(user: User) {
        val client = primary as FirestoreClient
        val alreadyCalled = secondary as AtomicBoolean
        @Suppress("UNCHECKED_CAST")
        val source = tertiary as TaskCompletionSource<User>
        val queue = quaternary as AsyncQueue
        client.run {
            // Only the first user change completes the first-user task; later ones are queued.
            if (alreadyCalled.compareAndSet(false, true)) {
                Assert.b(!source.a.q(), "Already fulfilled first user task")
                source.b(user)
            } else {
                queue.c(androidx.constraintlayout.motion.widget.a_2(client, 21, user))
            }
        }
    }

    /**
     * The work is deferred: LocalStore.a runs with the captured arguments only when get is called,
     * and it runs again on each call.
     */
    override fun get(): Any? {
        val localStore = primary as LocalStore
        val queryResults = secondary as Set<*>
        val references = tertiary as List<*>
        val localWriteTime = quaternary as Timestamp
        return LocalStore.a(localStore, queryResults, references, localWriteTime)
    }
}
