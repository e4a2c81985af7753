/*
 * Lists color choices in a RecyclerView: every item but the last is a swatch, and the last is a
 * color wheel paired with a gradient seek bar. A swatch draws either a two-color gradient or a
 * single tinted color, and a blue border marks the selected model. Selection lives in the
 * isSelected flags of items, which both holder types share. Tapping a swatch goes through
 * SelectionClickListener. A seek bar change clears the current flag, stores the picked color on
 * the last model and reports it through onColorSelected.
 */
package com.se.apps.ui.preview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.battery.charginganimation.funcharger.R
import com.github.norvebex.colorwheel.ColorWheel
import com.github.norvebex.colorwheel.gradientseekbar.GradientSeekBar
import com.makeramen.roundedimageview.RoundedImageView
import com.se.apps.data.model.ColorModel
import com.se.apps.util.extension.loadImage

class ColorAdapter(
    ctx: Context,
    val items: ArrayList<ColorModel>,
    val onColorSelected: (color: ColorModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context
    private val viewTypeColor = 1
    private val viewTypeColorWheel = 2
    private val layoutInflater by lazy { LayoutInflater.from(context) }
    /**
     * These colors are resolved lazily, so resources are read only on the first bind that needs
     * them.
     */
    private val colorBlue by lazy { ContextCompat.getColor(context, R.color.blue) }
    private val colorTransparent by lazy { ContextCompat.getColor(context, R.color.transparent) }
    private val colorPrimary by lazy { ContextCompat.getColor(context, R.color.colorPrimary) }

    init {
        context = ctx
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than viewTypeColor inflates the wheel layout.
        return when {
            viewType == viewTypeColor -> {
                val view = layoutInflater.inflate(R.layout.item_color, parent, false)
                ItemViewHolder(view)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.item_color_wheel, parent, false)
                ItemColorWheelHolder(view)
            }
        }
    }

    // The last item is always the color wheel
    override fun getItemViewType(position: Int): Int {
        // With 5 items, position 4 gets viewTypeColorWheel and positions 0 to 3 get viewTypeColor.
        // An empty list gives size - 1 = -1, which matches no position.
        return when (position) {
            items.size - 1 -> viewTypeColorWheel
            else -> viewTypeColor
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (itemCount > 0) {
            val model = items[position]

            when (holder) {
                is ItemViewHolder -> {
                    val colorImage = holder.colorImage
                    val endColor = model.endColor
                    // A non-null endColor marks a gradient swatch, with startColor and endColor as
                    // the two ends of the gradient.
                    if (endColor != null) {
                        val startColor = model.startColor
                        if (startColor != null) {
                            colorImage.loadImage(createSoftGradient(startColor, endColor))
                            // The transparent filter lets the gradient show through; a two-color
                            // entry with a null startColor is left untinted.
                            colorImage.setColorFilter(colorTransparent)
                        }
                    } else {
                        // Single-color entries fall back to colorPrimary when startColor is null.
                        val colorFilter: Int = model.startColor ?: colorPrimary
                        colorImage.setColorFilter(colorFilter)
                    }
                    // The border is set on every bind because a recycled holder would otherwise
                    // keep the previous item's border.
                    val colorBorder = if (model.isSelected) colorBlue else colorTransparent
                    colorImage.setBorderColor(colorBorder)
                    // SelectionClickListener moves the selection to the tapped model, then reports it.
                    holder.itemView.setOnClickListener(SelectionClickListener(model, this, holder, 0))
                }
                is ItemColorWheelHolder -> {
                    // Wheel picks only change the seek bar's end color; nothing is reported until
                    // the seek bar itself changes.
                    holder.colorWheel.colorChangeListener = { color ->
                        holder.gradientSeekBar.endColor = color
                    }
                    holder.gradientSeekBar.colorChangeListener = { _, color ->
                        items.indexOfFirst { it.isSelected }.let {
                            if (it >= 0) {
                                items[it].isSelected = false
                                notifyItemChanged(it)
                            }
                        }
                        model.startColor = color
                        onColorSelected.invoke(model)
                    }
                }
            }
        }
    }

    // Linear top-left to bottom-right gradient between the two colors
    private fun createSoftGradient(startColor: Int, endColor: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColors(intArrayOf(startColor, endColor))
            setOrientation(GradientDrawable.Orientation.TL_BR)
            setGradientType(GradientDrawable.LINEAR_GRADIENT)
            setShape(GradientDrawable.RECTANGLE)
        }
    }

    /**
     * Holder for a swatch, whose tint, image and border are set on each bind.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val defaultType = 0
        val colorImage: RoundedImageView = itemView.findViewById(R.id.img_color)
    }

    /**
     * Holder for the last position; both of its listeners are reassigned on every bind.
     */
    inner class ItemColorWheelHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorWheel: ColorWheel = itemView.findViewById(R.id.color_wheel)
        val gradientSeekBar: GradientSeekBar = itemView.findViewById(R.id.gsb_color)
    }
}
