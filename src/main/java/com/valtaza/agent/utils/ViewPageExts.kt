/*
 * Extension helpers that wrap a fixed list of fragments in pager adapters and fill a tab strip
 * with titles. Each adapter returns the list's own fragment instances by position, and its count
 * equals the list size, so a position beyond the list throws.
 */
package com.valtaza.agent.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.flyco.tablayout.SlidingTab2Layout

fun FragmentActivity.createFragmentAdapter(fragments: List<Fragment>): FragmentStateAdapter {
    return object : FragmentStateAdapter(this) {
        override fun createFragment(position: Int): Fragment = fragments[position]
        override fun getItemCount(): Int = fragments.size
    }
}

fun Fragment.fragmentAdapter(fragments: List<Fragment>): FragmentStateAdapter {
    return object : FragmentStateAdapter(this) {
        override fun createFragment(position: Int): Fragment = fragments[position]
        override fun getItemCount(): Int = fragments.size
    }
}

fun FragmentManager.fragmentStateAdapter(fragments: List<Fragment>): FragmentStatePagerAdapter {
    return object : FragmentStatePagerAdapter(this) {
        override fun getCount(): Int = fragments.size
        override fun getItem(position: Int): Fragment = fragments[position]
    }
}

fun SlidingTab2Layout.setupTabs(
    viewPager: ViewPager2,
    block: MutableList<String>.() -> Unit
) {
    // The block fills a mutable list; for example, { add("A"); add("B") } gives ["A", "B"], which
    // is passed in insertion order as the tab titles.
    val tabs = ArrayList<String>().apply(block).toTypedArray()
    setViewPager(viewPager, tabs)
}
