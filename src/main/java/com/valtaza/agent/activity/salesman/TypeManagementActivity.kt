/*
 * Shows a searchable, paged list of either agents or merchants, chosen by the "type" intent extra,
 * with pull-to-refresh and load-more. onCreate sets the title, builds the matching adapter with
 * its refresh and load-more listeners, starts the first load, then observes the view model's two
 * LiveData streams. loadData checks the network and sends the request. The observers put each
 * result into the adapter and store the response's next page number in nextPage, which the
 * following load-more request reads. searchKeyword keeps the current filter so retries and paging
 * reuse it.
 */
package com.valtaza.agent.activity.salesman

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.TypeShopdapter
import com.valtaza.agent.adapter.TypementAdapter
import com.valtaza.agent.viewmodel.AllOrderViewModel
import kotlinx.android.synthetic.main.activity_salesman_type.*
import network.NetworkUtils2
import app.math.LoadMoreFooterView

class TypeManagementActivity : BaseExtendActivity() {

    lateinit var model: AllOrderViewModel
    /**
     * Compared against the literals "agent" and "merchant" in every branch of the activity.
     */
    private var type: String? = null
    private lateinit var adapter: TypementAdapter
    private lateinit var adapterShop: TypeShopdapter

    /**
     * Page index sent with the next request. It is reset to 0 for a fresh load and replaced by the
     * response's next value in the observers.
     */
    private var nextPage = 0
    var searchKeyword = ""

    companion object {}

