/*
 * Shows a screen whose pager holds five CustomerTopRankFragment pages, built with the numbers 1 to
 * 5, behind a back button that closes it. onCreate runs CommonUtils.checkActivity before inflating
 * the layout, then initView wires the pager, and onStart adds a watermark each time the screen
 * starts; start opens it from any Context.
 */
package com.valtaza.agent.activity.datamanagement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import kotlinx.android.synthetic.main.activity_customer_data_ex.*

class CustomerDataExActivity :BaseExtendActivity() {

    private val levelNames = arrayOf("省", "分公司", "市", "区", "办事处")

    private fun initView(){
        img_back.bindRxClick {
            finish()
        }

        val fragmentList = arrayListOf<Fragment>(
            CustomerTopRankFragment(1),
            CustomerTopRankFragment(2),
            CustomerTopRankFragment(3),
            CustomerTopRankFragment(4),
            CustomerTopRankFragment(5)
        )

        top_list_pager.adapter = MyOrderAdapter(fragmentList, supportFragmentManager)
        top_list_pager.currentItem = 0
        // Keeps up to three pages on each side of the current one alive, so swiping among the five
        // pages seldom rebuilds a fragment.
        top_list_pager.offscreenPageLimit = 3

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_customer_data_ex)
        initView()
        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.addWatermark(this)
    }

    companion object {
        fun start(activity: Context) {
            val intent = Intent(activity, CustomerDataExActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
