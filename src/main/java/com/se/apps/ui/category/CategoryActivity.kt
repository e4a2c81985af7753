/*
 * Shows one category of charging animations in a three-column grid. initView reads the "id" extra,
 * maps it to a toolbar title, filters the application's pendingItems down to AnimModel entries of
 * that category, optionally inserts up to five full-width native ad placeholders, and binds the
 * list to AnimAdapter. Placeholders are AnimModel instances with isSelected set, and that flag
 * must line up with the positions the grid and adapter use. Tapping an item opens PreviewActivity,
 * sometimes with an interstitial, and onDestroy releases the five category native ads.
 */
package com.se.apps.ui.category

import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.GridLayoutManager
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AnimModel
import com.se.apps.databinding.ActivityCategoryBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.preview.PreviewActivity
import com.se.apps.util.AdsManager
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.shouldShowPrompt

@UnstableApi
class CategoryActivity : BaseActivity<CategoryView, CategoryPresenterImp, ActivityCategoryBinding>(),
    CategoryView {
    companion object {
        /**
         * Value passed to the adapter for ad indices 2 to 5 when no placeholders are inserted.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Category id from the intent extras, matched against each item's categoryId.
     * Null → empty grid.
     */
    var categoryId: String? = null

    override fun createBinding(): ActivityCategoryBinding {
        return ActivityCategoryBinding.inflate(layoutInflater)
    }

    override fun createView(): CategoryView {
        return this
    }

    override fun createPresenter(): CategoryPresenterImp {
        return CategoryPresenterImp(this)
    }

    override fun initView() {
        // The extra is read only when the key exists; a present key holding a non-string value
        // leaves categoryId null.
        val extras = intent.extras
        if (extras != null && extras.containsKey("id")) {
            categoryId = extras.getString("id")
        }

        // Any id not listed here, including null, gets an empty toolbar title.
        val title = when (categoryId) {
            "premium" -> getString(R.string.top_trending)
            "love" -> getString(R.string.love)
            "firework" -> getString(R.string.firework)
            "battery" -> getString(R.string.battery)
            "char" -> getString(R.string.characters)
            "animal" -> getString(R.string.animal)
            "face" -> getString(R.string.funny_face)
            "abstr" -> getString(R.string.abstract_anim)
            "others" -> getString(R.string.others)


            else -> ""
        }

        setupToolbar(
            toolbar = binding.toolbarCategory,
            title = title,
            onNavigate = { finish() }
        )
        if (MyApplication.getInstance().appSettingsModel.isNavBarHidden) {
            hideSystemBars()
        }

        // Local copy makes the null check hold for the block; with a null id no adapter is
        // attached, but the toolbar and banner are still set up.
        val id = categoryId
        if (id != null) {
            // Filter pendingItems to only the requested category
            val itemList = ArrayList<AnimModel>()
            // Entries that are not AnimModel are dropped, and a null pendingItems leaves the list
            // empty, so the grid gets no adapter.
            MyApplication.getInstance().pendingItems?.filterIsInstance<AnimModel>()?.filter { it.categoryId == id }?.let {
                itemList.addAll(it)
            }

            if (itemList.isNotEmpty()) {
                // ── Native ad positioning ─────────────────────────────────────
                // Full-width placeholders for five native ads: the first at index 6,
                // the second at 12 (13 if the first was inserted), and each further
                // one 6 items after the previous slot (plus one if that slot was filled).
                val isAppAlreadyJudged = shouldShowPrompt()

                val adIndex2: Int
                val adIndex3: Int
                val adIndex4: Int
                val adIndex5: Int

                // Worked case with 20 items and all five unit ids set: #1 goes at 6 (size 21), #2
                // at 13 (size 22), #3 at 20 (size 23), then adIndex4 = 27 and adIndex5 = 33 both
                // exceed the size, so nothing more is inserted.
                if (isAppAlreadyJudged) {
                    var inserted = 0

                    // #1 — fixed at index 6
                    if (itemList.size > 6 && !MyApplication.getInstance().adsConfigModel.category1AdUnitId.isNullOrBlank()) {
                        // isSelected marks this entry as a placeholder; the span lookup below
                        // reads it to give the slot a whole row.
                        val placeholder = AnimModel().apply { isSelected = true }
                        itemList.add(6, placeholder)
                        inserted = 1
                    }
                    // Later indices are computed whether or not the previous slot was filled, so
                    // the values handed to the adapter can point past the end of the list.
                    adIndex2 = inserted + 12

                    // #2
                    inserted = 0
                    if (itemList.size > adIndex2 && !MyApplication.getInstance().adsConfigModel.category2AdUnitId.isNullOrBlank()) {
                        val placeholder = AnimModel().apply { isSelected = true }
                        itemList.add(adIndex2, placeholder)
                        inserted = 1
                    }
                    adIndex3 = adIndex2 + 6 + inserted

                    // #3
                    inserted = 0
                    if (itemList.size > adIndex3 && !MyApplication.getInstance().adsConfigModel.category3AdUnitId.isNullOrBlank()) {
                        val placeholder = AnimModel().apply { isSelected = true }
                        itemList.add(adIndex3, placeholder)
                        inserted = 1
                    }
                    adIndex4 = adIndex3 + 6 + inserted

                    // #4
                    inserted = 0
                    if (itemList.size > adIndex4 && !MyApplication.getInstance().adsConfigModel.category4AdUnitId.isNullOrBlank()) {
                        val placeholder = AnimModel().apply { isSelected = true }
                        itemList.add(adIndex4, placeholder)
                        inserted = 1
                    }
                    adIndex5 = adIndex4 + 6 + inserted

                    // #5
                    if (itemList.size > adIndex5 && !MyApplication.getInstance().adsConfigModel.category5AdUnitId.isNullOrBlank()) {
                        val placeholder = AnimModel().apply { isSelected = true }
                        itemList.add(adIndex5, placeholder)
                    }
                } else {
                    adIndex2 = DEFAULT_VALUE
                    adIndex3 = DEFAULT_VALUE
                    adIndex4 = DEFAULT_VALUE
                    adIndex5 = DEFAULT_VALUE
                }
                // ─────────────────────────────────────────────────────────────

                val isOverlayStyle = id == "premium"

                // An interstitial is used only if one is loaded for the item-click key, it is not
                // stale, and the minimum interval since the last one has passed; otherwise the
                // preview opens directly.
                val onClick: (AnimModel) -> Unit = { model ->
                    val adsManager = MyApplication.getInstance().adsManager
                    val loadedInter = adsManager.getInterAdModel(adsManager.clickAnimItemKey)
                    val canShow = loadedInter?.ad != null
                            && !AdsManager.isInterAdStale(loadedInter.loadTime)
                            && AdsManager.isInterAdIntervalElapsed()
                    if (canShow) {
                        if (MyApplication.getInstance().adsConfigModel.interstitialPreShowingTime > 0L) {
                            // With a positive pre-show time the loading dialog comes first; its
                            // callback opens the preview, shows the ad and dismisses the dialog
                            // from the ad's callback.
                            presenter.showLoadingAdDialog {
                                PreviewActivity.start(getActivity(), model)
                                MyApplication.getInstance().adsManager.showInterAdClickAnimItem(getActivity()) { presenter.dismissProgressDialog() }
                            }
                        } else {
                            // In both ad paths PreviewActivity is launched before the interstitial
                            // is requested.
                            PreviewActivity.start(getActivity(), model)
                            MyApplication.getInstance().adsManager.showInterAdClickAnimItem(getActivity(), null)
                        }
                    } else {
                        PreviewActivity.start(getActivity(), model)
                    }
                }

                val adapter = AnimAdapter(
                    getActivity(),
                    itemList,
                    adIndex2,
                    adIndex3,
                    adIndex4,
                    adIndex5,
                    isOverlayStyle,
                    onClick
                )
                val recyclerView = binding.rclAnimation
                val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
                // Ad placeholders span the full row
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Positions index itemList directly, so the adapter must present that list in
                    // the same order with no extra rows; placeholders take all three columns,
                    // regular items take one.
                    override fun getSpanSize(position: Int): Int =
                        if (itemList[position].isSelected) 3 else 1
                }

                recyclerView.layoutManager = gridLayoutManager
                recyclerView.adapter = adapter
            }
        }



        // The banner is requested whether or not the grid was populated.
        MyApplication.getInstance().adsManager.showBannerAdaptive(
            getActivity(),
            binding.layoutAdBanner.root,
            MyApplication.getInstance().adsConfigModel.bannerCategory
        )
    }

    override fun onDestroy() {
        // All five category native ads are released before the base teardown, even those whose
        // placeholders were never inserted.
        val adsManager = MyApplication.getInstance().adsManager
        adsManager.destroyNativeAd(adsManager.category1Key)
        adsManager.destroyNativeAd(adsManager.category2Key)
        adsManager.destroyNativeAd(adsManager.category3Key)
        adsManager.destroyNativeAd(adsManager.category4Key)
        adsManager.destroyNativeAd(adsManager.category5Key)
        super.onDestroy()
    }
}
