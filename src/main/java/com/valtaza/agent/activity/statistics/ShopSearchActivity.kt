/*
 * Shows a paged shop list for the keyword passed at launch, and lets the user follow or unfollow a
 * shop or change its type. A click starts a request on ShopDataViewModel and stores the clicked
 * row, the requested follow state and the requested type in fields. The LiveData observers later
 * read those fields to patch that row. Pull-to-refresh and the reload button request page 1, and
 * load-more requests whatever page_index the last response returned. onCreate must create the view
 * model and the adapter before initView and observeViewModel use them.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ShopListAdapter
import com.valtaza.agent.api.data.ListRelData
import com.valtaza.agent.view.CareOfDialog
import com.valtaza.agent.view.ShopTypeDialog
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseActivity
import kotlinx.android.synthetic.main.activity_shop_search.*
import kotlinx.android.synthetic.main.view_reload.view.*
import network.NetworkUtils2
import app.util.CommonUtils
import app.util.WaterMarkHelper

/**
 * The keyword is passed as an Intent extra, so each instance keeps its own keyword and it is
 * restored with the Intent after process death.
 */
class ShopSearchActivity : BaseActivity() {

    companion object Launcher {

        fun start(activity: Context, keyword: String) {
            val intent = Intent(activity, ShopSearchActivity::class.java)
            // The "keyword" key must match the one read in loadShops, which sends the keyword with
            // every page request.
            intent.putExtra("keyword", keyword)
            activity.startActivity(intent)
        }

    }

    private lateinit var model: ShopDataViewModel
    private lateinit var adapter: ShopListAdapter
    /**
     * This is the page sent with the next request. loadShops(0) sets it to 1, and otherwise it is
     * replaced by the page_index of each response.
     */
    private var pageIndex = 0
    /**
     * This is the row of the last clicked item. The follow and type observers update whichever row
     * this holds when their result arrives.
     */
    private var clickedPosition = 0
    /**
     * This is 1 after a follow request and 0 after an unfollow request. The followResult observer
     * reads it back to choose the toast and to store it on the item.
     */
    private var followState = 0
    private var shopType = 1
    private var searchText = ""
    private var queryType: String = "bsbq"

