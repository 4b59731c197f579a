/*
 * Shows the details of one red-packet plan, identified by an integer id passed in the launch
 * intent. onCreate reads the id, wires the back button, observes the view model's redPlan data and
 * then asks the view model to load the plan. When a response arrives, three binders fill the
 * purchase, purchase-target and display-target sections. Each binder clears its row container
 * before adding inflated rows, so a repeated response replaces the rows rather than appending to
 * them.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.DisplayRewardsInfo
import com.valtaza.agent.activity.agent.delAccount.data.REDPlanRequestInfo
import com.valtaza.agent.activity.agent.delAccount.data.REDPlanResp
import com.valtaza.agent.activity.agent.delAccount.data.SalesRewardsInfo
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.network.ResponWrap
import network.NetworkUtils2
import viewext.throttleClick

/**
 * 红包计划详情
 */
class REDPlanInfoActivity: BaseExtendActivity() {
    /**
     * Assigned in onCreate before any method that uses it; it supplies both the load call and the
     * redPlan data being observed.
     */
    private lateinit var model: ShopDataViewModel
    /**
     * Stays -1 when the launch intent has no "planID" extra, and the request is still sent with
     * that value.
     */
    private var planId: Int = -1

    companion object {
        /**
         * The "planID" key must match the one readPlanId reads, or the screen falls back to -1.
         */
        fun start(activity: Context, planId: Int) {
            val intent = Intent(activity, REDPlanInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("planID", planId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_plan_info)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopDataViewModel::class.java]
        readPlanId()
        initView()
        // The observer is attached before the request is issued in initRequ.
        observePlan()
        initRequ()
    }

    private fun readPlanId() {
        val bundle = intent.extras
        planId = bundle?.getInt("planID", -1)?: -1
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }
    }

