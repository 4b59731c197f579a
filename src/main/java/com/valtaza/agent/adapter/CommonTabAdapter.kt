/*
 * Pager adapter for tabbed screens that subclasses must build; they must assign fragments and
 * titles before the pager asks for a count, and titles needs an entry for each fragment index.
 */
package com.valtaza.agent.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

open class CommonTabAdapter protected constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    lateinit var fragments: List<Fragment>
    lateinit var titles: List<String>
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