    /**
     * Empty view used when the network is unavailable; its button retries from the first page with
     * the current keyword.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.app_order_failed_layout, findViewById<RecyclerView>(R.id.rv_message_order), false)
        emptyView.findViewById<Button>(R.id.apply_btn).onRxClick {
            loadData(keyword = searchKeyword, next = 0)
        }
        return emptyView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salesman_type)
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        // If the extra is absent, toString on null yields the text "null", so none of the type
        // branches below match.
        type = intent.extras?.get("type").toString()
        setupTitle()
        initView()
        observeData()
    }

    private fun setupTitle() {
        mBackLayout.onRxClick { finish() }
        if ("agent" == type) {
            mTitleTv.text = "配送商列表"
        } else if ("merchant" == type) {
            mTitleTv.text = "商户管理"
        }
    }

    private fun setupLoadMore() {
        if ("agent" == type) {
            adapter.loadMoreModule.setOnLoadMoreListener {
                loadData(keyword = searchKeyword, next = nextPage)
            }
            // Keeps load-more from triggering on its own when the first page does not fill the
            // screen.
            adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        } else if ("merchant" == type) {
            adapterShop.loadMoreModule.setOnLoadMoreListener {
                loadData(keyword = searchKeyword, next = nextPage)
            }
            adapterShop.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        }
    }

    private fun observeData() {
        model.getShopAgentData().observe(this, Observer {
            loading?.dismissWithDelay()
            // Covers a null response or an empty list. On a later page this marks the end of the
            // data. On the first page it clears the old rows, so a search with no hits shows an
            // empty list.
            if (it?.list.isNullOrEmpty()) {
                sf_salesman_type.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (nextPage != 0)
                    adapter.loadMoreModule.loadMoreEnd()
                else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@Observer
            }

            it?.apply {
                sf_salesman_type.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                list?.let { items ->
                    if (nextPage == 0)
                        adapter.setList(items)
                    else
                        adapter.addData(items)
                    // A page with fewer than 10 items is treated as the last one. For example, 10
                    // items leave the footer ready for another page, while 4 items end paging.
                    if (items.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Reaching this line means the list was non-empty, so the response is non-null. Its
            // next value is the page the following load-more call will request.
            nextPage = it.next
        })
        // Follows the same rules as the agent observer above, applied to adapterShop.
        model.getShopListData().observe(this, Observer {
            loading?.dismissWithDelay()
            if (it?.list.isNullOrEmpty()) {
                sf_salesman_type.finishRefresh()
                adapterShop.loadMoreModule.isEnableLoadMore = true
                if (nextPage != 0)
                    adapterShop.loadMoreModule.loadMoreEnd()
                else {
                    adapterShop.data.clear()
                    adapterShop.notifyDataSetChanged()
                }
                return@Observer
            }

            it?.apply {
                sf_salesman_type.finishRefresh()
                adapterShop.loadMoreModule.isEnableLoadMore = true
                list?.let { items ->
                    if (nextPage == 0)
                        adapterShop.setList(items)
                    else
                        adapterShop.addData(items)
                    if (items.size < 10) {
                        adapterShop.loadMoreModule.loadMoreEnd()
                    } else {
                        adapterShop.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            nextPage = it.next
        })
    }

    private fun setupRefresh() {
        sf_salesman_type.setOnRefreshListener {
            if ("agent" == type) {
                // Load-more is switched off during a refresh so a page request does not run
                // alongside the reload. The observers switch it back on when the response arrives.
                adapter.loadMoreModule.isEnableLoadMore = false
            } else if ("merchant" == type) {
                adapterShop.loadMoreModule.isEnableLoadMore = false
            }
            // A refresh drops the search filter and reloads the unfiltered first page.
            searchKeyword = ""
            loadData(keyword = searchKeyword, next = 0)
        }
    }

    private fun loadData(keyword: String, next: Int) {
        if (!NetworkUtils2.isAvailable()) {
            sf_salesman_type.finishRefresh()
            if ("agent" == type) {
                adapter.setEmptyView(createEmptyView())
                // While paging, the footer is marked as failed so the user can retry that page.
                if (next != 0) adapter.loadMoreModule.loadMoreFail()
            } else if ("merchant" == type) {
                adapterShop.setEmptyView(createEmptyView())
                if (next != 0) adapterShop.loadMoreModule.loadMoreFail()
            }
            ToastUtils.showLong(R.string.app_network_error)
            return
        }

        if ("agent" == type) {
            // The small loading layout stands in as the empty view while the request is in flight.
            adapter.setEmptyView(R.layout.app_loading_layout_small)
        } else if ("merchant" == type) {
            adapterShop.setEmptyView(R.layout.app_loading_layout_small)
        }
        loading?.showWithDelay()
        // Only next == 0 resets paging. For load-more, the request uses the stored nextPage rather
        // than the next argument. For example, after a response with next = 1, a load-more call
        // requests page 1.
        if (next == 0)
            nextPage = 0
        if ("agent" == type) {
            model.searchAgents(keyword, nextPage)
        } else if ("merchant" == type) {

        }
    }

    private fun initView() {
        search_agentBt.onRxClick {
            // This length check runs on the trimmed text, and the trimmed text is what gets
            // stored.
            if (search_agentEdt.text.toString().trim().length < 2) {
                ToastUtils.showLong("搜索关键字至少需要输入2个字")
                return@onRxClick
            }
            searchKeyword = search_agentEdt.text.toString().trim().toString()
            if ("agent" == type) {
                loadData(keyword = searchKeyword, next = 0)
            } else if ("merchant" == type) {
                loadData(keyword = searchKeyword, next = 0)
            }
        }
        // The adapter has to be created before setupRefresh and setupLoadMore, because both read
        // the lateinit adapter fields.
        if ("agent" == type) {
            adapter = TypementAdapter()

            rv_salesman_type.layoutManager = LinearLayoutManager(this)
            rv_salesman_type.adapter = adapter
            setupRefresh()
            setupLoadMore()
            adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        } else if ("merchant" == type) {
            adapterShop = TypeShopdapter()

            rv_salesman_type.layoutManager = LinearLayoutManager(this)
            rv_salesman_type.adapter = adapterShop
            setupRefresh()
            setupLoadMore()
            adapterShop.loadMoreModule.loadMoreView = LoadMoreFooterView()
        }
        // This first load starts before observeData registers its observers. LiveData hands its
        // latest value to an observer when it starts observing.
        loadData(keyword = searchKeyword, next = 0)
    }
}
