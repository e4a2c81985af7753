/*
 * Once the percent label has been laid out, paints its text with a diagonal two-color gradient
 * built from the two colors selected in app settings. If no first color is set, it clears the
 * shader and uses the second color alone. The gradient box is the union of all text lines, trimmed
 * for font padding. Its two end points lie on a 45° line through the box center and are clamped
 * into the box.
 */
package com.se.apps.ui.splash

import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.view.ViewTreeObserver
import com.se.apps.util.MyApplication
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class PercentGradientLayoutListener(private val activity: SplashActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val textView = activity.binding.lblPercent
        // Unregistering first means later layout passes do not rebuild the shader; it removes
        // whatever listener the activity's globalLayoutListenerPercent holds.
        textView.viewTreeObserver.removeOnGlobalLayoutListener(activity.globalLayoutListenerPercent.value)
        val topColor = MyApplication.getInstance().appSettingsModel.selectedColorFirst
        topColor?.let { topColorV ->
            val bottomColor = MyApplication.getInstance().appSettingsModel.selectedColorSecond
            bottomColor?.let { bottomColorV ->
                val colors = intArrayOf(bottomColorV, topColorV)
                val layout = textView.layout
                // Layout is null until the text has been measured; in that case nothing is
                // changed.
                layout?.let { lay ->
                    val bounds = Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)
                    val lines = textView.lineCount
                    // Takes the widest left/right span over all lines, so centered or ragged lines
                    // are fully covered; edges are truncated to Int.
                    for (i in 0 until lines) {
                        val lineStart = lay.getLineLeft(i)
                        val lineEnd = lay.getLineRight(i)
                        if (lineStart < bounds.left)
                            bounds.left = lineStart.toInt()
                        if (lineEnd > bounds.right)
                            bounds.right = lineEnd.toInt()
                    }
                    bounds.top = lay.getLineTop(0)
                    bounds.bottom = lay.getLineBottom(textView.lineCount - 1)
                    // With font padding, line top and bottom reach the font's outer top and
                    // bottom; moving by (ascent - top) and (bottom - descent) pulls the box in to
                    // ascent and descent.
                    if (textView.includeFontPadding) {
                        val fontInfo = textView.paint.fontMetrics
                        bounds.top += (fontInfo.ascent - fontInfo.top).toInt()
                        bounds.bottom -= (fontInfo.bottom - fontInfo.descent).toInt()
                    }
                    val gradientAngle = 45f
                    val gradientAngleRadians = gradientAngle * Math.PI / 180f
                    // Half the box diagonal; for a 300x100 box, sqrt(100² + 300²) / 2 ≈ 158.1.
                    val diagLen = sqrt(
                        (bounds.bottom - bounds.top).toDouble().pow(2.0) + (bounds.right - bounds.left).toDouble()
                            .pow(2.0)
                    ) / 2
                    val cx = bounds.left + (bounds.right - bounds.left) / 2f
                    val cy = bounds.top + (bounds.bottom - bounds.top) / 2f

                    // Example, box 0..300 by 0..100: the center is (150, 50) and the offset is
                    // 158.1·cos45° ≈ 111.8, so the start is (38.2, -61.8), clamped to (38.2, 0),
                    // and the end is (261.8, 161.8), clamped to (261.8, 100); CLAMP repeats the
                    // end colors beyond them.
                    val gradient = LinearGradient(
                        max(
                            bounds.left.toDouble(),
                            min(cx - diagLen * cos(gradientAngleRadians), bounds.right.toDouble())
                        ).toFloat(),
                        min(
                            bounds.bottom.toDouble(),
                            max(cy - diagLen * sin(gradientAngleRadians), bounds.top.toDouble())
                        ).toFloat(),
                        max(
                            bounds.left.toDouble(),
                            min(cx + diagLen * cos(gradientAngleRadians), bounds.right.toDouble())
                        ).toFloat(),
                        min(
                            bounds.bottom.toDouble(),
                            max(cy + diagLen * sin(gradientAngleRadians), bounds.top.toDouble())
                        ).toFloat(),
                        colors, null, Shader.TileMode.CLAMP
                    )
                    textView.setTextColor(bottomColorV)
                    // While a shader is on the paint, text is drawn with the gradient rather than
                    // the solid text color set above.
                    textView.paint.shader = gradient
                }
            }
            // Non-null result so the fallback below only runs without a top color
            topColorV
        } ?: kotlin.run {
            // Reached only when the first color is null; if the second color is null too, nothing
            // changes.
            val bottomColor = MyApplication.getInstance().appSettingsModel.selectedColorSecond
            bottomColor?.let { bottomColorV ->
                textView.paint.shader = null
                textView.setTextColor(bottomColorV)
            }
        }
    }

}
