/*
 * Tests the category grid. It seeds the application's pending items with fourteen love entries and
 * one char entry, launches CategoryActivity with an id extra and inspects its RecyclerView. One
 * test checks filtering, the toolbar title, a click that starts the preview and the back button.
 * The other turns ads on and checks where the native ad rows land.
 */
package com.se.apps.category

import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.se.apps.data.model.AnimModel
import com.se.apps.ui.category.CategoryActivity
import com.se.apps.util.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {
    private val app get() = MyApplication.getInstance()

    @Before
    fun setUp() {
        // Reseeded before each test; the single char entry must not appear in the love grid, which
        // is why fourteen rows are expected there.
        app.pendingItems = ArrayList(List(14) { anim("love", it) } + anim("char", 0))
    }

    private fun anim(cat: String, i: Int) = AnimModel().apply { id = "${cat}_$i"; categoryId = cat }

    private fun launch(id: String): CategoryActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CategoryActivity::class.java).putExtra("id", id)
        // Advancing the main looper by one second lets posted and delayed work finish before the
        // views are inspected.
        return Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    }

    @Test
    fun gridShowsTheCategoryItemsAndOpensThePreviewAndBackFinishes() {
        val a = launch("love")
        val b = a.binding
        assertEquals(14, b.rclAnimation.adapter!!.itemCount)
        assertEquals("Love", b.toolbarCategory.title.toString())
        b.rclAnimation.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals("com.se.apps.ui.preview.PreviewActivity", intent.component!!.className)
        assertEquals("love_2", (intent.getSerializableExtra("anim_model") as AnimModel).id)
        b.toolbarCategory.children.first { it is ImageButton }.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun nativeAdRowsEverySixItemsWhenAdsAreAllowed() {
        app.adsConfigModel.apply {
            isAdsEnabled = true
            category1AdUnitId = "unit-1"
            category2AdUnitId = "unit-2"
        }
        val adapter = launch("love").binding.rclAnimation.adapter!!
        // 14 items + a row at 6 + a row at 13
        assertEquals(16, adapter.itemCount)
        // Items fill positions 0 to 5, the first ad row is 6, six more items fill 7 to 12, the
        // second ad row is 13, and the last two items sit at 14 and 15. View type 1 marks the ad
        // rows.
        assertEquals(listOf(6, 13), (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 1 })
    }
}
