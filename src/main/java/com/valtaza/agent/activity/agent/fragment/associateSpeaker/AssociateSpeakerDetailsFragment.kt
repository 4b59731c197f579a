/*
 * Shows a paged list of reward entries (merchant name, payment count, amount, avatar) under a
 * header that sums the totals. Requests go through loadData, which checks the connection and asks
 * the view model for a page. Results come back through the view model's income LiveData. Its
 * observer fills the header, replaces or appends rows, and stores the next page number in the view
 * model's currentPage. That field must be read before it is overwritten. Pull-to-refresh, the
 * reconnect button and handleIntent all restart from page 0, while scrolling to the end asks for
 * the stored page.
 */
package com.valtaza.agent.activity.agent.fragment.associateSpeaker

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.associateSpeaker.viewModels.AssociateSpeakerDetailsViewModel
import com.valtaza.agent.adapter.divider.DividerItemDecorator
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.Reward
import network.NetworkUtils2
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.math.LoadMoreFooterView

class AssociateSpeakerDetailsFragment : AbBaseFragment<AssociateSpeakerDetailsViewModel>() {

    /**
     * Position of the header view inside the adapter's header layout, as returned by
     * addHeaderView; the observer uses it to find the header child and write the totals into it.
     */
    var headerIndex = 0
    lateinit var mAdapter: BaseQuickAdapter<Reward, BaseViewHolder>

    /**
     * Passes the page number the observer last stored from a response, so a nonzero value makes
     * the result append rows rather than replace them.
     */
    private fun onLoadMore() {
        this.loadData(viewModel!!.currentPage)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        this.reloadData()
    }

    override fun initView() {
        super.initView()
        setupViews()
    }

    /**
     * Builds the view shown when there is no connection. It is inflated against the RecyclerView
     * only for layout parameters, not attached, and its retry button starts again from page 0.
     */
    fun createEmptyView(): View {
        val view = layoutInflater.inflate(R.layout.layout_associate_speaker_empty,this.view?.findViewById<RecyclerView>(R.id.recyclerview),false)
        view.findViewById<Button>(R.id.reconnection_btn).clickWithTrigger{
            loadData(0)
        }
        return view
    }

