/*
 * Shows a paged, searchable list of shops loaded through AllOrderViewModel. loadData checks the
 * network and asks the view model for page currentPage, and the observer in iniObserver receives
 * the result. It replaces the rows on page 0 and appends them otherwise, sets the load-more footer
 * state, and stores the response's next value as the page to request next. currentPage is the
 * state these methods share: it is reset to 0 for first-page loads and advanced only by the
 * observer. A search keyword arrives over LiveDataBus and is kept in tv_search_dis_content, and
 * the load-more listener reads it back from there as the filter.
 */
package com.valtaza.agent.activity.statistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ProShopAdapter
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.ShopBean
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2
import app.adapter.click.DebounceItemClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.math.LoadMoreFooterView

class ProShopListActivity : BaseExtendActivity() {

    private lateinit var viewModel: AllOrderViewModel
    private lateinit var adapter: ProShopAdapter
    /**
     * Page number sent with the next request, where 0 means the first page; after each non-empty
     * response it holds that response's next value.
     */
    private var currentPage: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_shop_list)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            AllOrderViewModel::class.java
        )
        // initView triggers the first load before iniObserver registers. LiveData delivers its
        // latest value once an observer becomes active, so that first response still reaches the
        // list.
        initView()
        iniObserver()
    }

    private fun createEmptyView(): View {
        // The view is inflated against the RecyclerView only so its layout params resolve; passing
        // false leaves attaching it to the adapter.
        val errorView = layoutInflater.inflate(R.layout.layout_order_error, findViewById<RecyclerView>(R.id.rv_shop_list), false)
        // Retry reloads the first page with an empty keyword string, not with the search text
        // currently shown.
        errorView.findViewById<Button>(R.id.btn_refresh).onRxClick { loadData("") }
        return errorView
    }

    /**
     * A nonzero next comes only from the load-more listener, which passes currentPage, so next
     * acts as a flag; 0 restarts from the first page.
     */
    private fun loadData(keyword: String? = null, next: Int = 0) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            // Offline: stop the refresh spinner and re-enable load-more, since onRefresh turns it
            // off. Only a paging request is marked as failed, and the retry view becomes the empty
            // view.
            findViewById<SmartRefreshLayout>(R.id.sf_pro_list).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (next != 0) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.network_error)
            return
        }
        // The observer dismisses this loader on every emission, including null ones.
        loading?.showWithDelay()
        if (next == 0) {
            currentPage = 0
        }
        viewModel.loadShopList(currentPage, 0, keyword)
    }


    private fun onRefresh(it: RefreshLayout) {
        // Load-more is off while the first page reloads and is turned back on by the observer or
        // by the offline branch.
        adapter.loadMoreModule.isEnableLoadMore = false
        // Pulling to refresh also clears an active search: it restores the search icon and empties
        // the text, so loadData() reloads without a keyword.
        if (findViewById<TextView>(R.id.tv_search_dis_content).text.isNotEmpty()) {
            findViewById<AppCompatImageView>(R.id.img_search_dis_images).background =
                AppCompatResources.getDrawable(this@ProShopListActivity, R.mipmap.img_search)
            findViewById<TextView>(R.id.tv_search_dis_content).text = ""
        }
        loadData()
    }

    private fun iniObserver() {
        viewModel.getShopListData().observe(this) {
            loading?.dismissWithDelay()
            // A null result stops here, after only the loader is dismissed.
            it ?: return@observe
            // An empty list after page 0 means the data has run out; on page 0 it shows the empty
            // layout and drops any old rows.
            if (it.list.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.sf_pro_list).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                //显示暂无更多数据
                if (currentPage != 0) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.setEmptyView(R.layout.layout_order_empty)
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
            } else {
                findViewById<SmartRefreshLayout>(R.id.sf_pro_list).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                it.list?.let { orderList ->
                    if (currentPage == 0) {
                        adapter.setList(orderList)
                    } else {
                        adapter.addData(orderList)
                    }
                    //如果这页的数据小于每页设置的数据，就说明没有更多数据
                    if (orderList.size < 10) {
                        //显示暂无更多数据
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        //加载完成
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }

                // For example, a page-0 response with next = 1 sets currentPage to 1, so the next
                // load-more requests page 1; an empty response leaves currentPage unchanged.
                currentPage = it.next
            }

        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick {
            finish()
        }
        findViewById<AppCompatImageView>(R.id.search_collection_button).onRxClick {
            // 4 is the search_type this screen accepts from the search_keyword bus below.
            SearchActivity.start(this, 4)
        }
        findViewById<ConstraintLayout>(R.id.cons_search_dis_img_layout).onRxClick {
            // The same control toggles: with a keyword shown, a tap clears it and reloads
            // unfiltered; otherwise it opens search.
            if (findViewById<TextView>(R.id.tv_search_dis_content).text.isNotEmpty()) {
                findViewById<AppCompatImageView>(R.id.img_search_dis_images).background =
                    AppCompatResources.getDrawable(this@ProShopListActivity, R.mipmap.img_search)
                findViewById<TextView>(R.id.tv_search_dis_content).text = ""
                loadData()
            } else {
                SearchActivity.start(this, 4)
            }
        }
        LiveDataBus.getInstance().with("search_keyword", SearchKeyWordBean::class.java)
            .observe(this) {
                // Events for other search types are ignored, and so are empty keywords, so a
                // search can only set a filter, never clear one.
                if (it.search_type != 4) {
                    return@observe
                }
                if (it.keyWord.isNotEmpty()) {
                    findViewById<AppCompatImageView>(R.id.img_search_dis_images).background =
                        AppCompatResources.getDrawable(this@ProShopListActivity, R.drawable.clean)
                    findViewById<TextView>(R.id.tv_search_dis_content).text = it.keyWord
                    loadData(it.keyWord)
                }
            }
        // The adapter must exist before the load-more setup and the loadData call at the end of
        // this method, since both use the lateinit field.
        adapter = ProShopAdapter()
        findViewById<RecyclerView>(R.id.rv_shop_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_shop_list).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.sf_pro_list).setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Empty search text becomes null, so unfiltered paging sends no keyword; currentPage
            // marks this as a next-page request.
            loadData(findViewById<TextView>(R.id.tv_search_dis_content).text.toString().ifEmpty { null }, currentPage)
        }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast expects every row in the adapter to be a ShopBean.
                val dataBean = adapter.data[position] as ShopBean
                when (view.id) {
                    R.id.tv_bind -> {
                        val intent = Intent(this@ProShopListActivity, AssociateShopActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("shop_id", dataBean.shop_id)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    R.id.txtPhone -> {
                        // Nothing is dialed when the shop has no mobile; the dialog model carries
                        // the shop's shop_id.
                        dataBean.mobile?.let {
                            LocationDialogHelper().dialPhoneVia(
                                this@ProShopListActivity,
                                supportFragmentManager,
                                it,
                                DialogVirtualModel(PrivateMobileParameter(null, dataBean.shop_id), true)
                            )
                        }
                    }
                }
            }
        })
        loadData()
    }
}
