package com.valtaza.agent.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Same as ActivityFragmentStateAdapter, but the pager's lifecycle follows a parent Fragment instead of an
 * activity.
 */
class ChildFragmentStateAdapter(data: List<Fragment>, fm: Fragment) : FragmentStateAdapter(fm) {
    var fragments: List<Fragment>
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    init {
        this.fragments = data
    }
}
