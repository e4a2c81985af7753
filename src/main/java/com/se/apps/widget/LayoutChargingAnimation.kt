package com.se.apps.widget

import android.content.Context
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.ColorModel
import com.se.apps.util.extension.setTextFont

class LayoutChargingAnimation(context: Context) : FrameLayout(context) {

    interface Listener {
        fun onIsChargedChanged(isCharged: Boolean) {}
    }

    private var listener: Listener? = null

    /**
     * Lazy, so the same instance is added and later removed, since removal matches by reference.
     */
    private val globalLayoutListenerPercent by lazy { PanelLayoutListener(Panel.PERCENT) }
    private val globalLayoutListenerTime by lazy { PanelLayoutListener(Panel.TIME) }
    private val globalLayoutListenerDate by lazy { PanelLayoutListener(Panel.DATE) }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private inner class PanelLayoutListener(private val panel: Panel) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Only the percent listener acts. It detaches itself on the first layout pass, so it
            // fires once per registration.
            if (panel == Panel.PERCENT) {
                lblPercentage.viewTreeObserver.run {
                    removeOnGlobalLayoutListener(globalLayoutListenerPercent)
                }
            }
        }
    }

    private fun setPercentage(percentage: Int) {
        // Blank text marks the first update, so font setup and listener registration happen once.
        if (lblPercentage.text.isNullOrBlank()) {
            // Id 0 is not a valid font, so this relies on setTextFont falling back to
            // roboto_regular.
            lblPercentage.setTextFont(0)
            lblPercentage.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListenerPercent)
        }
        val ctx = lblPercentage.context
        // The number fills the value_percent placeholder, e.g. 42.
        lblPercentage.text = String.format(
            ctx.getString(R.string.value_percent),
            "$percentage",
        )
    }

    private val lblPercentage: TextView by lazy { findViewById<TextView>(R.id.lblPercentage) }
    private val lblTime: TextView by lazy { findViewById<TextView>(R.id.lblTime) }
    private val lblDate: TextView by lazy { findViewById<TextView>(R.id.lblDate) }
    private val ltAnim: LottieAnimationView by lazy { findViewById<LottieAnimationView>(R.id.ltAnim) }
    private val selectedColorModel: ColorModel by lazy { TODO() }
}
