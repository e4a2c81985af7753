/*
 * Shows wallpaper photos in a three-column grid, with category chips that filter the grid. When
 * the device is online, categories load off the main thread and reach showCategories.
 * showCategories adds an "all" chip in front, builds one chip per category, then loads the photos
 * of the listed categories and passes them to showPhotos. The grid shares two lists: arrAllPhotos
 * holds every loaded photo, and arrFilteredPhotos is what the adapter shows. Chip clicks refill
 * arrFilteredPhotos. Tapping a photo opens PreviewActivity, sometimes together with an
 * interstitial ad. The first time photos appear, showPhotos also plays a tap-guide animation.
 */
package com.se.apps.ui.selectphoto.wallpaper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.work.impl.utils.BackgroundTask
import com.battery.charginganimation.funcharger.R
import com.google.android.material.chip.Chip
import com.se.apps.data.model.PhotoModel
import com.se.apps.data.model.WallpaperCateModel
import com.se.apps.databinding.FragmentWallpaperBinding
import com.se.apps.ui.base.BaseFragment
import com.se.apps.ui.preview.PreviewActivity
import com.se.apps.util.AdsManager
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.SharedPreferencesUtil
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.isNetworkConnected
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.setTextColorRes
import com.se.apps.util.extension.show
import com.se.apps.util.extension.toIoMainSingle
import io.reactivex.Single
import java.util.ArrayList

class WallpaperFragment : BaseFragment<WallpaperView, WallpaperPresenterImp, FragmentWallpaperBinding>(), WallpaperView {

    /**
     * Set once in initView; until then the notifyDataSetChanged calls in showPhotos and in the
     * chip clicks are skipped through the safe call.
     */
    private var adapter: WallpaperAdapter? = null

    private val arrAllPhotos by lazy { ArrayList<PhotoModel>() }

    /**
     * Handed to WallpaperAdapter when it is built, and afterwards only changed in place with clear
     * and addAll, each time followed by notifyDataSetChanged.
     */
    private val arrFilteredPhotos by lazy { ArrayList<PhotoModel>() }

    /**
     * Stops and hides the guide if it is still playing when the fragment pauses; its preference is
     * already saved, so it will not come back.
     */
    override fun onPause() {
        super.onPause()
        with(binding!!.ltClickPhoto) {
            if (visibility == View.VISIBLE) {
                pauseAnimation()
                cancelAnimation()

                hide()
            }
        }
    }

    override fun initView(rootView: View) {
        context?.let { ctx ->
            with(binding!!.rclPhotos) {
                layoutManager = GridLayoutManager(context, 3)
                setHasFixedSize(true)

                // The click lambda receives the tapped PhotoModel as it.
                this@WallpaperFragment.adapter = WallpaperAdapter(parentActivity, arrFilteredPhotos) {
                    val adsManager = MyApplication.instance.adsManager
                    val interAd = adsManager.getInterAdModel(adsManager.clickAnimItemKey)
                    // The click inter ad is loaded and may be shown now
                    if (interAd != null && interAd.ad != null
                        && !AdsManager.isInterAdStale(interAd.loadTime) && AdsManager.isInterAdIntervalElapsed()
                    ) {
                        // With a positive pre-show time, a loading dialog comes first; its
                        // callback opens the preview, then shows the ad, and the ad's callback
                        // closes the progress dialog. In both ad branches the preview starts
                        // before the ad call.
                        if (MyApplication.instance.adsConfigModel.interstitialPreShowingTime > 0L) {
                            presenter.showLoadingAdDialog {
                                PreviewActivity.start(context, photo = it)

                                MyApplication.instance.adsManager.showInterAdClickAnimItem(parentActivity) {
                                    presenter.dismissProgressDialog()
                                }
                            }
                        } else {
                            PreviewActivity.start(context, photo = it)

                            MyApplication.instance.adsManager.showInterAdClickAnimItem(parentActivity, null)
                        }
                    } else {
                        // The ad is missing, stale, or shown too recently, so only the preview
                        // opens.
                        PreviewActivity.start(context, photo = it)
                    }
                }
                this.adapter = this@WallpaperFragment.adapter

                // Offline, no categories are requested and nothing here retries; only the no-data
                // label appears.
                if (ctx.isNetworkConnected()) {
                    MyApplication.instance.wallpaper?.let {
                        presenter.view?.run {
                            // Visible categories (BackgroundTask's default branch) load off the main
                            // thread; the subscription joins the presenter's disposables.
                            Single.fromCallable(BackgroundTask(5, it)).toIoMainSingle()
                                .subscribe(
                                    { list -> @Suppress("UNCHECKED_CAST") showCategories(list as ArrayList<WallpaperCateModel>) },
                                    { e -> e.printStackTrace(); binding?.lblNoData?.show() },
                                ).let { disposable -> presenter.compositeDisposable.add(disposable) }
                        }
                    }
                } else {
                    binding!!.lblNoData.show()
                }
            }
        }
    }

    /**
     * context!! throws if the presenter is created while the fragment has no context.
     */
    override fun createPresenter() = WallpaperPresenterImp(context!!)

    override fun createView() = this

    override fun createBinding(): FragmentWallpaperBinding {
        return FragmentWallpaperBinding.inflate(layoutInflater)
    }

