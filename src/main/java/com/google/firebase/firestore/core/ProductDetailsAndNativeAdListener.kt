/*
 * Acts as one listener object for two unrelated callbacks: a native ad finishing its load and a
 * Play Billing product-details query returning. When an ad loads, it fills the given container
 * through AdsManager if one was passed, then hands the ad to the supplied callback. For product
 * details, kind 2 copies subscription prices into the shared app settings, saves them, posts an
 * event, and then lets the interactor's request flags decide whether billing is disconnected. Any
 * other kind starts a purchase flow for one product id.
 */
package com.google.firebase.firestore.core

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.google.android.gms.ads.nativead.NativeAd
import com.se.apps.data.interactor.IapInteractor
import com.se.apps.util.AdsManager
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.doNothing
import com.se.apps.util.extension.postAppEvent
import java.io.Serializable

/**
 * Each callback casts the four untyped slots to its own types. The constructor arguments must be
 * in the order that callback reads them, or the casts throw ClassCastException. The kind value
 * only matters in onProductDetailsResponse.
 */
class ProductDetailsAndNativeAdListener(
    @JvmField val primary: Any?,
    @JvmField val secondary: Serializable?,
    @JvmField val tertiary: Any?,
    @JvmField val quaternary: Any?,
    @JvmField val kind: Int
) : ProductDetailsResponseListener,
    NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // A null container skips filling the view, but the callback below still receives the ad.
        val adContainer = primary as ViewGroup?
        @Suppress("UNCHECKED_CAST")
        val onAdLoaded = secondary as (NativeAd) -> Unit
        val adsManager = tertiary as AdsManager
        // A null layoutId is passed through unchanged to populateUnifiedNativeAdView.
        val layoutId = quaternary as Int?
        adContainer?.let { adViewContainer ->
            AdsManager.populateUnifiedNativeAdView(nativeAd, adViewContainer, layoutId)
        }
        onAdLoaded(nativeAd)
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        // Kind 2 stores the subscription prices; any other kind starts the purchase flow.
        when (kind) {
            2 -> {
                val adapter = primary as IapInteractor
                val subWeekly = secondary as String
                val subMonthly = tertiary as String
                val subYearly = quaternary as String
                // On a non-OK response no price changes, but the disconnect check further down
                // still runs.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val context = adapter.context
                    context.doNothing()
                    // An empty list skips the save and the success event, so both happen only when
                    // at least one product came back.
                    if (productDetailsList.isNotEmpty()) {
                        for (skuDetail in productDetailsList) {
                            if ("subs" == skuDetail.productType) {
                                // Only the first offer and its first pricing phase are read, so if
                                // an introductory phase comes first, its price is stored. A
                                // missing offer or phase leaves the stored price as it was.
                                skuDetail.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.let { pricingPhase ->
                                    when (skuDetail.productId) {
                                        // Ids matching none of the three are ignored. If two slots
                                        // hold the same id, only the first matching branch runs.
                                        subWeekly -> {
                                            MyApplication.getInstance()
                                                .appSettingsModel.subWeeklyFormattedPrice = pricingPhase.formattedPrice
                                        }
                                        subMonthly -> {
                                            MyApplication.getInstance()
                                                .appSettingsModel.subMonthlyFormattedPrice = pricingPhase.formattedPrice
                                        }
                                        subYearly -> {
                                            MyApplication.getInstance()
                                                .appSettingsModel.subYearlyFormattedPrice = pricingPhase.formattedPrice
                                        }
                                    }
                                }
                            }
                        }
                        // Saves once after the loop, so all the updated prices are persisted
                        // together.
                        CommonUtil.saveAppSettings(
                            context,
                            MyApplication.getInstance().appSettingsModel
                        )
                        context.postAppEvent("get_sku_details_success")
                    }
                }
                with(adapter) {
                    // Disconnects only when no product or history request is still outstanding on
                    // the interactor. This runs whether or not the query succeeded.
                    if (!iapProductsRequested && !iapHistoryPending && !subHistoryPending) {
                        disconnectBilling()
                    }
                    // Marks this subscription query as finished on every path, including a failed
                    // response.
                    subProductsRequested = false
                }
            }
            else -> {
                val sku = primary as String
                val type = secondary as String
                val adapter = tertiary as IapInteractor
                val activity = quaternary as AppCompatActivity
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // With a non-OK response nothing happens. Every returned product whose id
                    // equals sku gets its own flow attempt.
                    for (productDetails in productDetailsList) {
                        if (productDetails.productId == sku) {
                            val productDetailsParams = if (type == BillingClient.ProductType.SUBS) {
                                // A subscription needs an offer token, and the first offer's token
                                // is used. If offer details are null, params stays null and no
                                // flow starts.
                                productDetails.subscriptionOfferDetails?.get(0)?.offerToken?.let { selectedOfferToken ->
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(selectedOfferToken)
                                        .build()
                                }
                            } else {
                                // One-time products are built without an offer token.
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                            }
                            productDetailsParams?.let { params ->
                                val flowBuilder = BillingFlowParams.newBuilder()
                                val paramsList = ArrayList(listOf(params))
                                flowBuilder.setProductDetailsParamsList(paramsList)
                                flowBuilder.setIsOfferPersonalized(true)
                                val flowParams = flowBuilder.build()
                                // Only ITEM_ALREADY_OWNED is acted on here, by passing sku to
                                // applyPurchasedSku. Other launch response codes get no handling
                                // in this method.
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
}
