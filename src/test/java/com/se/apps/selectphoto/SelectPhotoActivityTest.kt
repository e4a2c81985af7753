/*
 * Tests the photo picker's Wallpaper and Gallery tabs. The Wallpaper tab reads app.wallpaper,
 * which setUp fills with three categories (one hidden) and three photos; the tests check chip
 * filtering, the premium badge and the PhotoModel handed to PreviewActivity, both online and
 * offline. The Gallery tab reads images from FakeMediaStore, registered under the media authority.
 * Its tests check newest-first ordering, the folder list opened by tapping the tab again,
 * filtering by folder, filtering after recreation and the denied-permission path. Io work runs
 * inline, and each launch and click idles the looper so results are visible at once.
 */
package com.se.apps.selectphoto

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.battery.charginganimation.funcharger.R
import com.google.android.material.chip.Chip
import com.se.apps.AppDriver
import com.se.apps.AppDriver.idle
import com.se.apps.data.model.PhotoModel
import com.se.apps.data.model.WallpaperCateModel
import com.se.apps.data.model.WallpaperModel
import com.se.apps.ui.selectphoto.SelectPhotoActivity
import com.se.apps.ui.selectphoto.gallery.GalleryFragment
import com.se.apps.ui.selectphoto.wallpaper.WallpaperFragment
import com.se.apps.util.MyApplication
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** MediaStore stand-in: three images in two folders, in the order the provider returns them. */
class FakeMediaStore : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores projection and selection, records the requested sort, and returns the same three
     * rows every time: two Camera images and one Screenshots image, with date_added 3, 2, 1.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf("_data", "bucket_display_name", "date_added")).apply {
            lastSort = sort
            addRow(arrayOf<Any>("/c/3.jpg", "Camera", 3)); addRow(arrayOf<Any>("/s/2.png", "Screenshots", 2)); addRow(arrayOf<Any>("/c/1.jpg", "Camera", 1))
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    /**
     * Kept in the companion so the test can read the sort after the gallery's query; the value
     * carries over between tests.
     */
    companion object { var lastSort: String? = null }
}

@RunWith(RobolectricTestRunner::class)
class SelectPhotoActivityTest {
    private val app get() = MyApplication.getInstance()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        app.wallpaper = WallpaperModel().apply {
            // The hidden category has isVisible false, and p3 belongs to it, so both stay off the
            // Wallpaper tab.
            categories = arrayListOf(cate("love", true), cate("hidden", false), cate("cute", true))
            wallpapers = arrayListOf(photo("p1", "love", false), photo("p2", "cute", true), photo("p3", "hidden", false))
        }
        // Online by default; a test turns it off before launch.
        online(true)
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * The name is the id upper-cased, e.g. love becomes LOVE, matching the chip texts.
     */
    private fun cate(id: String, visible: Boolean) = WallpaperCateModel().apply { categoryId = id; categoryName = id.uppercase(); isVisible = visible }
    private fun photo(id: String, cat: String, premium: Boolean) = PhotoModel().apply { this.id = id; categoryId = cat; isPremium = premium; thumbnail = "t/$id" }

