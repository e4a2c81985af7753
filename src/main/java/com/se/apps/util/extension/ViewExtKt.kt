/*
 * View extension helpers: load a font with a fallback, route clicks through SafeOnClickListener,
 * size images, toggle visibility and colour a progress ring by battery level.
 */
package com.se.apps.util.extension

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.battery.charginganimation.funcharger.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.se.apps.util.SafeOnClickListener

fun TextView.setTextFont(fontRes: Int) {
    // Any exception while loading fontRes, such as a missing resource, falls back to
    // roboto_regular.
    val tf = try {
        ResourcesCompat.getFont(context, fontRes)
    } catch (e: Exception) {
        ResourcesCompat.getFont(context, R.font.roboto_regular)
    }
    setTypeface(tf)
}

fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
    // Each click goes through a SafeOnClickListener built with 300L before reaching onSafeClick.
    val safeClickListener = SafeOnClickListener(300L) { onSafeClick(it) }
    setOnClickListener(safeClickListener)
}

fun ImageView.setImageSize(width: Int) {
    layoutParams.width = width
    // Height is width times 1.4, truncated toward zero: width 75 gives 105. Layout params must
    // already be set.
    layoutParams.height = (width * 1.4F).toInt()
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun CircularProgressIndicator.setIndicatorColorByPercent(percentage: Int) {
    // Anything outside 0..49, including negatives and values above 100, gets the OK colour: 15 is
    // low, 16 normal, 50 OK.
    when (percentage) {
        in 0..15 -> {
            setIndicatorColor(ContextCompat.getColor(context, R.color.colorBatteryPercentageLow))
        }

        in 16..49 -> {
            setIndicatorColor(ContextCompat.getColor(context, R.color.colorBatteryPercentageNormal))
        }

        else -> {
            setIndicatorColor(ContextCompat.getColor(context, R.color.colorBatteryPercentageOK))
        }
    }
}

fun TextView.setTextColorRes(colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}
