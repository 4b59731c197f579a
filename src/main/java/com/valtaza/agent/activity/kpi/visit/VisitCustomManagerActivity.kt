/*
 * Shows a paged, searchable list of customer visit records and opens the customer screen to add a
 * record or open an existing one. The initial load and later page requests go through
 * loadVisitList into the view model, and each result comes back through one LiveData observer that
 * fills or appends to the adapter. pageNumber holds the page to request next: it is taken from the
 * response's next field, and load-more sends it back. Search terms arrive on a bus channel from
 * the search screen. The skipResumeLoad flag keeps onResume from loading again right after a
 * search has already loaded.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.formatPlain
import app.util.nameWithId
import app.util.setLeftDrawable
import app.util.toNotNull
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import network.NetworkUtils2

class VisitCustomManagerActivity : BaseExtendActivity() {

    /**
     * Page to request next: set to 1 or the requested page when a load starts, then replaced by
     * the server's next value when data arrives.
     */
    private var pageNumber = 1

    private lateinit var viewModel: VisitViewModel
    private lateinit var adapter: VisitListAdapter
    /**
     * Current search term, sent with every list request; an empty string means no filter.
     */
    private var keyword: String = ""

    // 搜索回调已加载过数据时，跳过下一次 onResume 的加载
    private var skipResumeLoad: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_custom_manager)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            VisitViewModel::class.java
        )
        adapter = VisitListAdapter()
        initAdapter()
        initView()
        observeData()
    }

    /**
     * Reloads page 1 each time the screen returns to the foreground, so records added or edited on
     * the customer screen show up. The search term is kept.
     */
    override fun onResume() {
        super.onResume()
        if (!skipResumeLoad) {
            loadVisitList(1, keyword)
        } else {
            skipResumeLoad = false
        }
    }

    private fun initAdapter() {
    }

    /**
     * Built again for each offline attempt. It is inflated against the list only for layout params
     * and is not attached to it.
     */
    private fun createEmptyView(): View {
        val emptyView =
            layoutInflater.inflate(
                R.layout.list_net_error_view,
                findViewById<RecyclerView>(R.id.RV_v_shop_list),
                false
            )

        // The retry button reloads page 1, and the request still uses the current keyword field.
        emptyView.findViewById<Button>(R.id.btn_refresh).setDebouncedClick {
            loadVisitList(1)
        }

        return emptyView
    }

    /**
     * Every response stops the pull-to-refresh spinner and turns load-more back on, because a
     * refresh turns it off.
     */
    private fun observeData() {
        viewModel.getCheckListLiveData().observe(this, Observer {
            loading?.dismissWithDelay()
            val list = it?.data?.list
            // A missing list, for example after a failed request, ends paging and shows the end
            // footer. The existing rows stay as they are.
            if (list == null) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@Observer
            }
            findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // The total count is only refreshed on first-page loads.
            if (pageNumber == 1) {
                val intValue = it?.data?.total?.count ?: 0
                showTargetCount(intValue)
            }
            it?.data?.list?.let { newList ->
                if (pageNumber == 1) {
                    adapter.setList(newList)
                } else {
                    adapter.addData(newList)
                }
                // Pages seem to hold 10 rows: 10 returned rows keep load-more open, and 7 rows
                // mark the list as complete.
                if (newList.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // For example, after page 1 returns next = 2, the next load-more requests page 2.
            it?.data?.let { data ->
                pageNumber = data.next
            }
        })

        // 搜索回调
        LiveDataBus.getInstance().with("search_keyword", SearchKeyWordBean::class.java)
            .observe(this) {
                // 11 is the search type this screen passes to SearchActivity.start, so results
                // meant for other screens are ignored.
                if (it.search_type == 11) {
                    if (it.keyWord.isNotEmpty()) {
                        findViewById<ImageView>(R.id.iv_search_delete).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.search_Edt).text = it.keyWord

                        keyword = it.keyWord
                        skipResumeLoad = true
                        loadVisitList(1, it.keyWord)
                    } else {
                        findViewById<ImageView>(R.id.iv_search_delete).visibility =
                            View.GONE
                    }
                }
            }
    }

    /**
     * The request is built from the keyword field. A search has to store its term there before
     * calling, as the search callback does.
     */
    private fun loadVisitList(page: Int, keyWord: String = "") {
        if (!NetworkUtils2.isNetworkAvailable()) {
            // 无网络
            findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.net_connect_error)
            adapter.loadMoreModule.isEnableLoadMore = true
            // Puts a pending load-more back into a retryable failed state, so its footer does not
            // spin forever.
            if (adapter.loadMoreModule.isLoading) {
                adapter.loadMoreModule.loadMoreFail()
            }
            return
        } else {
            // With network available, an empty result shows the plain empty layout instead of the
            // retry view.
            adapter.setEmptyView(R.layout.view_data_empty)
        }
        // A pull-to-refresh already shows its own indicator, so the loading dialog is only for
        // other loads.
        if (!findViewById<SmartRefreshLayout>(R.id.all_visit_srl).isRefreshing) {
            loading?.showWithDelay()
        }
        // Set before the response arrives, so the observer can tell a first page (replace rows)
        // from a later one (append rows).
        pageNumber = page
        viewModel.searchCheckList(page, keyword)

    }

    /**
     * 刷新时清除搜索词
     */
    private fun resetSearch() {
        // Used by pull-to-refresh, so refreshing always returns to the unfiltered list.
        clearSearchInput()
    }

    /**
     * 清空搜索框和搜索词，并隐藏删除按钮
     */
    private fun clearSearchInput() {
        findViewById<TextView>(R.id.search_Edt).text = ""
        keyword = ""
        findViewById<ImageView>(R.id.iv_search_delete).visibility =
            View.GONE
    }

    /**
     * 显示已核实客户数
     */
    private fun showTargetCount(totalNum: Int) {
        // The text reads hint (yellow), label (green), then the count in 16sp yellow.
        SpanUtils.with(findViewById(R.id.tv_target_custom_num))
            .append(StringUtils.getString(R.string.verify_new_custom_hint))
            .setForegroundColor(ColorUtils.getColor(R.color.theme_yellow))
            .append(StringUtils.getString(R.string.custom_num))
            .setForegroundColor(ColorUtils.getColor(R.color.theme_green))
            .append(totalNum.toString().formatPlain())
            .setFontSize(16, true)
            .setForegroundColor(ColorUtils.getColor(R.color.theme_yellow))
            .create()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.RV_v_shop_list).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.all_visit_srl).setOnRefreshListener {
            // Load-more is off while a refresh runs, so a scroll-triggered page request cannot
            // overlap the page-1 reload. The observer or the offline path turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            resetSearch()
            loadVisitList(1)
        }
        // Requests the page stored from the last response, with the active search term.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadVisitList(pageNumber, keyword)
        }
        // Until the first response arrives, the footer shows the end state, so no load-more fires
        // on an empty list.
        adapter.loadMoreModule.loadMoreEnd(false)
        findViewById<FrameLayout>(R.id.mBackLayout).setDebouncedClick {
            finish()
        }
        findViewById<TextView>(R.id.search_Edt).setDebouncedClick {
            // The 11 tags the search result so only this screen's bus observer acts on it.
            SearchActivity.start(this, 11)
        }
        findViewById<ImageView>(R.id.iv_search_delete).setDebouncedClick {
            clearSearchInput()
            loadVisitList(1)
        }
        findViewById<TextView>(R.id.tv_add_custom).setDebouncedClick {
            val it = Intent(this, NewCustomerActivity::class.java)
            val bundle = Bundle()
            // Value 0 for the new-record button. Taps on existing records pass 1 or 2 and the
            // record id.
            bundle.putInt("is_eit_or_add", 0)
            it.putExtras(bundle)
            startActivity(it)
        }
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as VisitListItem

            val it = Intent(this, NewCustomerActivity::class.java)
            val bundle = Bundle()
            // A record with check_status 0 opens with flag 1, and any other status opens with flag
            // 2.
            if (item.check_status == 0) {
                bundle.putInt("is_eit_or_add", 1)
            } else {
                bundle.putInt("is_eit_or_add", 2)
            }
            bundle.putInt("new_customer_id", item.id)
            it.putExtras(bundle)
            startActivity(it)
        }
    }

    companion object {
        /**
         * Extras are attached only when a bundle is given.
         */
        fun start(context: Context, bundle: Bundle? = null) {
            val it = Intent(context, VisitCustomManagerActivity::class.java)
            if (bundle != null) {
                it.putExtras(bundle)
            }
            context.startActivity(it)
        }
    }

    /**
     * Implementing LoadMoreModule gives this adapter the loadMoreModule that the activity uses for
     * paging.
     */
    class VisitListAdapter :
        BaseQuickAdapter<VisitListItem, BaseViewHolder>(R.layout.adapter_visit_customer),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VisitListItem) {
            // Holders are recycled, so optional views are reset to hidden first, and each one is
            // shown again only if this item needs it.
            holder
                .setGone(R.id.select_v_iv, true)
                .setGone(R.id.new_custom_iv, true)
                .setGone(R.id.reward_iv, true)
                .setGone(R.id.view_baobiao_tv, true)
                .setGone(R.id.level_tv, true)
                .setGone(R.id.check_status_tv, false)

            bindCheckStatus(holder, item)
            holder.setText(
                R.id.date_tv,
                StringUtils.getString(R.string.application_time, item.apply_time ?: "")
            )
            holder.setText(
                R.id.shop_name_tv,
                item.shop_id.nameWithId(item.name.toNotNull())
            )
                .setText(R.id.address_tv, "${item.address}")

            // Reward icon appears only when cash_status is 1.
            if (item.cash_status == 1) {
                holder.setGone(R.id.reward_iv, false)
            } else {
                holder.setGone(R.id.reward_iv, true)
            }
            bindGrade(holder, item.grade)
            // The new-customer icon shows for any positive pro_status.
            if (item.pro_status <= 0) {
                holder.setGone(R.id.new_custom_iv, true)
            } else {
                holder.setGone(R.id.new_custom_iv, false)
            }
            // The channel label is hidden when the name is null or empty.
            holder.setText(R.id.channel_name_tv, item.channel_name.toNotNull())
                .setGone(
                    R.id.channel_name_tv,
                    item.channel_name.isNullOrEmpty()
                )
        }

        /**
         * 绑定核实状态
         * @param holder
         * @param item
         */
        private fun bindCheckStatus(holder: BaseViewHolder, item: VisitListItem) {
            // Defaults for any check_status other than 0, 1 or 2: empty text, normal color and no
            // icon. Status 1 keeps the normal color.
            var checkStatueR = R.color.txt_normal
            var drawable: Drawable? = null
            var statusStr = ""
            when (item.check_status) {
                0 -> {
                    checkStatueR = R.color.theme_yellow
                    drawable = AppCompatResources.getDrawable(context, R.mipmap.icon_status_under_review)
                    statusStr = StringUtils.getString(R.string.string_under_review)
                }
                1 -> {
                    drawable = AppCompatResources.getDrawable(context, R.mipmap.icon_status_decline)
                    statusStr = StringUtils.getString(R.string.decline_str)
                }
                2 -> {
                    drawable = AppCompatResources.getDrawable(context, R.mipmap.icon_status_pass)
                    statusStr = StringUtils.getString(R.string.pass_str)
                    checkStatueR = R.color.color_pass
                }
            }
            holder.setText(R.id.check_status_tv, statusStr)
                .setTextColorRes(R.id.check_status_tv, checkStatueR)
            // A null drawable is passed on as is for unknown statuses.
            setLeftDrawable(drawable, holder, R.id.check_status_tv)
        }

        /**
         * 绑定客户等级显示
         *
         * @param holder
         * @param grade
         */
        private fun bindGrade(holder: BaseViewHolder, grade: Int) {
            // Non-positive grades hide the label. Grades 1, 2 and 3 show the class_a, class_b and
            // class_c strings.
            when {
                grade <= 0 -> {
                    holder.setGone(R.id.level_tv, true)
                }
                else -> {
                    holder.setGone(R.id.level_tv, false)
                    when (grade) {
                        1 -> {
                            holder.setText(R.id.level_tv, StringUtils.getString(R.string.class_a))
                        }
                        2 -> {
                            holder.setText(
                                R.id.level_tv,
                                StringUtils.getString(R.string.class_b)
                            )
                        }
                        3 -> {
                            holder.setText(
                                R.id.level_tv,
                                StringUtils.getString(R.string.class_c)
                            )
                        }
                    }
                }
            }
        }
    }


}
