/*
 * Gives a ViewPager2 a fixed list of fragments: the page count is the list size, and each page is
 * the fragment at that index.
 */
package com.se.apps.ui.selectphoto

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.se.apps.ui.base.BaseActivity

class SelectPagerAdapter(
    val fragments: ArrayList<Fragment>,
    activity: BaseActivity<*, *, *>
) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
