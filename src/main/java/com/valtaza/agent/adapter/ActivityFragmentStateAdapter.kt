/*
 * Feeds a ViewPager2 from a fixed list of fragments tied to an activity: position n returns
 * fragments[n], and the page count is the list size.
 */
package com.valtaza.agent.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ActivityFragmentStateAdapter(data: List<Fragment>, fm: FragmentActivity) : FragmentStateAdapter(fm) {
    var fragments: List<Fragment> = data

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
