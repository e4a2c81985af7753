/*
 * Lists photo buckets in a RecyclerView, one row per BucketModel, showing a rounded thumbnail
 * loaded from its bucketId, its name and its photo count. Each row gets a divider except the last
 * one. Tapping a row passes that row's model and view to the optional onItemClick callback. The
 * inflater and the corner radius are each computed once from the activity, on first use.
 */
package com.se.apps.ui.selectphoto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.BucketModel
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.loadImage
import com.se.apps.util.extension.show

class BucketAdapter(
    ctx: BaseActivity<*, *, *>,
    private val arrBuckets: ArrayList<BucketModel>,
    val onItemClick: ((data: BucketModel?, itemView: View?) -> Unit)?
) :
    RecyclerView.Adapter<BucketAdapter.ItemViewHolder>() {

    private val activity: AppCompatActivity = ctx
    private val layoutInflater by lazy {
        LayoutInflater.from(activity)
    }
    /**
     * Pixel radius read from a dimension resource, applied to every thumbnail.
     */
    private val imageCornerRadius by lazy {
        CommonUtil.getDimensionPixelSize(activity, R.dimen.dimen_3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = layoutInflater.inflate(
            R.layout.item_bucket,
            parent,
            false
        )
        return ItemViewHolder(view)

    }

    override fun getItemCount(): Int =
        arrBuckets.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Rows are bound only while the list is non-empty.
        if (itemCount > ItemViewHolder.Default.DEFAULT_VALUE) {
            val model = arrBuckets[position]
            holder.thumbnail.loadImage(model.bucketId, imageCornerRadius)
            // A null bucket name is shown as "0".
            holder.nameLabel.text = "${model.bucketName ?: "0"}"
            holder.quantityLabel.text = "${model.photoCount}"

            when {
                // With three buckets, rows 0 and 1 show the divider and row 2 hides it.
                holder.bindingAdapterPosition < arrBuckets.size - 1 -> holder.divider.show()
                else -> holder.divider.hide()
            }
            // The listener is replaced on every bind, so a recycled row always reports its current
            // model.
            holder.itemView.setOnClickListener {
                onItemClick?.invoke(model, holder.itemView)
            }
        }

    }

    /**
     * The child views are looked up once per holder, not on each bind.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = itemView.findViewById(R.id.img_bucket)
        val nameLabel: TextView = itemView.findViewById(R.id.lbl_name)
        val quantityLabel: TextView = itemView.findViewById(R.id.lbl_quantity)
        val divider: View = itemView.findViewById(R.id.vw_divider)
        object Default {
            const val DEFAULT_VALUE = 0
        }

    }
}