    override fun showCategories(list: ArrayList<WallpaperCateModel>) {
        val binding = this.binding!!
        // For an empty list no chips are built, but the photo load below still runs: list.any
        // matches nothing, so showPhotos gets an empty list, hides the no-data label, and skips
        // the guide.
        if (list.isNotEmpty()) {
            WallpaperCateModel().apply {
                categoryId = "all"
                categoryName = getString(R.string.all)

                isVisible = true
            }.run {
                // Inserting at index 0 changes the caller's list and makes "all" the first chip;
                // the photo filter below then sees this list with "all" included.
                list.add(0, this)

                list.forEach { model ->
                    (layoutInflater.inflate(R.layout.layout_chip_category_item, null) as Chip).apply {
                        id = View.generateViewId()
                        text = model.categoryName
                        setOnSafeClickListener {
                            val checkedChipId = binding.chipGroupCategory.checkedChipId
                            // Clicking the chip that is already checked does nothing.
                            if (id != checkedChipId) {
                                arrFilteredPhotos.clear()

                                // "all" restores the full list instead of filtering by a
                                // categoryId.
                                if (model.categoryId == "all") {
                                    arrFilteredPhotos.addAll(arrAllPhotos)
                                } else {
                                    arrFilteredPhotos.addAll(arrAllPhotos.filter { photo -> photo.categoryId == model.categoryId })
                                }

                                adapter?.notifyDataSetChanged()

                                // The new chip is checked before restyling, and checkedChipId
                                // still holds the previous one, so the old chip goes back to
                                // unselected colours and this one takes the selected colours.
                                binding.chipGroupCategory.check(id)

                                binding.chipGroupCategory.findViewById<Chip>(checkedChipId).apply {
                                    setTextColorRes(R.color.textColorSecondary)
                                    setChipBackgroundColorResource(R.color.bgColorChip)
                                }

                                binding.chipGroupCategory.findViewById<Chip>(id).apply {
                                    setTextColorRes(R.color.bgColorChip)
                                    setChipBackgroundColorResource(R.color.bgColorChipSelected)
                                }
                            }
                        }
                    }.run {
                        binding.chipGroupCategory.addView(this)

                        // The "all" chip starts selected and checked, which matches showPhotos
                        // filling the filtered list with every photo.
                        if (model.categoryId == "all") {
                            setTextColorRes(R.color.bgColorChip)
                            setChipBackgroundColorResource(R.color.bgColorChipSelected)

                            binding.chipGroupCategory.check(id)
                        }
                    }
                }
            }
        }

        context?.let {
            MyApplication.instance.wallpaper?.let {
                presenter.view?.run {
                    // The photos of the listed (visible) categories.
                    Single.fromCallable { it.wallpapers.orEmpty().filter { p -> list.any { c -> c.categoryId == p.categoryId } } }.toIoMainSingle()
                        .subscribe(
                            { photos -> showPhotos(photos = photos) },
                            { e -> e.printStackTrace() },
                        ).let { disposable -> presenter.compositeDisposable.add(disposable) }
                }
            }
        }
    }

    override fun showPhotos(photos: List<PhotoModel>) {
        val binding = this.binding!!
        binding.lblNoData.hide()

        // A reload replaces the earlier photos, and the filtered list shows every photo again
        // regardless of the chip currently checked.
        arrAllPhotos.clear()
        arrFilteredPhotos.clear()
        // Since the list was just cleared, inserting at index 0 gives the same order as photos.
        arrAllPhotos.addAll(0, photos)
        arrFilteredPhotos.addAll(arrAllPhotos)

        adapter?.notifyDataSetChanged()

        //Handle guide
        context?.let {
            // The guide shows only when there are photos and the preference flag is still false.
            if (photos.isNotEmpty() && !MyApplication.instance.sharedPreferences.getBoolean(
                    "did_show_photo_guide", false
                )
            ) {
                with(binding.ltClickPhoto) {
                    // Half of dimen_56 is subtracted from both margins below, so the guide is
                    // offset by that half from the computed point.
                    val halfGuideSize = CommonUtil.getDimensionPixelSize(context, R.dimen.dimen_56) / 2

                    val itemSize = adapter?.itemWidth ?: 0
                    // Grid items are 1.4 times as tall as wide. If adapter is null, itemSize stays
                    // 0 and the guide sits at the bare dimen offsets. Example: itemSize 300 gives
                    // itemHeight 420, left = dimen_16 + 150 - half of dimen_56.
                    val itemHeight = itemSize * 1.4f

                    show()

                    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams

                    val left = CommonUtil.getDimensionPixelSize(context, R.dimen.dimen_16) + itemSize / 2 - halfGuideSize
                    // The vertical counterpart of left: with itemSize 300, top = 210 + dimen_60 -
                    // half of dimen_56, truncated by toInt.
                    val top = (itemHeight / 2 - halfGuideSize + CommonUtil.getDimensionPixelSize(context, R.dimen.dimen_60)).toInt()

                    layoutParams.setMargins(left, top, 0, 0)
                    // The params are set again so that the changed margins are applied.
                    setLayoutParams(layoutParams)

                    playAnimation()
                }

                // The flag is saved right after the animation starts, so the guide appears at most
                // once, even if onPause hides it early.
                SharedPreferencesUtil.putPreference(
                    MyApplication.instance.sharedPreferences, "did_show_photo_guide", true
                )
            }
        }
    }
}
