/*
 * Shows a screen for topping up a balance by bank transfer: it renders fixed receiving-account
 * details and a help line, and lists the user's own bound bank cards fetched through
 * CertificationViewModel. onCreate creates the view model and adapter before initView and
 * observeBankList run, because both use them. Each onResume calls loadBankList, so the card list
 * refreshes whenever the screen returns to the foreground, such as after adding a card. The list
 * arrives through myBankListEvent, whose observer dismisses the loading indicator and fills
 * BankCardAdapter. CopyBankInfoDialog repeats the account details and copies them to the
 * clipboard.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.MyBankBean
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import network.NetworkUtils2
import app.clipboard.onClickThrottled
import callback.DialogContentCallback

class AmountRechargeActivity : BaseExtendActivity() {

    companion object {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, AmountRechargeActivity::class.java))
        }
    }

    private lateinit var viewModel: CertificationViewModel
    private lateinit var bankAdapter: BankCardAdapter

    /**
     * Binds each card row: a null short bank name is shown as an empty string, and the card number
     * is shown through AppUtils2.formatCardNo.
     */
    class BankCardAdapter :
        BaseQuickAdapter<MyBankBean, BaseViewHolder>(R.layout.item_amount_recharge_layout) {

        override fun convert(holder: BaseViewHolder, item: MyBankBean) {
            holder.setText(R.id.tv_bank_name, item.BankShortName ?: "")
                .setText(R.id.tv_bank_number, AppUtils2.formatCardNo(item.PAN))
        }

    }

    private fun readIntentExtras() {
        intent.extras
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.RV_Bank_list).adapter = bankAdapter
    }

    /**
     * Runs on each emission. The loading indicator is dismissed even when the response, its data
     * or CardList is null, and in that case the adapter keeps its previous list.
     */
    private fun observeBankList() {
        viewModel.myBankListEvent.observe(this) {
            getLoading()?.dismissWithDelay()
            it?.data?.CardList?.let { list ->
                bankAdapter.setList(list)
            }
        }
    }

    /**
     * SpanUtils styles the most recently appended segment, so each label is appended plain and the
     * colour call after the value applies only to the value. The tip line bolds two of its
     * segments the same way.
     */
    private fun bindAccountInfo() {
        SpanUtils.with(findViewById(R.id.tv_account_name))
            .append("账户名称：").append("示例科技有限公司").setForegroundColor(ColorUtils.getColor(R.color.black)).create()
        SpanUtils.with(findViewById(R.id.tv_account_no))
            .append("账户：").append("6200000000000000000").setForegroundColor(ColorUtils.getColor(R.color.black)).create()
        SpanUtils.with(findViewById(R.id.tv_account_bank))
            .append("开户行：").append("中信银行深圳布吉支行").setForegroundColor(ColorUtils.getColor(R.color.black)).create()
        SpanUtils.with(findViewById(R.id.tv_use_bank_tip))
            .append("必须用").append("进件绑定的银行卡").setBold().append("充值才可到账APP资金余额转账汇款【支行】一定要选择").append(
                "“中信银行深圳布吉支行”，"
            ).setBold().append("如选错，需您自行联系对应机构处理退款。").create()
        SpanUtils.with(findViewById(R.id.tv_help_phone)).append("充值有疑问或问题请联系客服")
            .append("4000-0000-00").setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b)).create()
    }

    /**
     * Returns early with a toast when offline, so the empty view is not set, the loading indicator
     * is not shown and no request is made.
     */
    private fun loadBankList() {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.txt_net_error)
            return
        }
        // The empty view is set before the request so that an empty result shows the template
        // instead of a blank list.
        bankAdapter.setEmptyView(R.layout.item_empty_template_rectangle)
        getLoading()?.showWithDelay()
        viewModel.loadMyBankList()
    }

    private fun initView() {
        setupRecyclerView()
        bindAccountInfo()
        findViewById<FrameLayout>(R.id.mBackLayout).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_copy_bank_info).setOnSingleClickListener {
            CopyBankInfoDialog().show(this).showDialog()
        }
        findViewById<TextView>(R.id.tv_add_bank_info).setOnSingleClickListener {
            // The limit is ten cards: with ten or more already listed, a limit message is shown
            // and the add screen is not opened. The count comes from the adapter, so it reflects
            // the last loaded list.
            if (bankAdapter.data.size >= 10) {
                ToastUtils.showLong(StringUtils.getString(R.string.txt_bank_limit))
            } else {
                AddBankListActivity.start(this)
            }
        }
        findViewById<TextView>(R.id.tv_help_phone).setOnSingleClickListener {
            LocationDialogHelper().dialPhone(this, supportFragmentManager, "4000-0000-00")
        }
        findViewById<FrameLayout>(R.id.mRechargeLayout).setOnSingleClickListener {
            RechargeRecordActivity.start(this)
        }
    }

    /**
     * show registers the content callback and returns the same instance, so the caller can chain
     * showDialog, as initView does.
     */
    class CopyBankInfoDialog : ABaseDialogFragment() {
        fun show(context: Context): CopyBankInfoDialog {
            super.setup(context, object : DialogContentCallback {
                override fun getLayoutId(): Int = R.layout.dialog_amount_copy_bank_layout

                override fun getStyleId(): Int = com.valtaza.network.R.style.CommonContentDialogStyle

                override fun onWindowReady(window: Window) {}

                override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
                    contentView?.let {
                        val tvAccountName = it.findViewById<TextView>(R.id.tv_account_name)
                        val tvAccountNo = it.findViewById<TextView>(R.id.tv_account_no)
                        val tvAccountBank = it.findViewById<TextView>(R.id.tv_account_bank)
                        val tvCopyAll = it.findViewById<TextView>(R.id.tv_copy_all)
                        val tvCopyAccount = it.findViewById<TextView>(R.id.tv_copy_account)
                        SpanUtils.with(tvAccountName)
                            .append("账户名称：").append("示例科技有限公司").setForegroundColor(ColorUtils.getColor(R.color.black)).create()
                        SpanUtils.with(tvAccountNo)
                            .append("账户：").append("6200000000000000000").setForegroundColor(ColorUtils.getColor(R.color.black)).create()
                        SpanUtils.with(tvAccountBank)
                            .append("开户行：").append("中信银行深圳布吉支行").setForegroundColor(ColorUtils.getColor(R.color.black)).create()
                        // The copy-all action joins the three displayed lines, labels included,
                        // with newlines. The account button below copies only the bare account
                        // number.
                        tvCopyAll.onClickThrottled {
                            ClipboardUtils.copyText("${tvAccountName.text}\n${tvAccountNo.text}\n${tvAccountBank.text}")
                            ToastUtils.showLong("已经复制全部信息")
                            dismiss()
                        }
                        tvCopyAccount.onClickThrottled {
                            ClipboardUtils.copyText("6200000000000000000")
                            ToastUtils.showLong("卡号已经复制")
                            dismiss()
                        }
                    }
                }

                override fun onShow(dialog: BaseDialogFragment) {}

                override fun onDismiss(dialog: BaseDialogFragment) {}

            })
            return this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amount_recharge_layout)
        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // view model is scoped to this activity.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            CertificationViewModel::class.java
        )
        bankAdapter = BankCardAdapter()
        readIntentExtras()
        initView()
        observeBankList()
    }

    /**
     * The list is loaded here rather than in onCreate so that it refreshes after returning from
     * the add-card screen.
     */
    override fun onResume() {
        super.onResume()
        loadBankList()
    }
}
