/*
 * Shows search results in FL_container by choosing one list fragment from two inputs: the tab
 * position saved in PrefsCache and the static searchType code. Callers must set searchKeyword and
 * searchType in the companion before starting, because initView reads them rather than intent
 * extras. The header shows the logged-in user's name. A combination with no matching branch leaves
 * contentFragment null, and nothing is added.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.fragment.AllOrderFragment

class SearchShopResultActivity : BaseExtendActivity() {

    private var contentFragment: Fragment? = null

    companion object {
        var searchKeyword: String = ""

        /**
         * Defaults to "100", which each of the three tab-position branches handles.
         */
        var searchType: String = "100"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_result)
        val bean = PrefsCache.getLoginBean()
        if (bean != null) {
            // A missing user_info or name leaves the label empty instead of showing null.
            findViewById<TextView>(R.id.tv_sub_total).text = bean.user_info?.name ?: ""
        }
        initView()
    }

    fun initView() {
        findViewById<ImageView>(R.id.iv_customer_pic).bindRxClick {
            // SearchActivity is finished together with this screen, so both leave the stack on one
            // tap.
            ActivityUtils.finishActivity(SearchActivity::class.java)
            finish()
        }

        val wrh = PrefsCache.getTabPosition()
        // Positions 0, 4, 5 and 7 also swap in the order header images, while the other branches
        // keep the layout's own backgrounds. This branch has no case for "000" or "001", so those
        // codes show nothing here.
        if (wrh == 0 || wrh == 4 || wrh == 5 || wrh == 7) {
            findViewById<ConstraintLayout>(R.id.CL_order_bg)
                .setBackgroundResource(R.drawable.bg_order)
            findViewById<ImageView>(R.id.iv_left_pic)
                .setBackgroundResource(R.drawable.ic_order_icon)
            findViewById<ImageView>(R.id.iv_right_pic)
                .setBackgroundResource(R.drawable.ic_order_search)

            //搜索转单
            if (searchType == "010") contentFragment =
                TransferOrderFragment.newInstance(0, searchKeyword)
            //搜门店
            if (searchType == "100") contentFragment =
                TransferShopFragment.newInstance(0, 0, searchKeyword)
            if (searchType == "030") contentFragment = VisitShopFragment.newInstance(
                0, 0, searchKeyword
            )
        } else if (wrh == 3) {
            //搜索分销商
            if (searchType == "000") contentFragment =
                DistributorShopFragment.newInstance(
                    0,
                    0,
                    searchKeyword
                )
            // The distributor codes pair up: "000" and "100" give DistributorShopFragment, and
            // "001" and "010" give AllDistributorFragment. The second argument is 0 for the first
            // code of each pair and 1 for the second, so "010" yields AllDistributorFragment(0, 1,
            // keyword).
            if (searchType == "001") contentFragment =
                AllDistributorFragment.newInstance(
                    0,
                    0,
                    searchKeyword
                )
            if (searchType == "010") contentFragment =
                AllDistributorFragment.newInstance(
                    0,
                    1,
                    searchKeyword
                )
            if (searchType == "100") contentFragment =
                DistributorShopFragment.newInstance(
                    0,
                    1,
                    searchKeyword
                )

            if (searchType == "030") contentFragment = VisitShopFragment.newInstance(
                0, 0, searchKeyword
            )
        } else if (wrh == 1 || wrh == 2 || wrh == 6 || wrh == 9) {
            //搜索订单
            if (searchType == "000") contentFragment =
                OrderShopSubFragment.newInstance(
                    0, 0,
                    searchKeyword
                )
            // The order branch uses the same pairing, with OrderShopSubFragment for "000" and
            // "100" and AllOrderFragment for "001" and "010".
            if (searchType == "001") contentFragment =
                AllOrderFragment.create(
                    0, 0,
                    searchKeyword
                )
            if (searchType == "010") contentFragment =
                AllOrderFragment.create(0, 1, searchKeyword)
            if (searchType == "100") contentFragment =
                OrderShopSubFragment.newInstance(
                    0, 1,
                    searchKeyword
                )
            //搜门店
            if (searchType == "030") {
                contentFragment = VisitShopFragment.newInstance(
                    0, 0,
                    searchKeyword
                )
            }
        }
        // Inside run the chosen fragment is the receiver, so this@run is the fragment that gets
        // added.
        contentFragment?.run {
            val transaction = supportFragmentManager.beginTransaction().apply {
                add(R.id.FL_container, this@run)
            }
            transaction.commit()
        }
    }
}
