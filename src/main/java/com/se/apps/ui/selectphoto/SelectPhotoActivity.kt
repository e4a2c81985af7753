/*
 * Hosts a screen with two pages, wallpapers and gallery, behind tabs whose swiping is turned off,
 * plus a drop-down folder list over the gallery. Loaded buckets fill that list, with a combined
 * "recent" entry put first. Choosing a bucket rewrites the gallery fragment's filteredPhotos from
 * its allPhotos and renames the gallery tab. Whether the list counts as open is read from its
 * alpha, and the tab listener and bucket callbacks both go through animateBucketList. The
 * presenter forwards app settings events here, and a "remove_ad" event removes the banner.
 */
package com.se.apps.ui.selectphoto

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.battery.charginganimation.funcharger.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.se.apps.data.model.AppEventModel
import com.se.apps.data.model.BucketModel
import com.se.apps.databinding.ActivitySelectPhotoBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.selectphoto.gallery.GalleryFragment
import com.se.apps.ui.selectphoto.wallpaper.WallpaperFragment
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.show

class SelectPhotoActivity :
    BaseActivity<SelectPhotoView, SelectPhotoPresenterImp, ActivitySelectPhotoBinding>(),
    SelectPhotoView, GalleryFragment.GalleryListener {

    /**
     * Backing list of the bucket adapter; when not empty, index 0 is the "recent" entry.
     */
    private val arrBucket by lazy { ArrayList<BucketModel>() }
    /**
     * Position of GalleryFragment in the pager's fragment list; it must match the order the
     * fragments are listed in initView.
     */
    private val galleryIndex = 1


    override fun initView() {
        setupToolbar(binding.toolbarSelectPhoto, R.string.charging_wallpaper) { finish() }

        if (MyApplication.instance.appSettingsModel.isNavBarHidden) {
            hideSystemBars()
        }

        val fragments = arrayListOf<Fragment>(WallpaperFragment(),GalleryFragment())
        // After a recreation the pager shows the fragments restored by the fragment manager, not
        // new ones, so those take their places in the list.
        supportFragmentManager.fragments.forEach { restored ->
            fragments.indexOfFirst { it.javaClass == restored.javaClass }.takeIf { it >= 0 }?.let { fragments[it] = restored }
        }
       val viewPagerAdapter =  SelectPagerAdapter(fragments, getActivity())

        binding.pager.apply {
            adapter = viewPagerAdapter
            // Pages change only through tab taps, so the tab listener below sees every page
            // switch.
            isUserInputEnabled = false
        }
        // Each tab is titled after its page.
        val tabConfigurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.setText(if (position == galleryIndex) R.string.photos_tab_gallery else R.string.photos_tab_wallpaper)
        }

        // The pager must already have its adapter here, since the mediator reads it when attached.
        TabLayoutMediator(binding.tabLayout, binding.pager, tabConfigurationStrategy).attach()

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the gallery tab again opens or closes the folder list.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (tab != null && tab.position == galleryIndex) {
                    animateBucketList(false)
                    setTabArrow(tab, if (isBucketListVisible()) R.drawable.ic_triangle_down else R.drawable.ic_triangle_up)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Leaving for another tab closes an open folder list at once, with a zero-length
                // fade.
                val needAnimReset = isBucketListVisible()
                if (needAnimReset) {
                    animateBucketList(true)
                }
                if (tab != null && tab.position == galleryIndex) {
                    setTabArrow(tab, if (isBucketListVisible()) R.drawable.ic_triangle_up else R.drawable.ic_triangle_down)

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Leaving the gallery tab resets its arrow to point down.
                if (tab!!.position == galleryIndex) {
                    setTabArrow(tab, R.drawable.ic_triangle_down)
                }
            }
        })

        val adsManager = MyApplication.instance.adsManager
        adsManager.showBannerAdaptive(
            getActivity(),
            binding.layoutAdBannerPhotoList.root,
            MyApplication.instance.adsConfigModel.selectPhotoBanner,
        )
        adsManager.loadInterAdClickAnimItem(getActivity())

        // Events arrive later through onAppSettingsChanged.
        presenter.listenAppSettingsChanged()
    }

    override fun onAppSettingsChanged(model: AppEventModel) {
        // Only "remove_ad" is handled; any other event name is ignored.
        when (model.eventName) {
            "remove_ad" -> {
                binding.layoutAdBannerPhotoList.root.hide()
                val adsManager = MyApplication.instance.adsManager
                adsManager.destroyNativeAd(adsManager.previewKey)
            }
        }
    }

    override fun onBucketsLoaded(arrBucket: ArrayList<BucketModel>) {
        // Each load sets a new layout manager and a new adapter.
        val layoutM = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        binding.rclBucket.layoutManager = layoutM
        binding.rclBucket.setHasFixedSize(true)

        // Prepend a "recent" bucket that counts the photos of all buckets
        if (arrBucket.isNotEmpty()) {
            val allBucket = BucketModel().apply {
                bucketName = getString(R.string.recent)
                // The recent entry reuses the first bucket's id; with buckets of 3 and 5 photos it
                // counts 8, and the list becomes [recent, A, B].
                bucketId = arrBucket[0].bucketId
                photoCount = arrBucket.sumOf { it.photoCount }
            }
            // This changes the caller's list in place.
            arrBucket.add(0, allBucket)
        }

        // The adapter below shares this list, so it shows whatever this field holds; a reload
        // replaces the earlier buckets.
        this@SelectPhotoActivity.arrBucket.clear()
        this@SelectPhotoActivity.arrBucket.addAll(arrBucket)

        binding.rclBucket.adapter = BucketAdapter(getActivity(), this@SelectPhotoActivity.arrBucket, { bucket, _ ->
            val fragment =
                binding.pager.adapter.asSelectPagerAdapter().fragments[galleryIndex].asGalleryFragment()
            fragment.filteredPhotos.apply {
                clear()

                val photos = fragment.allPhotos
                // The entry at index 0 shows every photo. Any other bucket keeps only photos with
                // the same bucketName, so choosing "Camera" leaves just the photos whose
                // bucketName is "Camera".
                if (this@SelectPhotoActivity.arrBucket.indexOf(bucket) == 0) {
                    addAll(photos)
                } else {
                    addAll(photos.filter { it.bucketName == bucket?.bucketName })
                }
            }

            // The whole list is refreshed because the filtered contents are replaced as a whole.
            fragment.adapter?.notifyDataSetChanged()

            animateBucketList(false)

            binding.tabLayout.getTabAt(galleryIndex)?.apply {
                // The tab now shows the chosen bucket's name in place of its page title.
                setText(bucket?.bucketName)
                setTabArrow(this, R.drawable.ic_triangle_down)
            }

        })

        // The list is closed straight after loading, so it starts hidden until the gallery tab is
        // tapped again.
        animateBucketList(true)
    }

    private fun isBucketListVisible(): Boolean {
        // Only a full alpha of 1f counts as open, so a list that is partly faded reads as closed.
        return binding.rclBucket.alpha == 1f
    }

    private fun playBucketAnim(isShow: Boolean, duration: Long) {
        YoYo.with(if (isShow) Techniques.FadeInDown else Techniques.FadeOutUp).duration(duration)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The list is made visible before it fades in, so the animation can be seen.
                    if (isShow && binding.rclBucket.visibility == View.GONE) {
                        binding.rclBucket.show()
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!isShow) {
                        // The list is hidden only after the fade-out ends, so it stays on screen
                        // while it fades.
                        binding.rclBucket.hide()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }).playOn(binding.rclBucket)
    }

    // Hides the bucket list at once when isContinue is set, otherwise toggles it
    private fun animateBucketList(isContinue: Boolean) {
        // isContinue gives a fade-out of 0 ms; otherwise a closed list fades in over 250 ms and an
        // open one fades out over 200 ms.
        val duration = when {
            isContinue -> 0L
            !isBucketListVisible() -> {
                playBucketAnim(true, 250L)
                return
            }

            else -> 200L
        }
        playBucketAnim(false, duration)
    }

    private fun Any.asGalleryFragment() = this as GalleryFragment

    private fun Any?.asSelectPagerAdapter() = this as SelectPagerAdapter

    companion object {
        fun setTabArrow(tab: TabLayout.Tab, imageResId: Int) {
            // This expects the tab view to be a LinearLayout whose child at index 1 is its
            // TextView; if that child is missing, nothing changes.
            val tabLayout = tab.view as LinearLayout
            val tabTextView = tabLayout.getChildAt(1) as TextView?
            tabTextView?.let {
                val layoutParams = it.layoutParams
                // Wrapping the text width keeps the end drawable next to the label.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = layoutParams
                // The arrow is placed at the end side, so it follows the layout direction.
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, imageResId, 0)
            }
        }
    }

    override fun createBinding(): ActivitySelectPhotoBinding {
        return ActivitySelectPhotoBinding.inflate(layoutInflater)
    }

    override fun createPresenter(): SelectPhotoPresenterImp {
        // The activity is passed as the presenter's context.
        return SelectPhotoPresenterImp(this)
    }

    override fun createView(): SelectPhotoView {
        return this
    }
}