    private fun initRequ() {
        // With no connection, only a toast is shown: no loading indicator and no request, so the
        // sections keep their layout defaults.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showShort(R.string.fw_network_err_tip)
            return
        }
        loading?.showWithDelay()
        model.loadREDPlan(planId)
    }

    private fun observePlan() {
        model.redPlan.observe(this, object : Observer<ResponWrap<REDPlanResp?>?> {
            override fun onChanged(t: ResponWrap<REDPlanResp?>?) {
                // Dismissed before the null checks, so the indicator also closes when the wrapper
                // or its data is null.
                loading?.dismissWithDelay()
                val resp = t?: return
                // A null data payload leaves every section untouched.
                resp.data?.let {
                    bindPurchaseSku(it)
                    bindSkuTarget(it)
                    bindDisplay(it)
                }
            }
        })
    }

    // 显示红包奖励
    private fun bindPurchaseSku(rep: REDPlanResp) {
        // Clearing first keeps rows from an earlier emission from stacking up.
        findViewById<LinearLayoutCompat>(R.id.LL_content_SKU).removeAllViews()
        // 添加配货红包类型及关联信息
        findViewById<TextView>(R.id.tv_shop_bug_type).text = "${rep.pur_order_type_name?: ""}(${rep.pur_relation_name?: ""})"
        // 月均进货目标
        findViewById<TextView>(R.id.tv_shop_month_num)
            .text = StringUtils.getString(R.string.b_strXBoxes, CommonUtils.formatAmount(rep.dis_total.toString()).toString())
        // 日均进货目标
        findViewById<TextView>(R.id.tv_shop_day_num)
            .text = StringUtils.getString(R.string.b_strXBoxes, CommonUtils.formatAmount(rep.dis_avg.toString()).toString())

        // Each purchase entry becomes one row whose name joins its SKU names with the default ", "
        // separator, e.g. SKUs A and B give "A, B"; a null sku_list gives an empty name.
        val rewards = mutableListOf<REDPlanRequestInfo>()
        rep.pur_list?.forEach {
            val name = it.sku_list?.joinToString { skuName ->
                skuName.sku_name?: ""
            }?: ""
            rewards.add(REDPlanRequestInfo(name, it.num))
        }

        rewards.forEach { item ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_red_plan_purchase, null)
            // 商品名称
            row.findViewById<TextView>(R.id.tv_shop_pur_sku_name).text = item.name?: ""
            // 件数
            row.findViewById<TextView>(R.id.tv_shop_sales_region).text = StringUtils.getString(
                R.string.b_strBoxesNum, CommonUtils.formatAmount(item.num.toString()).toString())
            // The container is looked up again for every row instead of being held in a variable.
            findViewById<LinearLayoutCompat>(R.id.LL_content_SKU).addView(row)
        }
    }

    // 进货目标
    private fun bindSkuTarget(rep: REDPlanResp) {
        // Same clear-then-fill pattern as the purchase section.
        findViewById<LinearLayoutCompat>(R.id.LL_content_SKU_target).removeAllViews()
        // 销售目标
        findViewById<TextView>(R.id.tv_shop_amount_tip)
            .text = "${rep.pur_money}元/箱"

        val rewards = mutableListOf<SalesRewardsInfo>()
        rep.pur_sku_list?.forEach {
            rewards.add(SalesRewardsInfo(it.sku_name.toString(), it.need_num, it.order_type_name?: ""))
        }

        rewards.forEachIndexed { index, salesRewardsInfo ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_red_plan_shop_target, null)
            row.findViewById<TextView>(R.id.tv_shop_pur_sku_name).text = salesRewardsInfo.name?: ""
            row.findViewById<TextView>(R.id.tv_shop_pur_target)
                .text = StringUtils.getString(R.string.b_strBoxesNum, CommonUtils.formatAmount(salesRewardsInfo.num.toString()).toString())
            row.findViewById<TextView>(R.id.tv_shop_sales_region).text = salesRewardsInfo.type?: ""

            // Only the last row hides its divider; with three rows, index 2 does, and an empty
            // list adds no rows.
            if (index == rewards.size - 1) {
                row.findViewById<View>(R.id.v_target_line).visibility = View.GONE
            }
            findViewById<LinearLayoutCompat>(R.id.LL_content_SKU_target).addView(row)
        }
    }

    // 陈列目标
    private fun bindDisplay(rep: REDPlanResp) {
        findViewById<LinearLayoutCompat>(R.id.LL_content_display).removeAllViews()
        // 陈列目标
        findViewById<TextView>(R.id.tv_display_amount_tip)
            .text = "${rep.dis_money}元/箱"
        val rewards = mutableListOf<DisplayRewardsInfo>()
        findViewById<TextView>(R.id.tv_dis_tip).text = rep.dis_relation_name?: ""
        // Relation 0 or 1 shows the summary group with the required count, and 2 hides it; any
        // other value leaves the group's visibility as it already was.
        when(rep.dis_relation) {
            0, 1-> {
                findViewById<Group>(R.id.group_target_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_display_target_info).text =
                    StringUtils.getString(R.string.b_strXBoxes, CommonUtils.formatAmount(rep.dis_need_num.toString()).toString())
            } 2-> {
                findViewById<Group>(R.id.group_target_info).visibility = View.GONE
            }
        }
        // 陈列目标列表
        rep.dis_list?.forEach {
           // 拼接品牌
            val name = it.sku_list?.joinToString { skuName ->
                skuName.sku_name?: ""
            }?: ""
            // Null text fields become empty strings; the SKU names are joined the same way as in
            // the purchase section.
            rewards.add(DisplayRewardsInfo(it.type_name?: "", it.label?: "", it.shop_type_name?: "", name, it.need_num))
        }
        // 添加陈列目标
        rewards.forEachIndexed { index, displayRewardsInfo ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_red_dis_target, null)
            // 陈列级别
            row.findViewById<TextView>(R.id.tv_shop_display_level).text = displayRewardsInfo.name?: ""
            // 标签
            row.findViewById<TextView>(R.id.tv_shop_display_tag).text = displayRewardsInfo.display?: ""
            // 商店类型
            row.findViewById<TextView>(R.id.tv_shop_pur_target).text = displayRewardsInfo.type?: ""
            row.findViewById<TextView>(R.id.tv_shop_bug).text = displayRewardsInfo.shopInfo?: ""
            // 陈列个数
            row.findViewById<TextView>(R.id.tv_shop_display_num).text =
                StringUtils.getString(R.string.b_strXBoxes, CommonUtils.formatAmount(displayRewardsInfo.num.toString()).toString())

            // The relation decides each row's layout: for 0 or 1 every row hides its own target
            // group and keeps its divider; for 2 only the last row hides its divider.
            when(rep.dis_relation) {
                0, 1 -> {
                    row.findViewById<Group>(R.id.group_target_info).visibility = View.GONE
                }
                2 -> {
                    if (index == rewards.size - 1) {
                        row.findViewById<View>(R.id.v_target_line).visibility = View.GONE
                    }
                }
            }
            // Rows are appended in dis_list order.
            findViewById<LinearLayoutCompat>(R.id.LL_content_display).addView(row)
        }
    }
}
