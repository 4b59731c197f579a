/*
 * Shows two pages of shop lists, with their tabs, for an integer filter type passed in the launch
 * intent. start puts the filter type into the intent extras, and onCreate reads it back before
 * initView builds the pages. The filter type decides which fragment class is used. Each page gets
 * the same filter type plus its tab index, 0 or 1. Selecting a tab posts a click event, and
 * onDestroy removes the "update_time" bus event.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util.WaterMarkHelper
import app.util.CommonUtils.checkActivity
import app.util.CommonUtils.refreshUserPhone
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.activity_relate_shop_list.*

class ShopListActivity : BaseExtendActivity() {

    companion object Navigator {
        /**
         * Only filterType goes into the extras, under the key "filterType" that readFilterType
         * reads.
         */
        fun start(activity: Context, filterType: Int = 1, list: ArrayList<Int>? = null) {
            activity.startActivity(
                Intent(Intent(activity, ShopListActivity::class.java))
                .apply {
                val bundle = Bundle()
                bundle.putInt("filterType", filterType)
                putExtras(bundle)
            }
            )
        }
    }

    // Both this field and the getInt fallback default to 1, so a launch without extras lists with
    // filter type 1.
    private var filterType = 1;

    private fun readFilterType() {
        intent.extras?.apply {
            filterType = getInt("filterType", 1)
        }
    }

    // Runs after readFilterType, because both fragment branches take filterType when they are
    // created.
    private fun initView() {
        val titles = arrayOf("关联店铺", "关注店铺")
        mSearchImage.onRxClick {
            SearchActivity.start(this@ShopListActivity)
        }
        mBackLayout.onRxClick {
            finish()
        }
        // Fragment order must match titles: index 0 is "关联店铺" and index 1 is "关注店铺".
        val fragmentList = ArrayList<Fragment>()

        // 这些筛选类型使用 RelationShopOpenBoxFragment
        if (
           filterType==5||
           filterType==6||
           filterType==7||
           filterType==8||
           filterType==2411||
           filterType==2412||
           filterType==2421||
           filterType==2511||
           filterType==2512||
           filterType==2521||
           filterType==2522||
           filterType==2611||
           filterType==2612||
           filterType==2621||
           filterType==2622) {
            // The second argument is the tab index, so each page shows the same filter for a
            // different list.
            fragmentList.add(
                RelationShopOpenBoxFragment.newInstance(filterType, 0)
            )
            fragmentList.add(
                RelationShopOpenBoxFragment.newInstance(filterType, 1)
            )
        } else {
            fragmentList.add(RelationShopFragment.createWithFilter(filterType, 0))
            fragmentList.add(RelationShopFragment.createWithFilter(filterType, 1))
        }
        shop_list_pager.adapter = MyOrderAdapter(fragmentList, supportFragmentManager)
        shop_list_table.setViewPager(shop_list_pager,titles)

        shop_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // The event name is built from the position, for example position 1 posts
                // "tab_01".
                postBuriedClickEvent("tab_0$position")
            }
        })
        shop_list_pager.currentItem = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkActivity(this)
        setContentView(R.layout.activity_relate_shop_list)
        // Must come before initView, or the pages would be built with the default filter type 1.
        readFilterType()
        initView()
        refreshUserPhone(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveDataBus.removeEven("update_time")
    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.instance.addWatermark(this)
    }
}