    fun setupViews() {

        // Row adapter with the load-more module, so reaching the end of the list can trigger
        // onLoadMore; each row binds one Reward.
        mAdapter = object :
            BaseQuickAdapter<Reward,BaseViewHolder>(R.layout.item_associate_speaker),
            LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: Reward) {
                holder.setText(R.id.tv_name,item.merchantName)
                    .setText(R.id.tv_soundBox,StringUtils.getString(R.string.xx_soundBox,item.rewardPayNum))
                    .setText(R.id.tv_contribution,StringUtils.getString(R.string.xxx_rmb,item.rewardAmount))
                Glide.with(context).load(item.headPic).into(holder.getView<ImageView>(R.id.avatar_img))
            }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = mAdapter
        val divider = ResourceUtils.getDrawable(R.drawable.divider_item_grey)
        recyclerView.addItemDecoration(DividerItemDecorator(divider))
        // The snap helper makes a fling settle with the nearest row centred.
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.recyclerview))
        val headerView = ViewUtils.layoutId2View(R.layout.layout_associate_speaker_item_head_details)
        headerIndex = mAdapter.addHeaderView(headerView)

        // 设置上拉加载更多的样式
        mAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView(Color.WHITE)
        // Load-more starts ended so the footer stays hidden until the first response decides
        // whether more pages exist.
        mAdapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { refreshLayout ->
            this.onRefresh(refreshLayout) }
        mAdapter.loadMoreModule.setOnLoadMoreListener { this.onLoadMore() }

        // A null response clears the list. Otherwise the header is updated first, then rows are
        // handled according to the page that was requested, and only at the end is currentPage
        // moved to the response's next value.
        viewModel?.let { model ->
            model.getIncomeLiveData().observe(viewLifecycleOwner) {
                loading?.dismissWithDelay()
                if(it!=null){
                    // get here is the ViewGroup index operator, so headerIndex must match the
                    // header's position inside headerLayout.
                    mAdapter.headerLayout?.get(headerIndex)?.apply {
                        SpanUtils.with(findViewById<TextView>(R.id.tv_merchantNum))
                            .append(StringUtils.getString(R.string.xxxx_ge,it.totalMerchantNum))
                            .setFontSize(10,true)
                            .setForegroundColor(ColorUtils.getColor(R.color.color_white))
                            .create()
                        SpanUtils.with(findViewById<TextView>(R.id.tv_merchantName))
                            .append(StringUtils.getString(R.string.speaker_Name))
                            .setFontSize(12,true).setBold()
                            .setForegroundColor(ColorUtils.getColor(R.color.color_white)).create()
                        SpanUtils.with(findViewById<TextView>(R.id.tv_associate_soundbox))
                            .appendLine(StringUtils.getString(R.string.xx_soundBox,it.totalRewardPayNum))
                            .setFontSize(10,true)
                            .setForegroundColor(ColorUtils.getColor(R.color.color_white))
                            .append(StringUtils.getString(R.string.associate_soundBox))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_white))
                            .setFontSize(12,true).setBold().create()
                        SpanUtils.with(findViewById<TextView>(R.id.tv_aiready_contribution))
                            .appendLine(StringUtils.getString(R.string.xxx_rmb,NumberUtils.format(it.totalReward,2))).setFontSize(10,true)
                            .setForegroundColor(ColorUtils.getColor(R.color.color_white))
                            .append(StringUtils.getString(R.string.already_contribution))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_white))
                            .setFontSize(12,true).setBold().create()
                    }
                    // An empty page after the first marks the end and keeps existing rows; an
                    // empty first page clears the list so the empty view can show.
                    if(it.rewardItems.isNullOrEmpty()){
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        // Turns load-more back on, since reloadData switches it off while a
                        // refresh is running.
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                        if (model.currentPage != 0) {
                            mAdapter.loadMoreModule.loadMoreEnd()
                        }else{
                            mAdapter.data.clear()
                            mAdapter.notifyDataSetChanged()
                        }
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                        // Page 0 replaces all rows; any later page appends to them.
                        if (model.currentPage == 0) {
                            mAdapter.setList(it.rewardItems)
                        } else {
                            mAdapter.addData(it.rewardItems)
                        }
                        // A page shorter than 10 rows is taken as the last: 10 rows leave
                        // load-more available, while 7 rows end it.
                        if (it.rewardItems.size < 10) {
                            mAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    // Stores the response's next page for the following onLoadMore; this must stay
                    // after the branches above, which compare the requested page with 0.
                    model.currentPage = it.next
                }else{
                    // With no response at all, load-more ends and every row is removed.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    mAdapter.loadMoreModule.loadMoreEnd()
                    mAdapter.data.clear()
                    mAdapter.notifyDataSetChanged()
                }

            }
        }
        loadData(0)
    }

    /**
     * Used by pull-to-refresh. Load-more is switched off so reaching the end cannot request a
     * later page while page 0 reloads; the observer switches it back on.
     */
    fun reloadData() {
        mAdapter.loadMoreModule.isEnableLoadMore = false
        this.loadData(0)
    }

    /**
     * When offline, it stops the refresh spinner, swaps in the reconnect empty view, marks a
     * running load-more as failed so it can be retried, shows a toast and sends no request. When
     * online, it restores the plain empty view and shows the loading indicator, which the observer
     * dismisses.
     */
    private fun loadData(next: Int) {
        val network = NetworkUtils2.isConnected()
        if (!network) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            mAdapter.setEmptyView(createEmptyView())
            if (mAdapter.loadMoreModule.isLoading) {
                mAdapter.loadMoreModule.loadMoreFail()
            }
            ToastUtils.showLong(R.string.network_error)
            return
        }
        mAdapter.setEmptyView(R.layout.layout_recyclerview_empty)
        loading?.showWithDelay()
        viewModel?.apply {
            //下拉刷新，重置page
            if (next == 0) {
                currentPage = 0
            }
            loadContributionIncome(currentPage)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_associate_speaker_details
    }

    override fun onFirstVisible() {

    }

    /**
     * A new intent reloads the list from page 0.
     */
    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)

        loadData(0)
    }
}
