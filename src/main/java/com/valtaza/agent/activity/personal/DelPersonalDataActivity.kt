/*
 * Screen for deleting the user's personal data: it shows a tips text with a clickable balance
 * link, plus a confirm button that asks DelPersonalDataViewModel to delete. Two LiveData streams
 * drive the flow: stringEvent carries the deletion result code, and redpacketSumEvent carries the
 * balance fetched when that code is "2". Every request shows the loading indicator first, and each
 * observer dismisses it before acting, so the two must stay paired. A positive balance opens a
 * withdraw dialog, while a missing, empty or non-positive balance sends the deletion request
 * again.
 */
package com.valtaza.agent.activity.personal

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.clipboard.ToastHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.MyBalanceActivity
import com.valtaza.agent.activity.personal.dialogs.DelPersonalDialog
import com.valtaza.agent.activity.personal.viewModel.DelPersonalDataViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.RedpacketSumBean
import com.valtaza.base.view.SimpleActionBar
import app.buried.BuriedEventFactory

class DelPersonalDataActivity : AbBaseActivity<DelPersonalDataViewModel>(), SimpleActionBar.SimpleActionBarBackListener {
    override fun getLayoutId() = R.layout.activity_del_personal_data

    /**
     * Builds the tips text as three spans, with only the middle one bold, blue and clickable.
     */
    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        val activity = this
        findViewById<AppCompatTextView>(R.id.delTipsTv).apply {
            // A transparent highlight keeps the tapped span from showing a colored background.
            highlightColor = Color.TRANSPARENT
            // Inside apply, this calls the TextView's own findViewById, which returns the same
            // view because its id matches.
            val delTipsTv = findViewById<AppCompatTextView>(R.id.delTipsTv)
            val delTips = StringUtils.getString(R.string.overseer_del_personal_data_tips)
            val delTipsColor = ColorUtils.getColor(R.color.overseer_543d00)
            SpanUtils.with(delTipsTv)
                .append(delTips).setFontSize(14, true).setForegroundColor(delTipsColor)
                .append(StringUtils.getString(R.string.overseer_del_personal_data_tips_balance))
                .setClickSpan(ColorUtils.getColor(R.color.color_326BDC), false) { view ->
                    activity.trackEvent(BuriedEventFactory.getClickKey(view.id))
                    activity.startActivity(Intent(activity, MyBalanceActivity::class.java))
                }
                .setFontSize(14, true).setForegroundColor(ColorUtils.getColor(R.color.color_326BDC))
                .setBold()
                .append(StringUtils.getString(R.string.overseer_del_personal_data_tips2))
                .setFontSize(14, true).setForegroundColor(delTipsColor)
                .create()
        }
        // The confirm button requests deletion directly; the balance is fetched only if the server
        // answers "2".
        findViewById<AppCompatTextView>(R.id.delDefinite).setDebouncedClick { requestDeletion() }
    }

    override fun loadData2() {
        super.loadData2()
        // Without a view model no observer is registered, so neither result stream is ever
        // handled.
        val model = this.viewModel ?: return
        // Handles the answer to recheckBalance. A null bean is treated like a zero balance and
        // retries deletion.
        model.redpacketSumEvent.observe(this, FunctionObserverAdapter onChanged@{ it: RedpacketSumBean? ->
            this.loading?.dismissWithDelay()
            if (it == null) {
                requestDeletion()
                return@onChanged
            }
            val balance = it.balance
            // Only a balance above zero opens the dialog, whose button passes the balance string
            // to WithdrawClickListener.
            when {
                balance.isNullOrEmpty() -> requestDeletion()
                // For example, "0.00" parses to 0f and retries deletion, while "12.5" falls
                // through to the withdraw dialog.
                it.balance!!.toFloat() <= 0f -> requestDeletion()
                else -> DelPersonalDialog().show(
                    this,
                    Pair(
                        StringUtils.getString(R.string.overseer_del_personal_data_dialog_title),
                        StringUtils.getString(R.string.overseer_del_personal_data_dialog_tips),
                    ),
                    Pair(
                        StringUtils.getString(R.string.overseer_withdraw_money_now),
                        WithdrawClickListener(this, it.balance!!)
                    ),
                ).showDialog()
            }
		
		})
        
        // Result codes from deletePersonalData: "1" toasts and closes the screen, "2" fetches the
        // balance, and "3" and "4" show dialogs leading to MyBalanceActivity or RecordingActivity.
        // Any other value is ignored.
        model.stringEvent.observe(this, FunctionObserverAdapter onChanged@{ result: String? ->
            this.loading?.dismissWithDelay()
            // A null or empty result only logs; the loader is already dismissed, so the screen
            // stays usable.
            if (result.isNullOrEmpty()) {
                LogUtils.d("initViewObservable: result is NULL")
                return@onChanged
            }
            when (result) {
                "1" -> {
                    ToastHelper.messageSink.showToast(StringUtils.getString(R.string.successfully_deleted))
                    this.finish()
                }
                "2" -> {
                    // The answer arrives on redpacketSumEvent, which either retries deletion or
                    // offers withdrawal.
                    recheckBalance()
                }
                "3" -> {
                    DelPersonalDialog().show(
                        this,
                        Pair(
                            StringUtils.getString(R.string.overseer_del_personal_data_alert_title),
                            StringUtils.getString(R.string.overseer_del_personal_data_alert_tips3),
                        ),
                        Pair(
                            StringUtils.getString(R.string.overseer_go_to_pay),
                            MyBalanceClickListener(this)
                        ),
                    ).showDialog()
                }
                "4" -> {
                    DelPersonalDialog().show(
                        this,
                        Pair(
                            StringUtils.getString(R.string.overseer_del_personal_data_alert_title2),
                            StringUtils.getString(R.string.overseer_del_personal_data_alert_tips4),
                        ),
                        Pair(
                            StringUtils.getString(R.string.overseer_check_on_it),
                            RecordingClickListener(this)
                        ),
                    ).showDialog()
                }
            }
		
		})
    }

    /**
     * Shared by the confirm button and the balance observer; the answer arrives on stringEvent.
     */
    private fun requestDeletion() {
        this.loading?.showWithDelay()
        viewModel?.deletePersonalData()
    }

    /**
     * The answer arrives on redpacketSumEvent.
     */
    private fun recheckBalance() {
        this.loading?.showWithDelay()
        viewModel?.loadRedpacketSum()
    }
    
    override fun onBack(view: View) {
        finish()
    }
}
