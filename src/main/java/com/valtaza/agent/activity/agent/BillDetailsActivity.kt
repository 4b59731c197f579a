/*
 * Shows the details of one balance entry as either a payment bill or a fund top-up, chosen by the
 * "balance_item_type" extra. onCreate reads the extras, then initView picks which section to show,
 * wires the back and linked-order clicks, and sends one query on AgentViewModel. observeViewModel
 * subscribes to both replies, and whichever one arrives fills the visible section. A type of 8
 * takes the top-up path and every other value takes the bill path. appOrderId is the one piece of
 * state shared between the bill binding and the linked-order click handler.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils.formatAmount

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.QueryPayDetailBean
import com.valtaza.agent.api.data.QueryRechargeDetailBean
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.network.ResponWrap

/**
 * 新账单页面
 */
class BillDetailsActivity : BaseExtendActivity() {

    /**
     * Built in onCreate with NewInstanceFactory, so AgentViewModel needs a no-argument
     * constructor.
     */
    private lateinit var agentModel: AgentViewModel

    /**
     * Sent with whichever query initView issues, and stays empty when the extra is missing.
     */
    private var relationId = ""
    /**
     * 8 selects the top-up layout and queryRechargeDetail; any other value, including the default
     * 0, is passed with the id to queryPayDetail.
     */
    private var balanceItemType = 0

