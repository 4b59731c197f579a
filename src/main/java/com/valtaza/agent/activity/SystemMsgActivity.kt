/*
 * Lists system messages with pull-to-refresh and paging, and opens each one either in a web view
 * or in a detail screen. onCreate creates the view model and adapter, wires the views, registers
 * the observer and requests page 1. loadData records the requested page, and the observer replaces
 * rows on page 1 or appends otherwise, then stores the server's next page for the following
 * load-more. The observer also publishes the has_no_read flag under system_msg_key through
 * LiveDataBusHelper.
 */
package com.valtaza.agent.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.api.data.ItemSystemMsg
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import storage.SpHelper
import config.ServerUrls
import network.NetworkUtils2

class SystemMsgActivity : BaseExtendActivity() {
    private lateinit var messageAdapter: MessageAdapter
    /**
     * Page just requested, then the next page from the response; 1 makes the observer replace the
     * list.
     */
    private  var page = 0
    lateinit var viewModel: NewOrderViewModel

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, SystemMsgActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Error view whose retry button reloads page 1; installed when the device is offline.
     */
    fun createEmptyView(): View {
        val emptyView = layoutInflater
            .inflate(
                R.layout.loading_view_error,
                findViewById<RecyclerView>(R.id.all_system_msg_RV),
                false
            )
        val btnRetry = emptyView.findViewById<Button>(R.id.btn_retry)
        btnRetry.rxClick {
            loadData(1)
        }
        return emptyView
    }

    fun observeData() {
// 绑定全部列表数据
        viewModel.systemMsgList
            .observe(this) {
                loading?.dismissWithDelay()
                it?.data?.list?.let { list ->
                    findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl).finishRefresh()
                    messageAdapter.loadMoreModule.isEnableLoadMore = true

                    val isHasNoReadMsg = it.data?.has_no_read ?: false
                    LiveDataBusHelper.setKeyValue("system_msg_key", Boolean::class.java,isHasNoReadMsg)

                    if (page == 1) {
                        messageAdapter.setList(list)
                    } else {
                        messageAdapter.addData(list)
                    }

                    // Fewer than 10 rows ends paging: a page of 7 stops load-more, a page of 10
                    // allows another request.
                    if (list.size < 10) {
                        messageAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        messageAdapter.loadMoreModule.loadMoreComplete()
                    }
                } ?: run {
                    // A response without a list ends paging and returns before page is updated, so
                    // it keeps the requested value.
                    findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl).finishRefresh()
                    messageAdapter.loadMoreModule.isEnableLoadMore = true
                    messageAdapter.loadMoreModule.loadMoreEnd(false)
                    return@observe
                }

                // A missing next becomes 0, which the next load-more sends as is.
                page = it.data?.next ?: 0
            }
    }

    private fun loadData(next: Int) {
        // Offline: stops the refresh, marks load-more as failed and shows the retry view without
        // sending a request.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl)?.finishRefresh()
            messageAdapter.loadMoreModule.loadMoreFail()

            messageAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_tip)
            return
        }

        // Placeholder shows while the list is empty; the overlay loader is skipped during
        // pull-to-refresh, which has its own indicator.
        messageAdapter.setEmptyView(R.layout.loading_view)
        if (findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl).isRefreshing.not()) {
            loading?.showWithDelay()
        }

        this.page = next
        viewModel.loadSystemMsgs(next, isListFlg = 1)
    }

    fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).rxClick {
            finish()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.all_system_msg_RV)
        recyclerView.adapter = messageAdapter

        val activity = this
        // 下拉刷新
        findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl).setOnRefreshListener {
            messageAdapter.loadMoreModule.isEnableLoadMore = false
            loadData(1)
        }

        messageAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(page)
        }
        // Load-more starts in the ended state, so it cannot fire before the first page arrives;
        // the observer reopens it.
        messageAdapter.loadMoreModule.loadMoreEnd(false)

        messageAdapter.setOnItemClickListener { adapter, view, position ->
            val msg = adapter.data[position] as ItemSystemMsg

            // Type 1 messages open their url in the web view with the stored token; every other
            // type opens the detail screen by id.
            if (msg.type == 1) {
                val intent = Intent(activity, WebViewCITICActivity::class.java)
                intent.putExtra("protocol_url", msg.url ?: "")
                intent.putExtra("web_data_token", SpHelper.get<String>(ServerUrls.getTokenKey()) as String  )
                startActivity(intent)
            }else{
                SystemMsgDetailsActivity.start(activity, msg.id )

            }
        }
    }

    class MessageAdapter :
        BaseQuickAdapter<ItemSystemMsg, BaseViewHolder>(R.layout.item_system_msg), LoadMoreModule {
        override fun convert(holderTmp: BaseViewHolder, item: ItemSystemMsg) {
            holderTmp.setText(R.id.tvTitle, item.title ?: "")
                .setText(R.id.tvTime, item.release_time ?: "")

            // Pin icon is visible only for is_top 1; both branches set visibility because holders
            // are recycled.
            if (item.is_top == 1) {
                holderTmp.setGone(R.id.ivTopTag, false)
            } else {
                holderTmp.setGone(R.id.ivTopTag, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_msg)
        viewModel = ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()
        ).get(NewOrderViewModel::class.java)
        messageAdapter = MessageAdapter()
        initView()
        observeData()
        loadData(1)
    }
}
