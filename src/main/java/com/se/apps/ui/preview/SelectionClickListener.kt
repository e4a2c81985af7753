/*
 * Handles a click on a picker row, with kind setting how primary and secondary are read. For color
 * (0) and font (1), primary is the row's model and secondary is its adapter. For any other kind,
 * primary is a BucketAdapter and secondary is a BucketModel. The color and font branches keep one
 * selection at a time: clicking an already selected row does nothing. Otherwise the first selected
 * item is cleared, the clicked item is marked, both rows are redrawn, and the adapter's callback
 * receives the model.
 */
package com.se.apps.ui.preview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.se.apps.data.model.BucketModel
import com.se.apps.data.model.ColorModel
import com.se.apps.data.model.FontModel
import com.se.apps.ui.selectphoto.BucketAdapter

/** Handles selection toggling for color, font, and bucket pickers. */
class SelectionClickListener(
    private val primary: Any,
    private val secondary: Any,
    private val holder: RecyclerView.ViewHolder,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Stays -1 when no item is selected yet, which skips the clearing step below.
        var selectedIndex = -1
        when (kind) {
            COLOR_SELECTION -> {
                val colorModel = primary as ColorModel
                if (!colorModel.isSelected) {
                    val adapter = secondary as ColorAdapter
                    // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is
                    // no longer bound to the adapter, and indexing the list with -1 throws.
                    val clickedIndex = (holder as ColorAdapter.ItemViewHolder).bindingAdapterPosition
                    val clickedItem = adapter.items[clickedIndex]
                    // The loop stops at the first selected item. For example, if item 2 is
                    // selected and item 5 is clicked, item 2 is cleared, item 5 is marked, and
                    // rows 2 and 5 are redrawn.
                    for ((index, item) in adapter.items.withIndex()) {
                        if (item.isSelected) {
                            selectedIndex = index
                            break
                        }
                    }
                    if (selectedIndex >= 0) {
                        adapter.items[selectedIndex].isSelected = false
                        adapter.notifyItemChanged(selectedIndex)
                    }
                    clickedItem.isSelected = true
                    adapter.notifyItemChanged(clickedIndex)
                    // The callback fires only when the selection actually changed, because an
                    // already selected model skips this whole block.
                    adapter.onColorSelected.invoke(colorModel)
                }
            }

            FONT_SELECTION -> {
                val fontModel = primary as FontModel
                // Same steps as the color branch, over fonts and adapter.callback.
                if (!fontModel.isSelected) {
                    val adapter = secondary as FontAdapter
                    val clickedIndex = (holder as FontAdapter.ItemViewHolder).bindingAdapterPosition
                    val clickedItem = adapter.fonts[clickedIndex]
                    for ((index, item) in adapter.fonts.withIndex()) {
                        if (item.isSelected) {
                            selectedIndex = index
                            break
                        }
                    }
                    if (selectedIndex >= 0) {
                        adapter.fonts[selectedIndex].isSelected = false
                        adapter.notifyItemChanged(selectedIndex)
                    }
                    clickedItem.isSelected = true
                    adapter.notifyItemChanged(clickedIndex)
                    adapter.callback.invoke(fontModel)
                }
            }

            else -> {
                // In this branch the roles swap: the adapter comes first and the model second.
                val adapter = primary as BucketAdapter
                val bucketModel = secondary as BucketModel
                // onItemClick is nullable, so when it is unset the click does nothing; when set,
                // it receives the model and the row's itemView.
                adapter.onItemClick?.invoke(bucketModel, (holder as BucketAdapter.ItemViewHolder).itemView)
            }
        }
    }

    companion object {
        private const val COLOR_SELECTION = 0
        private const val FONT_SELECTION = 1
    }
}