    /**
     * Written only by bindPayDetail, so it stays null on top-up screens and until a successful
     * bill reply arrives.
     */
    private var appOrderId: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_bill_details)
        // The model must exist before initView, because initView issues the query on it.
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AgentViewModel::class.java]
        // Must run before initView, which branches on balanceItemType and sends relationId.
        getIntents()
        initView()
        observeViewModel()
    }

    private fun getIntents() {
        // With no extras at all, the defaults stand: an empty id and type 0, which means the bill
        // path.
        intent.extras?.also {
            relationId = it.getString("relation_id", "")
            balanceItemType = it.getInt("balance_item_type", 0)
        }
    }


    private fun initView() {
        // For example, type 8 shows the top-up title and section and hides the bill group, while
        // type 3 does the opposite.
        if (balanceItemType == 8) {
            findViewById<HeaderBar>(R.id.new_bill_header_bar).setTitle(StringUtils.getString(R.string.string_fund_top_up_details_title))
            findViewById<Group>(R.id.group_bill_details).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.cons_top_up_layout).visibility = View.VISIBLE
        } else {
            findViewById<HeaderBar>(R.id.new_bill_header_bar).setTitle(StringUtils.getString(R.string.string_bill_details_title))
            findViewById<Group>(R.id.group_bill_details).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.cons_top_up_layout).visibility = View.GONE
        }

        findViewById<FrameLayout>(R.id.mBackLayout).onSingleClick {
            finish()
        }

        // appOrderId is read at click time, so a tap before the bill reply arrives, or on a top-up
        // screen, shows the order-id error toast instead of opening the order.
        findViewById<ConstraintLayout>(R.id.cons_bill_details_association).onSingleClick {
            if (appOrderId.isNullOrEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.string_order_id_error))
            } else {
                // The non-null assertion holds because the null-or-empty case is handled in the
                // branch above.
                ShopOrderFormActivity.LAUNCHER.startByOutTradeNo(
                    this,
                    appOrderId!!
                )
            }
        }
        // Only one query is sent per screen, so only one of the two observers ever receives data.
        if (balanceItemType == 8) {
            agentModel.queryRechargeDetail(relationId)
        } else {
            agentModel.queryPayDetail(relationId, balanceItemType)
        }
    }

    private fun observeViewModel() {

        agentModel.payDetail.observe(
            this,
            object : Observer<ResponWrap<QueryPayDetailBean>> {
                override fun onChanged(wrap: ResponWrap<QueryPayDetailBean>) {
                    // Code "1" binds the data when it is non-null, code "0" toasts the server
                    // message, and any other code is ignored without feedback.
                    if (wrap?.code == "1") {
                        wrap.data?.let { bindPayDetail(it) }
                    } else if (wrap?.code == "0") {
                        ToastUtils.showLong(wrap.msg)
                    }
                }
            }
        )

        agentModel.rechargeDetail.observe(
            this,
            object : Observer<ResponWrap<QueryRechargeDetailBean>> {
                override fun onChanged(wrap: ResponWrap<QueryRechargeDetailBean>) {
                    // Follows the same code rules as the bill observer, but the data goes to
                    // bindRechargeDetail.
                    if (wrap?.code == "1") {
                        wrap.data?.let { bindRechargeDetail(it) }
                    } else if (wrap?.code == "0") {
                        ToastUtils.showLong(wrap.msg)
                    }
                }
            }
        )

    }

    // 账单相关
    private fun bindPayDetail(mBean: QueryPayDetailBean) {
        // Kept for the linked-order click handler set up in initView.
        appOrderId = mBean.appOrderId
        val mTotalPriceFormat = formatAmount(mBean.amount.toString())
        val mPrice = StringUtils.getString(R.string.string_price, mTotalPriceFormat)
        findViewById<AppCompatTextView>(R.id.tv_new_bill_price).text = mPrice
        findViewById<AppCompatTextView>(R.id.tv_bill_type_name).text = mBean.itemName
        findViewById<TextView>(R.id.tv_bill_new_time_name).text = mBean.strCreateTime
        findViewById<TextView>(R.id.tv_ordering_customer_name).text = mBean.sname
        findViewById<AppCompatTextView>(R.id.tv_bill_join_order_id).text = mBean.appOrderId
        // outMerchantType 0 shows the subsidy, rate and service-charge rows, and any other value
        // hides all three. Because both branches set visibility, the rows stay correct when a new
        // reply re-binds the screen.
        if (mBean.outMerchantType == 0) {
            findViewById<AppCompatTextView>(R.id.tv_instruction_money).visibility =
                View.VISIBLE
            // A null subsidyAmount skips formatAmount and passes null into the price string.
            SpanUtils.with(findViewById(R.id.tv_instruction_money))
                .append(StringUtils.getString(R.string.string_has_subsidy))
                .setForegroundColor(ColorUtils.getColor(R.color.color_bb))
                .setFontSize(12, true)
                .appendSpace(20)
                .append(
                    StringUtils.getString(
                        R.string.string_price,
                        mBean.subsidyAmount?.let { formatAmount(it) })
                )
                .setForegroundColor(ColorUtils.getColor(R.color.color_32))
                .setFontSize(12, true)
                .create()
            // 名店手续费率
            val mShopRate: Float = mBean.merchantFee.toFloat()
            // 官方人和机构手续费率
            val mOfficialRate: Float = mBean.sysFee.toFloat()
            // Each fee value is divided by 100 before formatting and the percent sign; for
            // example, a merchantFee of 60 becomes 0.6. The merchant rate is drawn struck through
            // in color_bb, followed by the system rate in color_32.
            findViewById<AppCompatTextView>(R.id.tv_bill_rate).visibility = View.VISIBLE
            SpanUtils.with(findViewById(R.id.tv_bill_rate))
                .append(StringUtils.getString(R.string.string_rate))
                .setForegroundColor(ColorUtils.getColor(R.color.color_bb))
                .setFontSize(12, true)
                .appendSpace(20)
                .append(formatAmount((mShopRate / 100).toString()) + "%")
                .setStrikethrough()
                .setForegroundColor(ColorUtils.getColor(R.color.color_bb))
                .setFontSize(12, true)
                .appendSpace(20)
                .append(formatAmount((mOfficialRate / 100).toString()) + "%")
                .setForegroundColor(ColorUtils.getColor(R.color.color_32))
                .setFontSize(12, true)
                .create()
            findViewById<AppCompatTextView>(R.id.tv_bill_service_charge).visibility = View.VISIBLE
            // Uses the same struck-through and normal pairing as the rate row, this time for the
            // merchant and system service amounts.
            val mMerchantFeeAmount =
                formatAmount(mBean.merchantServiceAmount.toString())
            val mSysFeeAmount = formatAmount(mBean.sysServiceAmount.toString())
            SpanUtils.with(findViewById(R.id.tv_bill_service_charge))
                .append(StringUtils.getString(R.string.string_wallet_service_charge))
                .setForegroundColor(ColorUtils.getColor(R.color.color_bb))
                .setFontSize(12, true)
                .appendSpace(20)
                .append(StringUtils.getString(R.string.string_price, mMerchantFeeAmount))
                .setStrikethrough()
                .setForegroundColor(ColorUtils.getColor(R.color.color_bb))
                .setFontSize(12, true)
                .appendSpace(20)
                .append(StringUtils.getString(R.string.string_price, mSysFeeAmount))
                .setForegroundColor(ColorUtils.getColor(R.color.color_32))
                .setFontSize(12, true)
                .create()

        } else {
            // This branch hides the three fee rows that the outMerchantType 0 branch shows.
            findViewById<AppCompatTextView>(R.id.tv_instruction_money).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_bill_rate).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_bill_service_charge).visibility = View.GONE
        }
    }

    // 充值相关的
    private fun bindRechargeDetail(mBean: QueryRechargeDetailBean) {
        // The top-up fields are copied straight from the bean with no null handling, so an absent
        // value shows as empty text.
        findViewById<AppCompatTextView>(R.id.tv_top_up_user_name).text = mBean.holder
        findViewById<AppCompatTextView>(R.id.tv_top_up_bank_card).text = mBean.bankCardNo
        val mTopPrice = formatAmount(mBean.amount.toString())
        val mPrice = StringUtils.getString(
            R.string.string_price,
            formatAmount(mTopPrice)
        )
        findViewById<AppCompatTextView>(R.id.tv_top_up_price).text = mPrice
        findViewById<AppCompatTextView>(R.id.tv_top_up_time_arrival).text = mBean.strCompleteTime
    }
}