    /**
     * Gives the active network WIFI transport when on, and no transport at all when off.
     */
    private fun online(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun launch() = Robolectric.buildActivity(SelectPhotoActivity::class.java).setup().get().also { idle() }

    /**
     * The click goes through AppDriver, then the looper is idled so the click's result shows.
     */
    private fun safeClick(v: View) {
        AppDriver.safeClick(v)
        idle()
    }

    @Test
    fun wallpaperTabShowsVisibleCategoriesFiltersByChipAndOpensThePreview() {
        val a = launch()
        assertEquals(listOf("Wallpaper", "Gallery"), (0..1).map { a.binding.tabLayout.getTabAt(it)!!.text.toString() })
        val b = a.supportFragmentManager.fragments.filterIsInstance<WallpaperFragment>().single().binding!!
        val chips = (0 until b.chipGroupCategory.childCount).map { b.chipGroupCategory.getChildAt(it) as Chip }
        // All comes first, then the visible categories in list order.
        assertEquals(listOf("All", "LOVE", "CUTE"), chips.map { it.text.toString() })
        assertEquals(2, b.rclPhotos.adapter!!.itemCount) // the hidden category's photo is left out
        // Chip 2 is CUTE, which holds only p2, a premium photo, so one item is left with its badge
        // shown.
        safeClick(chips[2])
        assertEquals(1, b.rclPhotos.adapter!!.itemCount)
        val item = b.rclPhotos.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(item.findViewById<View>(R.id.img_premium).isShown)
        // Opening an item passes its PhotoModel under the photo_model extra.
        item.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals("com.se.apps.ui.preview.PreviewActivity", intent.component!!.className)
        assertEquals("p2", (intent.getSerializableExtra("photo_model") as PhotoModel).id)
    }

    @Test
    fun offlineWallpaperTabShowsNoData() {
        // Offline before launch, so the fragment shows lblNoData and an empty list.
        online(false)
        val b = launch().supportFragmentManager.fragments.filterIsInstance<WallpaperFragment>().single().binding!!
        assertTrue(b.lblNoData.isShown)
        assertEquals(0, b.rclPhotos.adapter!!.itemCount)
    }

    @Test
    fun galleryListsMediaStorePhotosAndFoldersAndFiltersByFolder() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Registered under the media authority, so the gallery's MediaStore queries reach the
        // fake.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val a = launch()
        a.binding.tabLayout.getTabAt(1)!!.select(); idle()
        val f = a.supportFragmentManager.fragments.filterIsInstance<GalleryFragment>().single()
        // The gallery asks for newest first.
        assertEquals("date_added DESC", FakeMediaStore.lastSort)
        assertEquals(3, f.binding!!.rclPhotos.adapter!!.itemCount)
        a.binding.tabLayout.getTabAt(1)!!.select(); idle() // tapping the tab again opens the folders
        val rows = a.binding.rclBucket
        assertTrue(rows.isShown)
        val names = (0..2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.lbl_name).text.toString() }
        // Recent is listed first, then Camera and Screenshots.
        assertEquals(listOf("Recent", "Camera", "Screenshots"), names)
        // Choosing Screenshots leaves its one image and renames the tab after the folder.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick(); idle()
        assertEquals(listOf("/s/2.png"), f.filteredPhotos.map { it.path })
        assertEquals("Screenshots", a.binding.tabLayout.getTabAt(1)!!.text.toString())
        a.binding.tabLayout.getTabAt(1)!!.select(); idle()
        // Recent shows all three images again.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); idle()
        assertEquals(3, f.filteredPhotos.size)
        f.binding!!.rclPhotos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Row 0 is the first cursor row, /c/3.jpg, the image with the largest date_added.
        assertEquals("/c/3.jpg", (shadowOf(a).nextStartedActivity.getSerializableExtra("photo_model") as PhotoModel).path)
        f.requestPhotoPermission(); idle() // a second load replaces the photos
        assertEquals(3, f.binding!!.rclPhotos.adapter!!.itemCount)
    }

    @Test
    fun galleryFolderStillFiltersTheShownPhotosAfterTheScreenIsRecreated() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val controller = Robolectric.buildActivity(SelectPhotoActivity::class.java).setup()
        controller.get().binding.tabLayout.getTabAt(1)!!.select(); idle()
        // recreate() rebuilds the activity, so the fragment found afterwards is the new instance,
        // and folder filtering must still act on the list it shows.
        val a = controller.recreate().get().also { idle() }
        val f = a.supportFragmentManager.fragments.filterIsInstance<GalleryFragment>().single()
        a.binding.tabLayout.getTabAt(1)!!.select(); idle()
        a.binding.rclBucket.findViewHolderForAdapterPosition(2)!!.itemView.performClick(); idle()
        assertEquals(listOf("/s/2.png"), f.filteredPhotos.map { it.path })
    }

    @Test
    fun refusedGalleryPermissionOffersTheAppSettings() {
        val a = launch()
        a.binding.tabLayout.getTabAt(1)!!.select(); idle()
        // Selecting the Gallery tab without the permission requests only READ_MEDIA_IMAGES.
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
        // The denial is returned by hand with the same request code; the gallery then shows
        // tvNoPermission and opens a dialog.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val f = a.supportFragmentManager.fragments.filterIsInstance<GalleryFragment>().single()
        assertTrue(f.binding!!.tvNoPermission.isShown)
        // The dialog's button opens the app's details page in system settings, started for a
        // result.
        safeClick(ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_settings))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).nextStartedActivityForResult.intent.action)
    }
}
