/*
 * Shows one month's recharge records as a paged list, with a running total above it. onCreate
 * builds the view model and adapter, wires the views, subscribes to rechargeEvent and then
 * requests the first page. loadRecords stores the requested cursor in nextPage and asks
 * CertificationViewModel for data. The observer replaces the rows when that cursor is 0 and
 * appends them otherwise, then stores the response's next value as the cursor for the following
 * load-more. Pull-to-refresh, the empty-view retry button and the month picker all reload from
 * cursor 0.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils.formatMoney
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.RechargeInfo
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.viewmodel.CertificationViewModel
import app.clipboard.DateUtils
import network.NetworkUtils2
import java.util.Date
import viewext.throttleClick

class RechargeRecordActivity : BaseExtendActivity() {

    companion object {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, RechargeRecordActivity::class.java))
        }
    }

    /**
     * Paging cursor: 0 means the first page. While a request is in flight it holds the requested
     * cursor, and the observer later replaces it with the server's next value.
     */
    private var nextPage = 0

    private lateinit var module: CertificationViewModel

    class RechargeRecordAdapter : BaseQuickAdapter<RechargeInfo, BaseViewHolder>(R.layout.item_recharge_record), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: RechargeInfo) {
            // Hides the divider only on the first row.
            if (holder.adapterPosition == 0) {
                holder.setGone(R.id.vw_line, true)
            } else {
                holder.setGone(R.id.vw_line, false)
            }
            holder.setText(R.id.tv_fees_name, item.itemName ?: "")
                .setText(R.id.tv_time, item.createTime ?: "")
                .setText(R.id.tv_profit, "+${formatMoney(item.amount.toString())}")
        }
    }

    private lateinit var recordAdapter: RechargeRecordAdapter

    private fun createEmptyView(): View {
        val emptyView = this.layoutInflater.inflate(R.layout.view_order_empty, findViewById<RecyclerView>(R.id.Rv_recharge_list), false)

        // Retry reloads the currently selected month from the first page.
        emptyView.findViewById<Button?>(R.id.btn_err_refresh).throttleClick {
            loadRecords(queryMonth, 0)
        }
        return emptyView
    }

    private fun observeRecharge() {
        module.rechargeEvent.observe(this) {
            // Dismissed before any null check, so every emission, even an empty one, clears the
            // loading dialog.
            loading?.dismissWithDelay()
            it?.apply {
                findViewById<TextView>(R.id.tv_recharge_total).text = "充值累计：\uFFE5${formatMoney(totalAmount.toString())}"
            }
            // With no list, refresh and load-more are ended. On a first-page request the old rows
            // are cleared, so a month without records shows as empty. The early return skips the
            // cursor update, so nextPage keeps the value just requested.
            if (it?.rechargeList == null) {
                findViewById<SmartRefreshLayout>(R.id.all_recharge_srl).finishRefresh()
                recordAdapter.loadMoreModule.isEnableLoadMore = true
                recordAdapter.loadMoreModule.loadMoreEnd()
                if (nextPage == 0) {
                    recordAdapter.data.clear()
                    recordAdapter.notifyDataSetChanged()
                }
                return@observe
            }
            it?.apply {
                findViewById<SmartRefreshLayout>(R.id.all_recharge_srl).finishRefresh()
                recordAdapter.loadMoreModule.isEnableLoadMore = true
                rechargeList?.also {
                    if (nextPage == 0) {
                        recordAdapter.setList(it)
                    } else {
                        recordAdapter.addData(it)
                    }
                    // Fewer than a full page means there is nothing more to load
                    if (it.size < 10) {
                        recordAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        recordAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Overwritten only after the list is applied, so the nextPage == 0 checks above see
            // the cursor that was requested. A missing next stores 0.
            nextPage = it?.next ?: 0
        }
    }

    private fun loadRecords(time: String, next: Int) {
        // When offline, load-more is marked failed so it can be retried, and the empty view with
        // its retry button replaces the list. nextPage is left unchanged.
        val connected = NetworkUtils2.isConnected()
        if (!connected) {
            findViewById<SmartRefreshLayout>(R.id.all_recharge_srl).finishRefresh()
            recordAdapter.loadMoreModule.isEnableLoadMore = true
            recordAdapter.loadMoreModule.loadMoreFail()
            recordAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.net_error)
            return
        }
        // While the request is pending, the placeholder shows. The dialog appears only when the
        // pull-to-refresh spinner is not already visible.
        recordAdapter.setEmptyView(R.layout.view_order_loading)
        if (!findViewById<SmartRefreshLayout>(R.id.all_recharge_srl).isRefreshing) {
            loading?.showWithDelay()
        }
        // Set before the request so the observer can tell a reload (0) from an append.
        nextPage = next
        module.loadRechargeList(time, next)
    }

    private fun onRefresh() {
        // Turned off so that a load-more cannot run during a pull refresh. The observer or the
        // offline path turns it back on.
        recordAdapter.loadMoreModule.isEnableLoadMore = false
        loadRecords(queryMonth, 0)
    }

    private fun onLoadMore() {
        loadRecords(queryMonth, nextPage)
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }
        // This must be set here, because onCreate's first loadRecords call reads queryMonth right
        // after initView.
        queryMonth = DateUtils.formatDate(Date(), "yyyy-MM")

        findViewById<SmartRefreshLayout>(R.id.all_recharge_srl).setOnRefreshListener {
            onRefresh()
        }
        recordAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        findViewById<TextView>(R.id.tv_current_data).text = DateUtils.formatDate(Date(), "yyyy年MM月")
        findViewById<RecyclerView>(R.id.Rv_recharge_list).adapter = recordAdapter
        findViewById<TextView>(R.id.tv_current_data).throttleClick {
            SelectYearDataDialog().apply {
                // Picking a month updates the label, reloads that month from cursor 0 and closes
                // the dialog.
                setOnYearSelectedListener { year, month ->
                    findViewById<TextView>(R.id.tv_current_data).text = "${year}年${month}月"
                    queryMonth = "$year-$month"
                    loadRecords(queryMonth, 0)
                    dismiss()
                }
            }.show(supportFragmentManager, "date")
        }
    }

    /**
     * Empty until initView fills it with the current month.
     */
    private var queryMonth = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_recharge)
        module = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[CertificationViewModel::class.java]
        // The adapter must exist before initView, which attaches listeners to it. The observer is
        // registered before the first load so that the response is handled.
        recordAdapter = RechargeRecordAdapter()
        initView()
        observeRecharge()
        loadRecords(queryMonth, 0)
    }
}