    fun initView() {
        mBackLayout.onRxClick {
            finish()
        }
        RV_st_shop_list.apply {
            // Inside apply, the bare name on the left side is RecyclerView.adapter, so the
            // activity's adapter on the right has to be qualified explicitly.
            adapter = this@ShopSearchActivity.adapter
            this@ShopSearchActivity.adapter.setDiffCallback(ShopTypeDiffCallBack())
        }
        Customer_SmartRL.setOnRefreshListener {
            // Load-more stays off during a pull refresh. The relShop observer, or the offline path
            // in loadShops, turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadShops(0)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadShops(pageIndex)
        }
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {

                val item = adapter.data[position] as ListRelData
                clickedPosition = position

                when (view.id) {

                    //关注
                    R.id.text_follow -> {
                        followState = 0
                        // A shop that is not yet followed (follow is anything other than 1) is
                        // followed at once, while a followed shop asks for confirmation first.
                        if (item.follow != 1) {
                            followState = 1
                            model.setFollowResult(item.shopId, followState)
                        } else {
                            val dialog = CareOfDialog()
                            dialog.setResultCallback {
                                // Only a dialog result of 0 sends the unfollow request, and any
                                // other result leaves the follow state as it was.
                                if (it == 0) {
                                    if (item.follow == 1) {
                                        followState = 0
                                        model.setFollowResult(item.shopId, followState)
                                    }
                                }
                            }
                            dialog.show(supportFragmentManager, "care")
                        }
                    }

                    //类型调整
                    R.id.type -> {

                        val dialog = ShopTypeDialog()
                        val bundle = Bundle()
                        bundle.putInt("shop_type", item.shopType)
                        dialog.arguments = bundle
                        dialog.setCallback { index ->
                            getLoading()?.showWithDelay()
                            // Dialog indexes 0 to 3 map to shop types 1 to 4, so index 2 gives
                            // shopType 3. Any other index keeps the previous value of shopType.
                            when (index) {
                                0 ->
                                    shopType = 1
                                1 ->
                                    shopType = 2
                                2 ->
                                    shopType = 3
                                3 ->
                                    shopType = 4
                            }
                            model.setBindResult(item.shopId, shopType)
                        }
                        dialog.show(supportFragmentManager, "type")

                    }
                }
            }
        })
    }


    override fun onStart() {
        super.onStart()
        WaterMarkHelper.addWatermark(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_shop_search)
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[ShopDataViewModel::class.java]
        // The adapter must exist before initView, which attaches it to the list and registers its
        // listeners. Reading the lateinit property before this would throw.
        adapter = ShopListAdapter()
        initView()
        observeViewModel()
        loadShops(0)
        CommonUtils.refreshUserPhone(this)
    }

    private fun observeViewModel() {
        model.shopBindResult.observe(this) {
            getLoading()?.dismissWithDelay()
            // A null result only hides the loading indicator and changes no row.
            if (it == null) {
                return@observe
            }
            // Code "1" means success. The clicked row's type becomes the shopType that was sent,
            // and the row is redrawn with payload 1.
            if (it.code == "1") {
                val list = adapter.data
                val item = list[clickedPosition] as ListRelData
                item.shopType = shopType
                adapter.setDiffNewData(list)
                adapter.notifyItemChanged(clickedPosition, 1)
            } else {
                if (it.msg.isNullOrEmpty().not()) {
                    ToastUtils.showLong(it.msg)
                }
            }
        }

        model.followResult.observe(this) {
            getLoading()?.dismissWithDelay()
            if (it == null) {
                return@observe
            }
            if (it.code == "1") {
                // followState still holds the value sent in the request, so it chooses the toast
                // and becomes the item's follow value. The redraw then uses payload 2.
                when (followState) {
                    0 ->
                        ToastUtils.showLong("取消关注成功")
                    1 ->
                        ToastUtils.showLong("关注成功")
                }
                val list = adapter.data
                val item = list[clickedPosition] as ListRelData
                item.follow = followState
                adapter.setDiffNewData(list)
                adapter.notifyItemChanged(clickedPosition, 2)
            } else {
                if (it.msg.isNullOrEmpty().not()) {
                    ToastUtils.showLong(it.msg)
                }
            }
        }

        model.relShop.observe(this) { resp ->
            getLoading()?.dismissWithDelay()
            // A null response is handled as a failed load: the refresh stops, load-more is enabled
            // again and it is put into its failure state.
            if (resp == null) {
                Customer_SmartRL.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            adapter.setEmptyView(R.layout.view_empty_comment)
            Customer_SmartRL.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            resp.data?.let {
                it.list?.let { list ->
                    if (pageIndex == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // A page shorter than the requested size means there is nothing more to load
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // A non-null response without data is also reported as a load-more failure, and
                // pageIndex keeps its old value.
                pageIndex = it.page_index
            } ?: adapter.loadMoreModule.loadMoreFail()
        }
    }

    private fun loadShops(next: Int) {
        // When offline, no request is sent, and the empty view becomes a reload view whose button
        // starts again from page 1.
        if (NetworkUtils2.isConnected().not()) {
            Customer_SmartRL.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            return
        }
        adapter.setEmptyView(R.layout.view_empty_comment)
        // The loading dialog is shown only when the pull-refresh header is not already showing
        // progress.
        if (Customer_SmartRL.isRefreshing.not()) {
            getLoading()?.showWithDelay()
        }
        // The argument next only signals a restart. A value of 0 resets to page 1, and any other
        // value leaves pageIndex as the page to request.
        if (next == 0) {
            pageIndex = 1
        }
        // The page size of 10 must match the size checked in the relShop observer, which uses it
        // to detect the last page.
        model.loadRelShopList(queryType, pageIndex, 10, 1, null, null, null, intent.getStringExtra("keyword").orEmpty(), null)
    }

    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(
            R.layout.view_reload,
            RV_st_shop_list,
            false
        )
        view.btnReload.onRxClick {
            loadShops(0)
        }
        return view
    }
}
