/*
 * Supplies a fixed list of fragments to a ViewPager by position; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page being shown reaches the resumed state.
 */
package com.valtaza.agent.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 构造函数接受一个表示Fragment的列表和一个FragmentManager对象，
 * 这表明类用于管理与ViewPager关联的多个Fragment。
 */
class MyOrderAdapter(data: List<Fragment>, fm:FragmentManager) : FragmentPagerAdapter(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
{
    var fragments : List<Fragment> = data

    override fun getCount() =  fragments.size;
    override fun getItem (position :Int)  = fragments[position];
}
