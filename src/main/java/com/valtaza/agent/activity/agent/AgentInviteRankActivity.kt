/*
 * Shows an invitation ranking screen: the ranked shop list, the user's own rank and totals, a data
 * update time and a link to a rules page. loadPage checks connectivity, shows a loading state and
 * asks ShopDataViewModel to load. The inviteTop observer then ends the refresh, fills in the
 * totals and replaces the whole list. The user's rank is handed to the adapter so the matching row
 * gets a highlight background. Pull-to-refresh, load-more and the offline retry button all go
 * through loadPage.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.util.AppUtils2

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.InviteTopTotal
import com.valtaza.agent.api.data.ItemInviteShopRank
import com.valtaza.agent.viewmodel.ShopDataViewModel
import network.NetworkUtils2

class AgentInviteRankActivity : BaseExtendActivity() {
    private lateinit var shopDataViewModel: ShopDataViewModel
    private lateinit var adapter: InviteRankAdapter
    /**
     * Set by loadPage and passed back unchanged by the load-more listener. loadInviteTop is called
     * without it.
     */
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_agent_invite_rank)
        // NewInstanceFactory builds ShopDataViewModel through its no-argument constructor, and the
        // instance is scoped to this activity.
        shopDataViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[ShopDataViewModel::class.java]
        adapter = InviteRankAdapter()

        initView()
        bindListeners()
        // bindListeners runs before this first load, so the observer and listeners are already in
        // place when the result arrives.
        loadPage(page = 1)
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.RV_Invite_list).adapter = adapter

        // The unit is appended after the label in red at 10dp. For example, "有效网点数" is followed by
        // a smaller red "(家)".
        findViewById<TextView>(R.id.tv_net_num).setRuleString("有效网点数", "(家)")
        findViewById<TextView>(R.id.tv_box_num).setRuleString("下单箱数", "(箱)")

        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
           finish()
        }

        //规则说明
        findViewById<ConstraintLayout>(R.id.cons_usage_record).clickWithTrigger {
            // The rules page is a remote image shown through a WebView screen. An empty title
            // leaves that screen's toolbar title blank.
            val imgUrl = "https://static.example/public/img/icon_invitation_list_images.png"
            AgentInviteRankRuleActivity.start(this@AgentInviteRankActivity, imgUrl,"")
        }
    }


    private fun TextView.setRuleString(label: String, unit: String) {
        SpanUtils.with(this)
            .append(label)
            .append(unit).setForegroundColor(ColorUtils.getColor(R.color.color_ff4258)).setFontSize(10, true)
            .create()
    }

    private fun bindListeners() {
        findViewById<SmartRefreshLayout>(R.id.all_visit_rank_srl).setOnRefreshListener {
            // Load-more is switched off while a refresh runs so the two requests cannot overlap.
            // The observer switches it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadPage(page = 1)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPage(page = currentPage )
        }
        // loadMoreEnd(false) marks the list as having no further pages and keeps the end footer
        // visible.
        adapter.loadMoreModule.loadMoreEnd(false)

        // Runs for each inviteTop value. If the wrapper or its list is null, it only stops the
        // refresh and re-enables load-more, leaving the current rows and totals as they were.
        shopDataViewModel.inviteTop.observe(this) { wrap ->
            loading?.dismissWithDelay()
            val list = wrap?.data?.list
            if (list == null) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_rank_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }
            findViewById<SmartRefreshLayout>(R.id.all_visit_rank_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // A missing update_time leaves only the "数据更新时间:" prefix.
            findViewById<TextView>(R.id.tv_time_tip).text = "数据更新时间:${wrap.data?.update_time.orEmpty()}"
            // This runs before setList because setRank does not notify the adapter. The rebinding
            // caused by setList is what applies the new rank highlight.
            bindTotal(wrap.data?.total)
            wrap.data?.list?.let {
                // setList replaces rather than appends, so each response is treated as the full
                // ranking. The list is then marked as ended again.
                adapter.setList(it)
                adapter.loadMoreModule.loadMoreEnd(false)
            }

        }
    }

    private fun loadPage(page: Int ) {
        // When offline, the refresh indicator stops, an empty view with a retry button is shown
        // and a toast appears. currentPage is left unchanged.
        if (!NetworkUtils2.isConnected()) {
            //无网络
            findViewById<SmartRefreshLayout>(R.id.all_visit_rank_srl).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.base_loading_failed)
            return
        }
        // This loading layout is the empty view, so it is visible only while the adapter holds no
        // rows.
        adapter.setEmptyView(R.layout.base_loadingdialog)
        // The dialog is shown only for loads that are not pull-to-refresh, so two loading
        // indicators never appear together.
        if(!findViewById<SmartRefreshLayout>(R.id.all_visit_rank_srl).isRefreshing) {
            loading?.showWithDelay()
        }
        currentPage = page
        shopDataViewModel.loadInviteTop()
    }

    private fun bindTotal(total: InviteTopTotal?) {
        // A null total or null rank becomes 0 and is treated as unranked. The number is cleared
        // and tv_my_rank_num_line is shown instead.
        val rank = total?.rank ?: 0
        if(rank <= 0){
            findViewById<TextView>(R.id.tv_my_rank_num).text = ""
            findViewById<TextView>(R.id.tv_my_rank_num_line).visibility= View.VISIBLE

        }else{
            findViewById<TextView>(R.id.tv_my_rank_num).text = rank.toString()
            findViewById<TextView>(R.id.tv_my_rank_num_line).visibility= View.GONE
        }
        // When total or shop_num is null, toString yields the text "null", which is passed to
        // getPrice as is.
        findViewById<TextView>(R.id.tv_my_net_num).text = AppUtils2.getPrice(total?.shop_num.toString())
        findViewById<TextView>(R.id.tv_my_box_num).text = AppUtils2.getPrice(total?.buy_num.toString())
        // Rank 0 matches no row, because the adapter compares it with 1-based positions.
        adapter.setRank(rank)
    }

    /**
     * The list is passed only for layout params, and attachToRoot is false, so the view is not
     * added to the RecyclerView here.
     */
    private fun createEmptyView(): View = layoutInflater.inflate(
        R.layout.base_empty_view,
        findViewById(R.id.RV_Invite_list),
        false
    ).apply {
        findViewById<Button>(R.id.btn_empty_retry).clickWithTrigger { loadPage(page = 1) }
    }

    class InviteRankAdapter : BaseQuickAdapter<ItemInviteShopRank, BaseViewHolder>(R.layout.item_invite_rank),
        LoadMoreModule {
        private var rank = 0
        override fun convert(holder: BaseViewHolder, item: ItemInviteShopRank) {
            // Rows at even positions (the 1st, 3rd, 5th shown) get one background and odd
            // positions get the other. The rank highlight below overrides both.
            if (holder.bindingAdapterPosition % 2 == 0) {
                holder.setBackgroundResource(R.id.cons_parent, R.drawable.invite_rank_1_bg)
            } else {
                holder.setBackgroundResource(R.id.cons_parent, R.drawable.invite_rank_2_bg)
            }
            // Positions are 0-based and rank is 1-based. For example, rank 4 highlights the row at
            // position 3.
            if (holder.bindingAdapterPosition + 1 == rank) {

                holder.setBackgroundResource(R.id.cons_parent, R.drawable.invite_rank_5_bg)
                holder.setText(R.id.tv_name, item.b_name.orEmpty())
            } else {

                holder.setText(R.id.tv_name, item.b_name.orEmpty())
            }
            holder.setText(R.id.tv_rank, (holder.bindingAdapterPosition + 1).toString())
                .setText(R.id.tv_net_num, AppUtils2.getPrice(item.shop_num.toString()) )
                .setText(R.id.tv_box_num, AppUtils2.getPrice(item.buy_num.toString()))

            // 前三名的展示
            when (holder.bindingAdapterPosition) {
                0 -> {
                    holder.setGone(R.id.iv_rank, false)
                        .setBackgroundResource(R.id.iv_rank, R.drawable.rank_1)
                }
                1 -> {
                    holder.setGone(R.id.iv_rank, false)
                        .setBackgroundResource(R.id.iv_rank, R.drawable.rank_2)
                }
                2 -> {
                    holder.setGone(R.id.iv_rank, false)
                        .setBackgroundResource(R.id.iv_rank, R.drawable.rank_3)
                }
                else -> holder.setGone(R.id.iv_rank, true)
            }
        }

        /**
         * This stores the rank without notifying the adapter, so it takes effect only when rows
         * are next bound.
         */
        fun setRank(numRank: Int) {
            this.rank = numRank
        }
    }

    companion object




}
