/*
 * Handles row clicks for several adapters in one class. viewType picks a branch, and that branch
 * casts both adapter and data, so a mismatched pair throws ClassCastException only when the row is
 * clicked. Types 0 and 3 receive a view holder and keep single selection inline. Type 1 hands the
 * holder's position to RingtoneAdapter.selectItem. The remaining types pass a model to the
 * adapter's own click handler.
 */
package com.se.apps.ui.batteryalarm

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.se.apps.data.model.AnimModel
import com.se.apps.data.model.PhotoModel
import com.se.apps.ui.category.AnimAdapter
import com.se.apps.ui.language.LanguageAdapter
import com.se.apps.ui.main.AnimTrendAdapter
import com.se.apps.ui.selectphoto.gallery.GalleryAdapter
import com.se.apps.ui.selectphoto.wallpaper.WallpaperAdapter

// Click listener shared by several adapters; viewType selects which adapter's action runs.
class ItemClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val data: Any, private val viewType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (viewType) {

            0 -> {
                val vh = data as AlarmRepeatAdapter.ItemViewHolder
                (adapter as AlarmRepeatAdapter).let { repeatAdapter ->
                    val pos = vh.bindingAdapterPosition
                    val item = repeatAdapter.items[pos]
                    // Clicking a row that is already enabled does nothing, so a click can never
                    // leave the list with no enabled row.
                    if (!item.enabled) {
                        repeatAdapter.items.firstOrNull { it.enabled }?.let { selected ->
                            selected.enabled = false
                            repeatAdapter.notifyItemChanged(repeatAdapter.items.indexOf(selected))
                        }
                        // Example: with flags [false, true, false], clicking row 2 clears row 1
                        // and notifies it, then sets row 2 to true and notifies it, giving [false,
                        // false, true].
                        item.enabled = !item.enabled
                        repeatAdapter.notifyItemChanged(pos)
                    }
                }
            }


            1 -> {
                val vh = data as RingtoneAdapter.ItemViewHolder
                (adapter as RingtoneAdapter).selectItem(vh.bindingAdapterPosition)

            }


            2 -> {
                val model = data as AnimModel
                (adapter as AnimAdapter).onItemClick(model)

            }

            3 -> {
                val vh = data as LanguageAdapter.ItemViewHolder
                (adapter as LanguageAdapter).let { languageAdapter ->
                    val pos = vh.bindingAdapterPosition
                    val item = languageAdapter.items[pos]
                    // This is the same single-selection routine as type 0, applied to the language
                    // items' selected flag.
                    if (!item.selected) {
                        languageAdapter.items.firstOrNull { it.selected }?.let { selected ->
                            selected.selected = false
                            languageAdapter.notifyItemChanged(languageAdapter.items.indexOf(selected))
                        }
                        item.selected = !item.selected
                        languageAdapter.notifyItemChanged(pos)
                    }
                }

            }

            4 -> {
                // The fully qualified name is needed because the imported AnimAdapter comes from
                // the category package, not from main.
                val model = data as AnimModel
                (adapter as com.se.apps.ui.main.AnimAdapter).onItemClick(model)

            }

            5 -> {
                val model = data as AnimModel
                (adapter as AnimTrendAdapter).onItemClick(model)

            }

            6 -> {
                val model = data as PhotoModel
                (adapter as GalleryAdapter).onPhotoClick(model)

            }

            else -> {
                // Every viewType above 6 ends up here, so data must then be a PhotoModel and
                // adapter a WallpaperAdapter.
                val model = data as PhotoModel
                (adapter as WallpaperAdapter).onItemClick(model)

            }


        }
    }
}
