/*
 * Shows a grid of animation thumbnails mixed with native ad rows in a RecyclerView.
 * getItemViewType turns each entry in items into either a thumbnail row or an ad row, based on its
 * isSelected flag. onCreateViewHolder inflates the matching layout and onBindViewHolder fills it.
 * For an ad row, the row's adapter position selects one of five category keys, and a cached native
 * ad model is read from the application's AdsManager under that key. A new load into the row
 * starts only when that model holds no ad or a stale one.
 */
package com.se.apps.ui.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AnimModel
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.batteryalarm.ItemClickListener
import com.se.apps.util.AdsManager
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.loadImage
import com.se.apps.util.extension.setImageSize
import com.se.apps.util.extension.show

/**
 * The adapter keeps the given list reference, so a caller that changes items must notify the
 * adapter itself. The four ad position arguments are adapter positions, compared in
 * onBindViewHolder against the bound row.
 */
class AnimAdapter(ctx: BaseActivity<*, *, *>, val items: ArrayList<AnimModel>, private val secondAdPosition: Int,
                  private val thirdAdPosition: Int, private val fourthAdPosition: Int,
                  private val fifthAdPosition: Int, private val roundedCorners: Boolean,
                  val onItemClick: (AnimModel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned from ctx in init, which compiles only because BaseActivity is an AppCompatActivity.
     * Every lazy value below resolves against it.
     */
    private val activity: AppCompatActivity
    private val TYPE_ITEM = 0
    /**
     * Fixed at 6 whatever the constructor gets. Because when tries branches from top to bottom, a
     * second position also equal to 6 never reaches its own branch.
     */
    private val firstAdPosition = 6
    /**
     * onCreateViewHolder checks only for TYPE_ITEM, so any other view type value gets the ad
     * layout.
     */
    private val adViewType = 1

    /**
     * Created on the first onCreateViewHolder call, after activity has been set in init.
     */
    private val layoutInflater by lazy { LayoutInflater.from(activity) }

    // Three columns with four 16dp gaps
    private val itemWidth: Int by lazy { ((CommonUtil.getScreenWidth(activity) - 4 * CommonUtil.getDimensionPixelSize(activity, R.dimen.dimen_16)) / 3f).toInt() }

    /**
     * The 8dp dimension in pixels, passed to loadImage only when roundedCorners is true.
     */
    private val radius: Int by lazy { CommonUtil.getDimensionPixelSize(activity, R.dimen.dimen_8) }

    init {
        this.activity = ctx
    }

    /**
     * An item with isSelected set is laid out as an ad row instead of a thumbnail. Such an entry
     * starts an ad load only if its position also equals one of the five ad positions.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].isSelected) adViewType else TYPE_ITEM

    /**
     * Child views are looked up once, when the holder is created, and reused on every bind.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = itemView.findViewById(R.id.img_thumb)
        val premiumIcon: ImageView = itemView.findViewById(R.id.img_premium)
    }

    inner class ItemAdHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adLayout: FrameLayout = itemView.findViewById(R.id.layout_native_ad)
        val loadingAnimation: LottieAnimationView = itemView.findViewById(R.id.lt_loading_native_category)
    }

    /**
     * Binds by the holder's class, not by viewType, so each branch relies on onCreateViewHolder
     * having paired the layout with the right holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding goes ahead only when the list is non-empty. This check stands in front of the
        // items[position] lookup.
        if (itemCount > 0) {
            val item = items[position]
            when (holder) {
                is ItemViewHolder -> {
                    // For example, with a 1080px screen and dimen_16 at 48px, itemWidth is (1080 -
                    // 4 × 48) / 3 = 296px.
                    holder.thumbnail.setImageSize(itemWidth)
                    if (roundedCorners) {
                        holder.thumbnail.loadImage(item.thumbnail, radius)
                    } else {
                        holder.thumbnail.loadImage(item.thumbnail)
                    }
                    // Holders are recycled, so the icon is set both ways on every bind. Without
                    // the hide branch, a reused view could keep the icon from an earlier premium
                    // item.
                    if (item.isPremium) holder.premiumIcon.show() else holder.premiumIcon.hide()
                    // A new listener is attached on each bind, so a recycled view always reports
                    // the item it currently shows.
                    holder.itemView.setOnClickListener(ItemClickListener(this, item, 2))
                }

                is ItemAdHolder -> {
                    // The adapter position picks the ad slot below. A value that matches none of the
                    // five positions leaves the holder as it is.
                    val adPosition = holder.absoluteAdapterPosition

                    // Read at bind time, so it matches the row's current place in the adapter.
                    when (adPosition) {
                        // The first slot reads the model under category1Key. If that returns null,
                        // nothing is loaded and the loading animation is left untouched.
                        firstAdPosition -> {
                            val nativeAdModel = MyApplication.instance.adsManager.getNativeAdModel(MyApplication.instance.adsManager.category1Key)
                            if (nativeAdModel != null) {
                                // A new load starts only when no ad is held or isNativeAdStale
                                // reports the load time as stale. Otherwise the layout is not
                                // refilled here.
                                if (nativeAdModel.nativeAd == null || AdsManager.isNativeAdStale(nativeAdModel.loadTime)) {
                                    // The animation is made visible before it starts playing, so
                                    // it shows for the whole load.
                                    holder.loadingAnimation.show()
                                    holder.loadingAnimation.playAnimation()
                                    // Both callbacks stop and hide the animation, so the spinner
                                    // clears whichever one the loader calls.
                                    MyApplication.instance.adsManager.loadNativeAdCategory1(activity, holder.adLayout, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    }, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    })
                                }
                            }
                        }

                        // This branch and the three after it repeat the first step for step. They
                        // differ only in the key read and the load method called, so a change to
                        // one slot usually has to be copied to the others.
                        secondAdPosition -> {
                            val nativeAdModel = MyApplication.instance.adsManager.getNativeAdModel(MyApplication.instance.adsManager.category2Key)
                            if (nativeAdModel != null) {
                                if (nativeAdModel.nativeAd == null || AdsManager.isNativeAdStale(nativeAdModel.loadTime)) {
                                    holder.loadingAnimation.show()
                                    holder.loadingAnimation.playAnimation()
                                    MyApplication.instance.adsManager.loadNativeAdCategory2(activity, holder.adLayout, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    }, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    })
                                }
                            }
                        }

                        thirdAdPosition -> {
                            val nativeAdModel = MyApplication.instance.adsManager.getNativeAdModel(MyApplication.instance.adsManager.category3Key)
                            if (nativeAdModel != null) {
                                if (nativeAdModel.nativeAd == null || AdsManager.isNativeAdStale(nativeAdModel.loadTime)) {
                                    holder.loadingAnimation.show()
                                    holder.loadingAnimation.playAnimation()
                                    MyApplication.instance.adsManager.loadNativeAdCategory3(activity, holder.adLayout, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    }, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    })
                                }
                            }
                        }

                        fourthAdPosition -> {
                            val nativeAdModel = MyApplication.instance.adsManager.getNativeAdModel(MyApplication.instance.adsManager.category4Key)
                            if (nativeAdModel != null) {
                                if (nativeAdModel.nativeAd == null || AdsManager.isNativeAdStale(nativeAdModel.loadTime)) {
                                    holder.loadingAnimation.show()
                                    holder.loadingAnimation.playAnimation()
                                    MyApplication.instance.adsManager.loadNativeAdCategory4(activity, holder.adLayout, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    }, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    })
                                }
                            }
                        }

                        fifthAdPosition -> {
                            val nativeAdModel = MyApplication.instance.adsManager.getNativeAdModel(MyApplication.instance.adsManager.category5Key)
                            if (nativeAdModel != null) {
                                if (nativeAdModel.nativeAd == null || AdsManager.isNativeAdStale(nativeAdModel.loadTime)) {
                                    holder.loadingAnimation.show()
                                    holder.loadingAnimation.playAnimation()
                                    MyApplication.instance.adsManager.loadNativeAdCategory5(activity, holder.adLayout, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    }, {
                                        holder.loadingAnimation.cancelAnimation()
                                        holder.loadingAnimation.hide()
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts every entry, ad rows included, so positions used for ads count the same way as
     * thumbnail positions.
     */
    override fun getItemCount() = items.size

    /**
     * The item layout is inflated against parent without being attached, leaving attachment to the
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            ItemViewHolder(layoutInflater.inflate(R.layout.item_anim_category, parent, false))
        } else {
            ItemAdHolder(layoutInflater.inflate(R.layout.item_native_ad_category, parent, false))
        }
    }
}
