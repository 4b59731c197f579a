/*
 * Shows the details of one withdrawal, found by the relation id passed in the launching intent.
 * onCreate creates the view model, reads the extras, wires the clicks and starts the cash-detail
 * query, then attaches observers. A successful detail response goes to bindDetail, which fills the
 * fee lines, the step timeline for the state, the bank card, the amount and the receipt icon. For
 * state 2, bindDetail also requests the receipt file. The receipt observer stores its path in the
 * receipt view's tag, and the receipt click handler reads that tag to open a viewer screen.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.activity.CatActivitiesActivity
import com.valtaza.agent.api.data.QueryCashDetailBean
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.view.DashView
import app.util.formatBankCardNo
import app.util.formatNumber
import app.util.orDefault
import viewext.throttleClick

class WithdrawalDetailsActivity : BaseExtendActivity() {
    /**
     * Assigned in onCreate before initView runs, because initView already calls queryCashDetail on
     * it; any use before that assignment throws.
     */
    lateinit var agentModel: AgentViewModel
    /**
     * Read from the done_button extra, defaulting to 0; only the value 1 makes the extra back
     * button visible.
     */
    var doneFlag: Int = 0
    /**
     * Sent both to the cash-detail query and to the relation order screen; stays empty when the
     * extra is absent.
     */
    private var relationId = ""

    /**
     * Must run before initView, which uses both fields set here; with no extras the defaults stay
     * in place.
     */
    private fun readIntentExtras() {
        this.intent?.extras?.also {
            relationId = it.getString("relation_id", "")
            doneFlag = it.getInt("done_button", 0)
        }
    }

    /**
     * Runs only for a response with code 1 and non-null data. It sets visibility and text for
     * every section from the bean, so it overwrites whatever the layout showed before.
     */
    private fun bindDetail(mBean: QueryCashDetailBean) {


        //outMerchantType为1时显示费率信息
        if (mBean.outMerchantType == 1) {
            findViewById<AppCompatTextView>(R.id.tv_bill_rate).visibility = View.VISIBLE
            // The fees are divided by 100 before display, so a merchantFee of 250 becomes 2.5, is
            // formatted and gets a percent sign; the merchant rate is struck through beside the
            // system rate.
            val zhe = 100f
            val merchantFee = mBean.merchantFee / zhe
            val sysFee = mBean.sysFee / zhe
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_bill_rate))
                .append(StringUtils.getString(R.string.bill_jf_rate))
                .setForegroundColor(ColorUtils.getColor(R.color.common_4A4A4A))
                .setFontSize(12, true).appendSpace(20)
                .append(merchantFee.toString().formatNumber() + "%")
                .setStrikethrough()
                .setForegroundColor(ColorUtils.getColor(R.color.common_4A4A4A))
                .setFontSize(12, true).appendSpace(20)
                .append(sysFee.toString().formatNumber() + "%")
                .setForegroundColor(ColorUtils.getColor(R.color.color_txc))
                .setFontSize(12, true).create()

            // Same pattern as the rate line: the struck-through merchant service amount comes
            // first, then the system amount, each placed into the bill_amount string.
            findViewById<AppCompatTextView>(R.id.tv_bill_service_charge).visibility = View.VISIBLE
            val merchantServiceAmount = mBean.merchantServiceAmount.toString().formatNumber()
            val sysServiceAmount = mBean.sysServiceAmount.toString().formatNumber()
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_bill_service_charge))
                .append(StringUtils.getString(R.string.bill_jf_server_charge))
                .setForegroundColor(ColorUtils.getColor(R.color.common_4A4A4A))
                .setFontSize(12, true).appendSpace(20)
                .append(StringUtils.getString(R.string.bill_amount, merchantServiceAmount))
                .setStrikethrough()
                .setForegroundColor(ColorUtils.getColor(R.color.common_4A4A4A))
                .setFontSize(12, true).appendSpace(20)
                .append(StringUtils.getString(R.string.bill_amount, sysServiceAmount))
                .setForegroundColor(ColorUtils.getColor(R.color.color_txc))
                .setFontSize(12, true).create()

            // The subsidy line uses the red instruction colour for both the label and the value,
            // with a smaller label font.
            findViewById<AppCompatTextView>(R.id.tv_instruction_money).visibility = View.VISIBLE
            val subsidyAmount = mBean.subsidyAmount.toString().formatNumber()
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_instruction_money))
                .append(StringUtils.getString(R.string.bill_jf_instruction_money))
                .setForegroundColor(ColorUtils.getColor(R.color.color_insctruction_red))
                .setFontSize(10, true).appendSpace(20)
                .append(StringUtils.getString(R.string.bill_jf_instruction_money_value, subsidyAmount))
                .setForegroundColor(ColorUtils.getColor(R.color.color_insctruction_red))
                .setFontSize(12, true).create()


        } else {
            // Any other merchant type, including null, hides all three fee lines.
            findViewById<AppCompatTextView>(R.id.tv_bill_rate).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_bill_service_charge).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_instruction_money).visibility = View.GONE
        }

        // States 0 and 1 share the in-progress look, 2 is completed and 3 is refused; any other
        // state leaves the step views as the layout defines them.
        when (mBean.state) {
            0, 1 -> {
                setStepDrawables(
                    R.mipmap.ic_state_reach, R.color.step_reach,
                    R.mipmap.ic_state_reaching, R.color.step_reaching,
                    R.mipmap.ic_state_wait
                )

                findViewById<AppCompatTextView>(R.id.tv_withdraw_review_title).setTextColor(
                    ColorUtils.getColor(com.valtaza.agent.R.color.txt_color_2)
                )
                findViewById<AppCompatTextView>(R.id.tv_withdraw_success_title).setTextColor(
                    ColorUtils.getColor(com.valtaza.agent.R.color.txt_color_2)
                )

                findViewById<AppCompatTextView>(R.id.tv_withdraw_apply_time).setTextColor(
                    ColorUtils.getColor(com.valtaza.network.R.color.black)
                )

                // The two dashed connectors swap visibility between the in-progress and completed
                // looks, so exactly one of them shows in each case.
                findViewById<DashView>(R.id.view_withdraw_line_04).visibility = View.VISIBLE
                findViewById<DashView>(R.id.view_withdraw_line_01).visibility = View.INVISIBLE

            }

            2 -> {
                setStepDrawables(
                    R.mipmap.ic_state_reach, R.color.step_reach,
                    R.mipmap.ic_state_reach, R.color.step_reach,
                    R.mipmap.ic_state_success
                )
                findViewById<AppCompatTextView>(R.id.tv_withdraw_review_title).setTextColor(
                    ColorUtils.getColor(com.valtaza.agent.R.color.txt_color_2)
                )
                findViewById<AppCompatTextView>(R.id.tv_withdraw_apply_title).setTextColor(
                    ColorUtils.getColor(com.valtaza.agent.R.color.txt_color_2)
                )
                findViewById<AppCompatTextView>(R.id.tv_withdraw_success_time).setTextColor(
                    ColorUtils.getColor(com.valtaza.network.R.color.black)
                )

                findViewById<DashView>(R.id.view_withdraw_line_04).visibility = View.INVISIBLE
                findViewById<DashView>(R.id.view_withdraw_line_01).visibility = View.VISIBLE

                //回单
                findViewById<AppCompatTextView>(R.id.withdrawal_receipt).visibility = View.VISIBLE
                // Only this branch requests a receipt. The answer arrives through the withdrawal
                // observer, which fills the receipt view's tag; a null user_ssn is sent as an
                // empty string.
                agentModel.queryWithdrawalReceipt(mBean.detailId, mBean.user_ssn.orEmpty())
                findViewById<DashView>(R.id.dash_view_amount_03).visibility = View.VISIBLE
            }

            3 -> {
                // A refusal hides the step panel and shows the failure group, with failReason
                // placed into the refusal template. The fee lines are hidden here even for
                // merchant type 1, because this runs after the fee block.
                findViewById<ConstraintLayout>(R.id.cons_success).visibility = View.GONE
                findViewById<Group>(R.id.group_withdraw_details).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_withdraw_to_time).text =
                    mBean.strApplyTime
                findViewById<AppCompatTextView>(R.id.tv_content_fail).text =
                    StringUtils.getString(R.string.withdrawal_details_refuse, mBean.failReason)


                findViewById<AppCompatTextView>(R.id.tv_bill_rate).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_bill_service_charge).visibility =
                    View.GONE
                findViewById<AppCompatTextView>(R.id.tv_instruction_money).visibility = View.GONE
            }
        }


        // With a null card number, the text is only the holder followed by a space.
        var bankCardInfo = ""
        mBean.bankCardNo?.let {
            bankCardInfo = it.formatBankCardNo(" ")
        }
        findViewById<AppCompatTextView>(R.id.tv_withdraw_to_bank_card).text =
            mBean.holder + " " + bankCardInfo


       findViewById<AppCompatTextView>(R.id.tv_withdraw_apply_time).text =
            mBean.strAuditTime
        findViewById<AppCompatTextView>(R.id.tv_withdraw_review_time).text =
            mBean.strApplyTime

        findViewById<AppCompatTextView>(R.id.tv_withdraw_success_time).text =
            mBean.strCompleteTime

        findViewById<TextView>(R.id.tv_withdraw_money).text =
            StringUtils.getString(com.valtaza.agent.R.string.withdraw_money, mBean.amount.toString().formatNumber())

        //缓存申请时间
        getSharedViewModel()?.cachedText = mBean.strApplyTime ?: ""

        // The literal comes first in the comparison, so a null flag hides the contacts row.
        findViewById<LinearLayoutCompat>(R.id.LL_order_contacts).visibility = if (1 == mBean.operate_balance_order) {
            View.VISIBLE
        } else {
            View.GONE
        }
        
        updateBillIcon(mBean.invoiceState)
    }

    /**
     * Shows the step panel in place of the failure group and sets the backgrounds of the review,
     * apply and success step icons from the drawable ids passed in.
     */
    private fun setStepDrawables(
        first: Int,
        two: Int,
        three: Int,
        four: Int,
        five: Int
    ) {
        findViewById<ConstraintLayout>(R.id.cons_success).visibility = View.VISIBLE
        findViewById<Group>(R.id.group_withdraw_details).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.tv_withdraw_review).background =
            AppCompatResources.getDrawable(this, first)
        findViewById<AppCompatImageView>(R.id.tv_withdraw_apply).background =
            AppCompatResources.getDrawable(this, three)
        findViewById<AppCompatImageView>(R.id.tv_withdraw_success).background =
            AppCompatResources.getDrawable(this, five)
    }

    // 回执状态变更
    fun updateBillIcon(billState: Int?) {
        // 单据状态 0：无回单，1：未回单，2：已回单，3：不需要回单
        findViewById<ImageView>(R.id.ivBill).visibility = if (billState.orDefault() > 0) View.VISIBLE else View.GONE
        // The values 1, 2 and 3 each pick an icon; any other value keeps the previous image, while
        // the visibility line above has already decided whether the view shows.
        when (billState) {
            1 -> {
                findViewById<ImageView>(R.id.ivBill).setImageResource(R.mipmap.ic_bill_not)
            }
            2 -> {
                findViewById<ImageView>(R.id.ivBill).setImageResource(R.mipmap.ic_bill_ed)
            }
            3 -> {
                findViewById<ImageView>(R.id.ivBill).setImageResource(R.mipmap.ic_bill_not_required)
            }
            else -> {
            }
        }
    }

    private fun initView() {
        // throttleClick is used on each clickable here so that rapid repeat taps are suppressed.
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            this@WithdrawalDetailsActivity.finish()
        }

        //如果有标志则显示多一个返回按钮
        if (doneFlag == 1) {
            findViewById<AppCompatButton>(R.id.btn_wit_details_withdraw).visibility = View.VISIBLE
        }

        // The handler is attached whatever the flag is; it only matters when the button is
        // visible.
        findViewById<AppCompatButton>(R.id.btn_wit_details_withdraw).throttleClick {
            this@WithdrawalDetailsActivity.finish()
        }

        findViewById<AppCompatTextView>(R.id.withdrawal_receipt).throttleClick {
            // The tag stays null until the receipt observer has answered, so taps before then do
            // nothing. An empty tag means the receipt lookup came back null.
            if (it.tag == null) {
                return@throttleClick
            }
            val receiptFilePath = it.tag as String
            //回执地址为空则提示
            if (receiptFilePath.isEmpty()) {
                ToastUtils.showShort("回执链接无效")
                return@throttleClick
            }

            // Opens the shared viewer screen with a type key, the receipt title and the file path
            // as extras.
            val intent = Intent(this@WithdrawalDetailsActivity, CatActivitiesActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("_key_type", 109)
            bundle.putString("_title", StringUtils.getString(com.valtaza.base.R.string.base_receipt))
            bundle.putString("_path", receiptFilePath)
            intent.putExtras(bundle)
            this@WithdrawalDetailsActivity.startActivity(intent)
        }

        //跳转提现关联的操作人员信息
        findViewById<LinearLayoutCompat>(R.id.LL_order_contacts).throttleClick {
            // The same relationId used for the detail query identifies the related orders.
            WithdrawalRelationOrderActivity.launch(this@WithdrawalDetailsActivity, relationId)
        }



        // This query is started before iniObserver attaches its observers, so its result is
        // handled only if the observed value is still delivered to an observer attached
        // afterwards.
        agentModel.queryCashDetail(relationId)
    }


    private fun iniObserver() {
        // Null emissions are ignored. Code 1 binds the data or shows a toast when the data is
        // missing, code 0 shows the server message, and any other code does nothing.
        agentModel.cashDetail.observe(this) {
            it ?: return@observe
            when (it.code) {
                "1" -> {

                    it.data?.run {
                        bindDetail(this)
                    }?:run {
                        ToastUtils.showLong("数据异常")
                    }

                }

                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }

        agentModel.withdrawal.observe(this) {

            // A null result still enables the view with an empty tag, so a tap shows the
            // invalid-link toast instead of being ignored.
            if (it == null) {
                this.findViewById<AppCompatTextView>(R.id.withdrawal_receipt).run {
                    tag = ""
                    isEnabled = true
                }

                return@observe}

            // A missing or empty path leaves the tag and the enabled state unchanged.
            it.FilePath?.let {
                if(it.isNotEmpty()){
                    this.findViewById<AppCompatTextView>(R.id.withdrawal_receipt).run {
                        tag = it
                        isEnabled = true
                    }
                }
            }
        }
        
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal_details)
        // NewInstanceFactory builds AgentViewModel through its no-argument constructor, and the
        // instance is scoped to this activity.
        agentModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[AgentViewModel::class.java]
        // The order matters: the extras must be read before initView uses them, and agentModel
        // must exist before either initView or iniObserver.
        readIntentExtras()
        initView()
        iniObserver()

    }
}
