/*
 * Shows shop lists as ViewPager2 pages switched by a SlidingTab2Layout, with a last filter page
 * (ChoiceShopFragment) opened by the tv_select_view button. onViewCreated first shrinks the title
 * and page lists to that single filter page in offline mode, then builds the adapter and tabs from
 * those lists. The button switches between two styles. It takes the shop style after a tab change
 * or an empty filter, and the default style when the filter page is opened or a filter is set.
 * LiveDataBus links the pieces: clicks toggle "ShopAnimationExFlag", tab changes clear it, and
 * onDestroyView removes it.
 */
package com.valtaza.agent.view.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ChildFragmentStateAdapter
import com.valtaza.agent.api.data.ShopListExBean
import com.valtaza.agent.modules.ShopBean
import com.valtaza.agent.order.bean.SelectHomePageEven
import com.valtaza.agent.view.HeaderBar
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.flyco.tablayout.listener.OnTabSelectListener

class CustomerListFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_customer_list
    }

    /**
     * This is read by the tabFragments initializer below, so it must stay declared above it; the
     * pages are created with 0.
     */
    private var authorityType = 0
    /**
     * Index of the page last shown; onTabSelect compares against it to decide whether to restyle
     * the button.
     */
    private var currentTab = 0

    /**
     * Must stay the same length as tabFragments, since setViewPager pairs titles with pages by
     * index; the empty last title belongs to the filter page.
     */
    private val tabTitles = arrayListOf("全部", "关联商户", "线下商户", "")

    /**
     * Built at construction, before the view exists; resetTabsForMode may replace the contents
     * before the adapter reads them.
     */
    val tabFragments: ArrayList<Fragment> = arrayListOf(
        ShopAuthorityFragment.create(0, authorityType, 1),
        ShopAuthorityFragment.create(3, authorityType, 1),
        ShopAuthorityFragment.create(116, authorityType, 1),
        ChoiceShopFragment.newInstance(1)
    )

    override fun onFirstVisible() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the channel means the next view starts with no value, which the click handler
        // reads as false.
        LiveDataBus.removeEven("ShopAnimationExFlag")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupViews, because the adapter, tab titles and last-tab width all read
        // the lists it may shrink.
        resetTabsForMode()
        setupViews()
        observeCustomerSearch()
    }

    /**
     * 线下模式下重置标签和页面
     */
    private fun resetTabsForMode() {
        if (CommonUtils.isOfflineMode()) {
            tabTitles.clear()
            tabTitles.add("")
            tabFragments.clear()
            tabFragments.add(ChoiceShopFragment.newInstance(1))
        }
    }

    /**
     * 设置视图
     */
    private fun setupViews() {
        observeFirstMenuEvent()
        // 隐藏 header_list_cus
        requireView().findViewById<HeaderBar>(R.id.header_list_cus).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_select_view).onRxClick {
            // Jumps to the filter page, the last index: 3 online, 0 offline.
            currentTab = tabFragments.size - 1
            requireView().findViewById<ViewPager2>(R.id.shop_list_pager).currentItem =
                currentTab
            if (!CommonUtils.isOfflineMode()) {
                applyDefaultSelectStyle()
            }
            (LiveDataBus.getValue("ShopAnimationExFlag", Boolean::class.java) ?: false)
                .let { flag ->
                    if (!flag) {
                        LiveDataBus.setValue("ShopAnimationExFlag", Boolean::class.java, true)
                    } else {
                        LiveDataBus.setValue("ShopAnimationExFlag", Boolean::class.java, false)
                    }
                }

        }

        requireView().findViewById<SlidingTab2Layout>(R.id.shop_list_table)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Restyles only on a real change, e.g. moving from 0 to 2; online,
                    // applyShopSelectStyle also resets the flag to false.
                    if (position != currentTab) {
                        applyShopSelectStyle()
                    }
                    // Builds the event name from the index, e.g. position 2 gives "tab_02".
                    startPageBuried("tab_0$position")
                    currentTab = position
                }

                override fun onTabReselect(position: Int) {}
            })

        // Swiping is off, so pages change only through tabs, the button or "first_menu_even".
        requireView().findViewById<ViewPager2>(R.id.shop_list_pager).isUserInputEnabled = false
        // ViewPager2适配器设置
        requireView().findViewById<ViewPager2>(R.id.shop_list_pager).adapter = ChildFragmentStateAdapter(
            tabFragments,
            this
        )
        requireView().findViewById<SlidingTab2Layout>(R.id.shop_list_table).indicatorStyle = 4
        requireView().findViewById<SlidingTab2Layout>(R.id.shop_list_table).setViewPager(
            requireView().findViewById<ViewPager2>(
                R.id.shop_list_pager
            ), tabTitles.toTypedArray()
        )
        requireView().findViewById<ViewPager2>(R.id.shop_list_pager).currentItem = 0
        // With at most four pages, a limit of 4 keeps every page alive while switching.
        requireView().findViewById<ViewPager2>(R.id.shop_list_pager).offscreenPageLimit = 4
        // Offline the only tab, the filter one, gets zero width; online the last tab is fixed at
        // 60dp.
        if (CommonUtils.isOfflineMode()) {
            resetLastTabWidth()
        } else {
            adjustLastTabWidth()
        }
        // Bound to this fragment's lifecycle; each ShopBean is republished by
        // ActingMerchantObserver as a ClientBean on "acting_merchant".
        LiveDataBus.observe(
            this,
            "acting_merchant_search",
            ShopBean::class.java,
            ActingMerchantObserver
        )
    }

    /**
     * 选中商户样式
     */
    private fun applyShopSelectStyle() {
        // 获取Drawable资源
        val drawable =
            AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_sign_default)

        // 设置Drawable的大小
        drawable?.let {
            // setCompoundDrawables draws the drawable with the bounds it already has, so they are
            // set to its minimum size here.
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        }

        // 应用样式到TextView
        requireView().findViewById<TextView>(R.id.tv_select_view).compoundDrawablePadding = 2
        requireView().findViewById<TextView>(R.id.tv_select_view)
            .setCompoundDrawables(drawable, null, null, null)

        // 设置文字颜色
        requireView().findViewById<TextView>(R.id.tv_select_view)
            .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
        // Offline mode keeps the shared flag untouched.
        if (CommonUtils.isOfflineMode()) {
            return
        }
        LiveDataBus.setValue("ShopAnimationExFlag", Boolean::class.java, false)
    }

    /**
     * Relies on the tab strip being the first child of SlidingTab2Layout, with one child per
     * title, so index tabFragments.size - 1 is the last tab.
     */
    private fun adjustLastTabWidth() {
        val tabStrip =
            requireView().findViewById<SlidingTab2Layout>(R.id.shop_list_table).getChildAt(0) as LinearLayout
        val lastTabView =
            tabStrip.getChildAt(tabFragments.size - 1) as View

        // 创建最后一个子View的布局参数
        val layoutParams = LinearLayout.LayoutParams(
            SizeUtils.dp2px(60F),
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // 设置新的布局参数
        lastTabView.layoutParams = layoutParams
    }

    /**
     * Offline, tabFragments holds one page, so this targets index 0, the only tab.
     */
    private fun resetLastTabWidth() {
        val tabStrip =
            requireView().findViewById<SlidingTab2Layout>(R.id.shop_list_table).getChildAt(0) as LinearLayout
        val lastTabView =
            tabStrip.getChildAt(tabFragments.size - 1) as View

        // 创建最后一个子View的布局参数
        val layoutParams =
            LinearLayout.LayoutParams(SizeUtils.dp2px(0f), ViewGroup.LayoutParams.MATCH_PARENT)

        // 设置新的布局参数
        lastTabView.layoutParams = layoutParams
    }

    /**
     * 默认样式
     */
    private fun applyDefaultSelectStyle() {
        // 获取Drawable资源
        val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_select_type_blue)

        // 设置Drawable的大小
        drawable?.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        }

        // 应用样式到TextView
        requireView().findViewById<TextView>(R.id.tv_select_view).compoundDrawablePadding = 4
        requireView().findViewById<TextView>(R.id.tv_select_view)
            .setCompoundDrawables(drawable, null, null, null)

        // 设置文字颜色
        requireView().findViewById<TextView>(R.id.tv_select_view)
            .setTextColor(ColorUtils.getColor(R.color.color_1777FE))
    }

    /**
     * Switches the pager to the page index carried in second_menu.
     */
    private fun observeFirstMenuEvent() {
        LiveDataBus.observe(this, "first_menu_even", SelectHomePageEven::class.java) {
            requireView().findViewById<ViewPager2>(R.id.shop_list_pager).currentItem =
                it.second_menu
        }
    }

    /**
     * Registered only in offline mode, where the filter page is the sole page and the button style
     * must follow the filter state.
     */
    private fun observeCustomerSearch() {
        if (!CommonUtils.isOfflineMode()) {
            return
        }
        LiveDataBus.observe(
            this,
            "customer_search_key",
            ShopListExBean::class.java
        ) {
            // The filter counts as empty only when all five fields are null or non-positive. For
            // example, office_id 0 with the rest null gives the shop style, while shop_type 2
            // alone gives the default style.
            if (CommonUtils.isNullOrNonPositive(it.office_id) &&
                CommonUtils.isNullOrNonPositive(it.uid) &&
                CommonUtils.isNullOrNonPositive(it.type) &&
                CommonUtils.isNullOrNonPositive(it.shop_type) &&
                CommonUtils.isNullOrNonPositive(it.annual)
            ) {
                // 没选择筛选条件
                applyShopSelectStyle()
            } else {
                // 选中筛选条件
                applyDefaultSelectStyle()
            }
        }
        LiveDataBus.observe(
            this,
            "customer_search_key",
            ShopListExBean::class.java
        ) {
            if (CommonUtils.isNullOrNonPositive(it.office_id) &&
                CommonUtils.isNullOrNonPositive(it.uid) &&
                CommonUtils.isNullOrNonPositive(it.type) &&
                CommonUtils.isNullOrNonPositive(it.shop_type) &&
                CommonUtils.isNullOrNonPositive(it.annual)
            ) {
                // 没选择筛选条件
                applyShopSelectStyle()
            } else {
                // 选中筛选条件
                applyDefaultSelectStyle()
            }
        }
    }
}
