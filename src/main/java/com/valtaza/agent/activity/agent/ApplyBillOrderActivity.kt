/*
 * Shows a paged, pull-to-refresh list of bill sub-items for one entity id taken from the launching
 * intent. onCreate builds the adapter, reads the id, wires refresh and load-more, subscribes to
 * the view model's billSub data, then asks for page 1. loadPage sends a BillOrderReq through
 * AgentViewModel.submitBillOrder, and results come back only through the observer. That observer
 * replaces or appends rows and sets the load-more state. The shared page field is set when a
 * request goes out and again when a response arrives, so the next load-more sends the server's
 * next value.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils.formatAmount
import app.util.CommonUtils.stringOrDefault
import app.util.CommonUtils.stringOrEmpty
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BillOrderReq
import com.valtaza.agent.api.data.BillSubBean
import com.valtaza.agent.viewmodel.AgentViewModel
import network.NetworkUtils2
import viewext.throttleClick

class ApplyBillOrderActivity : BaseExtendActivity() {
    private val viewModel by viewModels<AgentViewModel>()

    private lateinit var innerAdapter: BillSubAdapter

    /**
     * Value sent as next by the following load-more. 1 means a fresh list, and after each
     * non-empty response it holds data.next, or 0 when that is missing.
     */
    private var page = 1
    /**
     * Stays -1 when the intent has no "_entity" extra, and is then sent unchanged as Id.
     */
    private var entityId = -1

    /**
     * 加载更多与重载数据
     */
    private fun loadPage(next: Int = 1) {
        // When offline, no request is sent. The refresh spinner stops, load-more is marked failed
        // and the error view with its reload button becomes the empty view.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.SLBillLayout).finishRefresh()
            // Re-enabled here because the refresh listener turns load-more off before calling
            // loadPage.
            innerAdapter.loadMoreModule.isEnableLoadMore = true
            innerAdapter.loadMoreModule.loadMoreFail()
            //显示网络异常界面
            innerAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.string_tip_error_network)
            return
        }
        innerAdapter.setEmptyView(R.layout.layout_empty_no_data)
        loading?.showWithDelay()
        // Recorded before the response arrives so the observer can tell a reload (1) from an
        // append.
        page = next
        val entity = BillOrderReq()
        entity.next = next
        entity.Id = entityId
        viewModel.submitBillOrder(entity)
    }

    /**
     * 获取页面数据
     */
    private fun readEntityId() {
        val extras = intent.extras
        extras ?: return
        entityId = extras.getInt("_entity", -1)
    }

    /**
     * 显示错误界面
     */
    private fun createEmptyView(): View {
        // attachToRoot is false, so the RecyclerView only supplies layout params. The adapter adds
        // the view itself as its empty view.
        val errorView =
            layoutInflater.inflate(R.layout.error_status_layout, findViewById(R.id.RvBillList), false)
        val reloadBtn = errorView.findViewById<Button>(R.id.loadErrorButton)
        errorView.findViewById<ConstraintLayout>(R.id.mClErrorLayout).setBackgroundResource(com.valtaza.network.R.color.white)
        reloadBtn.throttleClick {
            loadPage()
        }
        return errorView
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }
        val RvBillList = findViewById<RecyclerView>(R.id.RvBillList)
        RvBillList.adapter = innerAdapter
        findViewById<SmartRefreshLayout>(R.id.SLBillLayout).setOnRefreshListener {
            // Load-more stays off while page 1 reloads, so the two requests do not overlap.
            innerAdapter.loadMoreModule.isEnableLoadMore = false
            loadPage()
        }
        innerAdapter.loadMoreModule.setOnLoadMoreListener {
            // Uses page, which the observer last set to the server's next value.
            loadPage(page)
        }
    }

    /**
     * 观察数据
     */
    private fun observeBillData() {
        viewModel.billSub.observe(this) {
            loading?.dismissWithDelay()
            val tempData = it?.data?.list
            // A null or empty result ends load-more. On page 1 it also clears the old rows and
            // shows the no-data view.
            if (tempData.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.SLBillLayout).finishRefresh()
                innerAdapter.loadMoreModule.isEnableLoadMore = true
                innerAdapter.loadMoreModule.loadMoreEnd(false)
                if (page == 1) {
                    innerAdapter.data.clear()
                    innerAdapter.notifyDataSetChanged()
                    innerAdapter.setEmptyView(R.layout.layout_empty_no_data)
                }
                return@observe
            }
            findViewById<SmartRefreshLayout>(R.id.SLBillLayout).finishRefresh()
            innerAdapter.loadMoreModule.isEnableLoadMore = true
            // Uses the page recorded when the request was sent.
            if (page == 1) {
                innerAdapter.setList(tempData)
            } else {
                innerAdapter.addData(tempData)
            }
            // Fewer than 10 rows counts as the last page. For example, 7 rows ends load-more,
            // while 10 rows allows another load.
            if (tempData.size < 10) {
                innerAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                innerAdapter.loadMoreModule.loadMoreComplete()
            }
            // If next is missing, page becomes 0. A later load-more then sends next=0, and since
            // that is not 1 the rows are appended.
            page = it?.data?.next ?: 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_bill)
        // Must run before initView and loadPage, which both use this lateinit adapter.
        innerAdapter = BillSubAdapter()
        readEntityId()
        initView()
        observeBillData()
        // The observer is already registered, so the first response is not missed.
        loadPage()
    }

    /**
     * 本地界面适配器
     */
    class BillSubAdapter : BaseQuickAdapter<BillSubBean, BaseViewHolder>(R.layout.item_bill_ing_layout), LoadMoreModule {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: BillSubBean) {
            // A missing service amount is formatted as "0". A missing order number or bank time
            // shows as empty text.
            holder.setText(R.id.tv_item_bill_fee,
                "服务费：￥${formatAmount(stringOrDefault(item.sysServiceAmount, "0"))}")
                .setText(R.id.tv_item_bill_code, "提现订单：${stringOrEmpty(item.orderNo)}")
                .setText(R.id.tv_item_bill_arrival_time, "到账时间：${stringOrEmpty(item.strBankTime)}")
        }
    }
}
