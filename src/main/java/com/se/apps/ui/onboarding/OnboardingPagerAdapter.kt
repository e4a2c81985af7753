/*
 * Feeds a ViewPager2 with a fixed list of pages; each entry is cast to Fragment when its position
 * is requested, so every entry must be a Fragment or the cast throws.
 */
package com.se.apps.ui.onboarding

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.se.apps.ui.base.BaseActivity

class OnboardingPagerAdapter(
    val fragments: List<Any>,
    activity: BaseActivity<*, *, *>
) : FragmentStateAdapter(activity) {

    override fun getItemCount() = fragments.size
    override fun createFragment(position: Int): Fragment = fragments[position] as Fragment
}
