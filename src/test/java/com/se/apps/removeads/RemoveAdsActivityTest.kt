/*
 * Checks the remove-ads plans screen: its four plan buttons with prices taken from the saved
 * settings, the radio selection, the subscribe call reaching the billing client, the privacy link,
 * the close button and the thank-you path after a purchase. It also checks how a product details
 * reply is stored and announced. setUp runs Rx work inline and writes four formatted prices into
 * appSettingsModel before any launch, so the screen reads them when it is created. tearDown
 * destroys the single launched controller and resets the schedulers.
 */
package com.se.apps.removeads

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.battery.charginganimation.funcharger.R
import com.google.firebase.firestore.core.ProductDetailsAndNativeAdListener
import com.se.apps.AppDriver
import com.se.apps.AppDriver.safeClick
import com.se.apps.data.interactor.IapInteractor
import com.se.apps.ui.removeads.RemoveAdsActivity
import com.se.apps.util.MyApplication
import com.se.apps.util.RxBus
import com.se.apps.util.SafeOnClickListener
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // screenshots with text
class RemoveAdsActivityTest {
    private val app get() = MyApplication.getInstance()
    /**
     * The activity launched by the current test, or null if none was launched, for tearDown.
     */
    private var controller: ActivityController<RemoveAdsActivity>? = null

    private fun launch() = Robolectric.buildActivity(RemoveAdsActivity::class.java).setup().also { controller = it }.get()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        app.appSettingsModel.apply {
            // The dollar signs are escaped so Kotlin does not read them as string templates.
            subWeeklyFormattedPrice = "\$1.99"; subMonthlyFormattedPrice = "\$4.99"
            subYearlyFormattedPrice = "\$19.99"; lifetimeFormattedPrice = "\$39.99"
        }
    }

    @After
    fun tearDown() {
        controller?.destroy() // unsubscribes from the shared RxBus
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * The resource id the radio image's drawable was created from, compared against
     * ic_radio_selected or ic_radio_unselected.
     */
    private fun radio(v: android.widget.ImageView) = shadowOf(v.drawable).createdFromResId

    @Test
    fun plansWithPricesYearlySelectedSelectionMovesAndSubscribeAnswersUnpaid() {
        val a = launch()
        val b = a.binding
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(b.btnSubWeekly, b.btnSubMonthly, b.btnSubYearly, b.btnSubLifetime).map { it.visibility })
        assertEquals(listOf("\$1.99", "\$4.99", "\$19.99", "\$39.99"),
            listOf(b.lblPriceWeekly, b.lblPriceMonthly, b.lblPriceYearly, b.lblPriceLifetime).map { it.text.toString() })
        // Yearly is the plan selected at start.
        assertEquals(R.drawable.ic_radio_selected, radio(b.imgYearlyOption))
        AppDriver.screenshot(a, File("target/screenshots/removeads_plans.png"))
        // Choosing monthly selects its radio and unselects yearly.
        safeClick(b.btnSubMonthly)
        assertEquals(R.drawable.ic_radio_selected, radio(b.imgMonthlyOption))
        assertEquals(R.drawable.ic_radio_unselected, radio(b.imgYearlyOption))

        safeClick(b.btnSubscribe)
        // Two seconds of looper time let the billing connection attempt and any posted callbacks
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The served billing library was reached: with no Play billing service it never connects.
        assertTrue(a.presenter.iapInteractor.isInitialized())
        assertFalse(a.presenter.iapInteractor.value.billingClient.isReady)
        // Nothing was bought, so currentSubPlan stays null and the screen stays open.
        assertNull(app.appSettingsModel.currentSubPlan)
        assertFalse(a.isFinishing)
        AppDriver.screenshot(a, File("target/screenshots/removeads_after_subscribe_unpaid.png"))
    }

    @Test
    fun privacyLinkOpensPolicyAndCloseFinishes() {
        val a = launch()
        val text = a.binding.lblSubMessage.text as Spanned
        // single() requires exactly one clickable span in the message; clicking it starts an
        // ACTION_VIEW intent with an https link.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(a.binding.lblSubMessage)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.startsWith("https://"))
        // The close image finishes the screen.
        safeClick(a.binding.imgCloseActivity)
        assertTrue(a.isFinishing)
    }

    @Test
    fun purchaseEventThanksAndCloses() {
        val a = launch()
        a.presenter.iapInteractor.value.applyPurchasedSku("sub_yearly") // only a real purchase reaches this in the app
        assertEquals(a.getString(R.string.thanks_for_purchasing), ShadowToast.getTextOfLatestToast())
        // sub_yearly is stored as plan 2; the thanks toast appears at once, but the screen
        // finishes only after a delay, reached here by idling two seconds.
        assertEquals(2, app.appSettingsModel.currentSubPlan)
        assertFalse(a.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(a.isFinishing)
    }

    @Test
    fun subscriptionPricesAreStoredAndAnnounced() {
        val events = ArrayList<String?>()
        val sub = RxBus.observeEvents().subscribe { events.add(it.eventName) }
        // ProductDetails is built through its non-public String constructor from JSON giving
        // sub_weekly one offer whose only pricing phase has formattedPrice €2.49.
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("""{"productId":"sub_weekly","type":"subs","subscriptionOfferDetails":[{"offerIdToken":"t","pricingPhases":[{"formattedPrice":"€2.49"}]}]}""")
        // subProductsRequested starts true, so the test can see the reply reset it to false.
        val interactor = IapInteractor(app).apply { subProductsRequested = true }
        // Given the three subscription ids and 2, the listener is fed an OK result with the weekly
        // details, the same call a billing query reply makes.
        ProductDetailsAndNativeAdListener(interactor, "sub_weekly", "sub_monthly", "sub_yearly", 2)
            .onProductDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(details))
        // Disposed before the asserts, so events holds only what the reply posted.
        sub.dispose()
        // The weekly price lands in the settings and in the persisted JSON; exactly one
        // get_sku_details_success event is posted, and no plan is set.
        assertEquals("€2.49", app.appSettingsModel.subWeeklyFormattedPrice)
        assertTrue(app.sharedPreferences.getString("app_settings_model", "")!!.contains("€2.49"))
        assertEquals(listOf<String?>("get_sku_details_success"), events)
        assertFalse(interactor.subProductsRequested)
        assertNull(app.appSettingsModel.currentSubPlan)
    }
}
