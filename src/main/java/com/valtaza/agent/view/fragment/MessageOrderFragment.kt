/*
 * A list fragment that loads notices page by page into a NoticeAdapter, and loadPage is the point
 * a subclass overrides to change the source. The first time the fragment is visible it resets the
 * cursor and loads; after that the adapter's load-more module asks for further pages. next holds
 * the cursor from the last response and decides whether a result replaces the list or is added to
 * it.
 */
package com.valtaza.agent.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.repository.AgentRepository
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.adapter.NoticeAdapter
import com.valtaza.agent.modules.OrderNoticeBean
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import io.reactivex.Single

/**
 * 订单消息: the order notices (first tab of NoticeMessageActivity), paged by next/limit.
 */
open class MessageOrderFragment : BaseFragment() {
    protected val adapter = NoticeAdapter()
    /**
     * 0 marks the first page; after each success it takes the response's next value.
     */
    private var next = 0
    private val limit = 10

    override fun getLayoutId(): Int = R.layout.fragment_message_list

    /** One page of notices from the cursor next. */
    protected open fun loadPage(next: Int, limit: Int): Single<ResponWrap<OrderNoticeBean>> =
        AgentRepository.getInstance().getOrderNoticeList(next, limit)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_message_order).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MessageOrderFragment.adapter
        }
        // Further pages use the same loadList, now with a non-zero cursor.
        adapter.loadMoreModule.setOnLoadMoreListener { loadList() }
    }

    override fun onFirstVisible() {
        // Resetting the cursor makes this load replace the list rather than add to it.
        next = 0
        loadList()
    }

    @SuppressLint("CheckResult")
    private fun loadList() {
        // Read before the request, because a success changes next.
        val first = next == 0
        loadPage(next, limit).subscribe({
            val page = it.data
            // A response without data counts as a failure, so load more offers a retry.
            if (page == null) {
                adapter.loadMoreModule.loadMoreFail()
                return@subscribe
            }
            if (first) adapter.setList(page.list) else adapter.addData(page.list)
            // With limit 10, a page of 7 ends the list, while a full page of 10 allows another
            // request, which may come back empty and then end it.
            next = page.next
            // A short page is the last one.
            if (page.list.size < limit) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
        }, {
            adapter.loadMoreModule.loadMoreFail()
            // The error's message is shown as a toast after the retry state is set.
            ToastUtils.showShort(it.message)
        })
    }
}
