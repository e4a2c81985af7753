/*
 * A FrameLayout that shows a formatted battery percentage in a child label, applies the chosen
 * font on the first update and holds a colour pair built lazily from app settings. Child views are
 * looked up by id on first use, so the layout must contain them by then. On the first percentage
 * update, a one-shot global layout listener is attached to the label and removes itself on the
 * next layout pass.
 */
package com.se.apps.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.ColorModel
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.setTextFont

class LayoutChargingAnimation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface Listener {
        fun onIsChargedChanged(isCharged: Boolean) {}
    }

    private var listener: Listener? = null

    /**
     * Lazy, so the same instance is passed to both add and remove; removal only matches that exact
     * object.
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
            if (panel == Panel.PERCENT) {
                lblPercentage.viewTreeObserver.run {
                    removeOnGlobalLayoutListener(globalLayoutListenerPercent)
                }
            }
        }
    }

    fun setPercentage(percentage: Int) {
        // The text is blank only before the first call, so the font and the layout listener are
        // applied once.
        if (lblPercentage.text.isNullOrBlank()) {
            // The font chosen in preview; setTextFont falls back to roboto_regular.
            lblPercentage.setTextFont(CommonUtil.getFontStyle(context))
            lblPercentage.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListenerPercent)
        }
        val ctx = lblPercentage.context
        lblPercentage.text = String.format(
            ctx.getString(R.string.value_percent),
            "$percentage",
        )
    }

    private val lblPercentage: TextView by lazy { findViewById<TextView>(R.id.lbl_percentage) }
    private val lblTime: TextView by lazy { findViewById<TextView>(R.id.lbl_time) }
    private val lblDate: TextView by lazy { findViewById<TextView>(R.id.lbl_date) }
    private val ltAnim: LottieAnimationView by lazy { findViewById<LottieAnimationView>(R.id.lt_anim) }
    /**
     * Read once on first access, so later changes to the settings do not reach this instance.
     */
    val selectedColorModel: ColorModel by lazy {
        ColorModel().apply {
            startColor = MyApplication.instance.appSettingsModel.selectedColorFirst
            endColor = MyApplication.instance.appSettingsModel.selectedColorSecond
        }
    }
}
