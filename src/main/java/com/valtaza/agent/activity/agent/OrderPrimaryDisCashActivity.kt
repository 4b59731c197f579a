/*
 * Shows the details of one cash-coupon order. onCreate sets the layout, creates the view model,
 * reads the order key from the extras, wires the back and copy clicks, starts the order request
 * with that key, then observes the cash order event. A successful event fills the status, type
 * icon and label/value rows through bindOrderDetails.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.clipboard.ClipboardHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CashOrderBean
import com.valtaza.agent.viewmodel.OrderDetailsViewModel
import kotlinx.android.synthetic.main.activity_order_new_details.*

/**
 * 初级经销商现金券订单详情
 */
class OrderPrimaryDisCashActivity : BaseExtendActivity() {
    // Assigned in onCreate before initView, because initView calls loadCashOrder on it; any
    // earlier access throws UninitializedPropertyAccessException.
    lateinit var model : OrderDetailsViewModel

    /**
     * entity 字符串
     */
    var entityKey = ""

    /**
     * 获取页面传入参数
     */
    fun readEntityExtra() {
        intent.extras?.let {
            // getString with a default yields "" when "_entity" is absent or null, so entityKey is
            // never null.
            entityKey = it.getString("_entity", "")
        }
    }


    // Each row is built as two 12 sp spans: the label in one colour, the value bold in another.
    private fun bindOrderDetails(bean: CashOrderBean) {
        // Only statuses 1, 2 and 3 are handled; any other value leaves the status text and colour
        // unchanged.
        when (bean.status) {
            1 -> {
                tv_order_starts.text = StringUtils.getString(R.string.tv_order_starts_be)
                tv_order_starts.setTextColor(ColorUtils.getColor(R.color.color_06B41))

            }
            2 -> {
                tv_order_starts.text = StringUtils.getString(R.string.tv_order_starts_pass)
                tv_order_starts.setTextColor(ColorUtils.getColor(R.color.color_01EFE))
            }
            3 -> {
                tv_order_starts.text = StringUtils.getString(R.string.tv_order_starts_refuse)
                tv_order_starts.setTextColor(ColorUtils.getColor(R.color.color_284C4))
            }
        }
        // Type 1 is the only case that makes tv_primary_dis_cash_name and tv_number_boxes_ordered
        // visible; type 0 only sets the icon, other types change neither.
        when (bean.order_type) {
            //现金券消费订单
            0 -> {
                img_order_starts.setBackgroundResource(R.drawable.ic_order_new_consume)
            }
            // 现金券订货订单
            1 -> {
                img_order_starts.setBackgroundResource(R.drawable.ic_order_new_ordered)
                tv_primary_dis_cash_name.visibility = View.VISIBLE
                tv_number_boxes_ordered.visibility = View.VISIBLE
            }
        }
        tv_order_id.text = bean.out_trade_no

        // A null fdName leaves the name row without spanned text.
        bean.fdName?.let {
            SpanUtils.with(tv_primary_dis_cash_name)
                .append(StringUtils.getString(R.string.tv_dis_cash_name))
                .setForegroundColor(ColorUtils.getColor(R.color.color_09184))
                .setFontSize(12, true)
                .append(it)
                .setForegroundColor(ColorUtils.getColor(R.color.color_0B49))
                .setFontSize(12, true)
                .setBold()
                .create()
        }
        SpanUtils.with(tv_primary_cash_coupon_amount)
            .append(StringUtils.getString(R.string.tv_primary_cash_coupon_amount))
            .setForegroundColor(ColorUtils.getColor(R.color.color_09184))
            .setFontSize(12, true)
            .append(
                StringUtils.getString(
                    R.string.tv_order_goods_price,
                    bean.order_amount
                )
            )
            .setForegroundColor(ColorUtils.getColor(R.color.color_01EFE))
            .setFontSize(12, true)
            .setBold()
            .create()
        // Filled for every order type, though only type 1 makes this row visible; order_num is
        // turned into a string before formatting.
        SpanUtils.with(tv_number_boxes_ordered)
            .append(StringUtils.getString(R.string.tv_number_boxes_ordered))
            .setForegroundColor(ColorUtils.getColor(R.color.color_09184))
            .setFontSize(12, true)
            .append(
                StringUtils.getString(
                    R.string.tv_order_goods_numbers,
                    bean.order_num.toString()
                )
            )
            .setForegroundColor(ColorUtils.getColor(R.color.color_0B49))
            .setFontSize(12, true)
            .setBold()
            .create()

        // The founder row is made visible only when bm_name is non-null; otherwise its visibility
        // is left as it was.
        bean.bm_name?.let {
            tv_primary_founder.visibility = View.VISIBLE
            SpanUtils.with(tv_primary_founder)
                .append(StringUtils.getString(R.string.tv_primary_founder))
                .setForegroundColor(ColorUtils.getColor(R.color.color_09184))
                .setFontSize(12, true)
                .append(it)
                .setForegroundColor(ColorUtils.getColor(R.color.color_0B49))
                .setFontSize(12, true)
                .setBold()
                .create()
        }
        // create_time and update_time are appended as received, with no date formatting here.
        SpanUtils.with(tv_primary_creation_time)
            .append(StringUtils.getString(R.string.tv_order_goods_time))
            .setForegroundColor(ColorUtils.getColor(R.color.color_09184))
            .setFontSize(12, true)
            .append(bean.create_time)
            .setForegroundColor(ColorUtils.getColor(R.color.color_0B49))
            .setFontSize(12, true)
            .setBold()
            .create()
        SpanUtils.with(tv_primary_order_update_time)
            .append(StringUtils.getString(R.string.tv_primary_order_update_time))
            .setForegroundColor(ColorUtils.getColor(R.color.color_09184))
            .setFontSize(12, true)
            .append(bean.update_time)
            .setForegroundColor(ColorUtils.getColor(R.color.color_0B49))
            .setFontSize(12, true)
            .setBold()
            .create()
    }

    // Needs model and entityKey set first, since it issues the order request, so onCreate calls it
    // after both.
    fun initView() {
        rel_withe_back.bindRxClick {
            //返回
            finish()
        }
        cons_order_id.bindRxClick {
            // 复制
            ClipboardHelper.copyText(this, tv_order_id.text.toString())
            ToastUtils.showLong("订单编号已经复制")
        }
        // 获取订单
        model.loadCashOrder(entityKey)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_new_details)
        // NewInstanceFactory builds the view model through its no-argument constructor; the
        // provider keeps the same instance for this activity across configuration changes.
        model= ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            OrderDetailsViewModel::class.java)
        readEntityExtra()
        initView()

        iniObserver()
    }

    // Null events are skipped, code "1" binds the data, code "0" toasts the message, and any other
    // code is ignored.
    fun iniObserver() {
        // 获取订单回调
        model.cashOrderEvent.observe(this,androidx.lifecycle.Observer {
            if (it == null) {
                return@Observer
            }
            if (it.code == "1") {
                // A success with null data binds nothing.
                it.data?.apply {
                    bindOrderDetails(this)
                }
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
        })
    }


}
