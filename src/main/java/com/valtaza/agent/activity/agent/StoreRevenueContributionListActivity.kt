/*
 * Shows a paged, pull-to-refresh list of per-merchant reward entries, with a header of totals and
 * a search box. onCreate builds the view model, then initView wires the adapter, header, load-more
 * and refresh listeners, subscribes to the view model's live data and requests the first page.
 * Each result rewrites the header spans, then replaces the list (page 0) or appends to it, and
 * stores the result's next value in viewModel.page for the next load-more request. loadPage checks
 * the network first and, when offline, shows a retry view instead of calling the view model.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.get
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.divider.DividerItemDecorator
import com.valtaza.agent.modules.ContributionIncomeResult
import com.valtaza.agent.modules.Reward
import com.valtaza.agent.viewmodel.StoreRevenueContributionListViewModel
import com.valtaza.base.view.SimpleActionBar

@StabilityInferred(parameters = 0)
class StoreRevenueContributionListActivity : BaseExtendActivity(), SimpleActionBar.SimpleActionBarBackListener, TextWatcher {

    companion object {}

    /**
     * Holds the page cursor shared by loadPage, the load-more listener and the live-data observer;
     * NewInstanceFactory needs the view model to have a public no-argument constructor.
     */
    private lateinit var viewModel: StoreRevenueContributionListViewModel
    private lateinit var adapter: BaseQuickAdapter<Reward, BaseViewHolder>
    /**
     * Index returned by addHeaderView, used by the observer to pick the header view back out of
     * the adapter's header layout.
     */
    private var headerPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_revenue_contribution_list)
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(
            StoreRevenueContributionListViewModel::class.java
        )
        CommonUtils.checkActivity(this)
        initActionBar()
        initView()
        CommonUtils.refreshUserPhone(this)
    }

    /**
     * Unregisters the watcher added in initView, looking the edit text up again by the same id.
     */
    override fun onDestroy() {
        super.onDestroy()
        val editText = findViewById<AppCompatEditText>(R.id.searchEditText)
        editText.removeTextChangedListener(this)
    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.addWatermark(this)
    }

    /**
     * loadPage(0) resets the cursor and reloads the first page; the search box text is left as it
     * is.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        loadPage(0)
    }

    private fun initActionBar() {
        val simpleActionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        simpleActionBar.setSimpleActionBarListener(this)
    }

    /**
     * setText("") fires afterTextChanged synchronously, so searchWithText("") runs before
     * clearKeyword.
     */
    private fun clearSearch() {
        val editText = findViewById<AppCompatEditText>(R.id.searchEditText)
        editText.setText("")
        viewModel.clearKeyword()
    }

    fun initView() {

        adapter =
                object : BaseQuickAdapter<Reward, BaseViewHolder>(R.layout.list_contribution_item),
                    LoadMoreModule {
                    // Binds one row: merchant name, pay count and amount formatted through string
                    // resources, and headPic loaded into img_head with Glide.
                    override fun convert(holder: BaseViewHolder, rewardItem: Reward) {
                        holder.setText(R.id.tv_title, rewardItem.merchantName)
                            .setText(
                                R.id.tv_count,
                                StringUtils.getString(R.string.str_contribution_pay_nums, rewardItem.rewardPayNum)
                            )
                            .setText(
                                R.id.tv_amount,
                                StringUtils.getString(R.string.str_contribution_amount, rewardItem.rewardAmount)
                            )

                        val imageView = holder.getView<ImageView>(R.id.img_head)

                        com.bumptech.glide.Glide.with(context)
                            .load(rewardItem.headPic).into(imageView)
                    }
                }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        val context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val divider = ResourceUtils.getDrawable(R.drawable.divider_item_grey)
        val decoration: DividerItemDecorator = DividerItemDecorator(divider)
        recyclerView.addItemDecoration(decoration)

        // LinearSnapHelper makes a fling settle with one item aligned in the list.
        val snapHelper: SnapHelper = LinearSnapHelper()

        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerview))

        // TextWatcher
        val editText = findViewById<AppCompatEditText>(R.id.searchEditText)
        editText.addTextChangedListener(this)

        // Header
        val header = ViewUtils.layoutId2View(R.layout.layout_linked_speaker_item_head)
        headerPosition = adapter.addHeaderView(header)

        // LoadMoreView
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView(-1)

        adapter.loadMoreModule.loadMoreEnd()

        // Interaction
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Passes a nonzero cursor, so loadPage keeps viewModel.page and asks for the page
            // named by the previous result's next value.
            loadPage(viewModel.page)
        }

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // Pull-to-refresh drops the keyword first, then reloads from page 0.
        refreshLayout.setOnRefreshListener {
            clearSearch()
            reload()
        }

        viewModel.getLiveData().observe(this, object : Observer<ContributionIncomeResult?> {
            override fun onChanged(listBaseResult: ContributionIncomeResult?) {
                // Dismisses the loading indicator that loadPage showed.
                loading?.dismissWithDelay()
                if (listBaseResult != null) {
                    val headerLayout = adapter.headerLayout
                    // The core-ktx get throws for an out-of-range index instead of returning null,
                    // so the null check only covers a missing header layout.
                    val headerView = headerLayout?.get(headerPosition)
                    if (headerView != null) {

                        // Each of the three header views gets two lines at 12 sp: the formatted
                        // total in the dark text color, then a label in grey.
                        SpanUtils.with(headerView.findViewById(R.id.tv_store))
                            .appendLine(StringUtils.getString(R.string.str_contribution_store_nums, listBaseResult.totalMerchantNum))
                            .setFontSize(12, true)
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.colorTextColorLightBlack)
                            )
                            .append(StringUtils.getString(R.string.str_head_count))
                            .setFontSize(12, true)
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.diver_grey)
                            ).create()

                        SpanUtils.with(headerView.findViewById(R.id.tv_store_pay_count))
                            .appendLine(StringUtils.getString(R.string.str_contribution_pay_nums, listBaseResult.totalRewardPayNum))
                            .setFontSize(12, true)
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.colorTextColorLightBlack)
                            )
                            .append(StringUtils.getString(R.string.str_contribution_pays))
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.diver_grey)
                            )
                            .setFontSize(12, true).create()

                        SpanUtils.with(headerView.findViewById(R.id.tv_total))
                            .appendLine(StringUtils.getString(R.string.str_contribution_amount, listBaseResult.totalReward))
                            .setFontSize(12, true)
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.colorTextColorLightBlack)
                            )
                            .append(StringUtils.getString(R.string.str_contribution))
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.diver_grey)
                            )
                            .setFontSize(12, true)
                            .create()
                    }

                    val data = listBaseResult.rewardItems
                    // Here viewModel.page still holds the requested page, since it is only
                    // replaced below; an empty page after the first just ends load-more, while an
                    // empty first page clears the list.
                    if (data == null || data.isEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        if (viewModel.page != 0) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.data.clear()
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        if (viewModel.page == 0) {
                            adapter.setList(listBaseResult.rewardItems)
                        } else {
                            adapter.addData(listBaseResult.rewardItems)
                        }
                        // Fewer than 10 items counts as the last page: 7 items end load-more,
                        // while 10 items mark it complete so the next scroll to the bottom calls
                        // the listener again.
                        if (listBaseResult.rewardItems.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    // The next cursor is stored after the page checks above, so those checks see
                    // the page that was requested.
                    viewModel.page = listBaseResult.next
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreEnd()
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
            }
        })

        loadPage(0)
    }

    private fun reload() {
        // Turns load-more off while the refresh runs, so scrolling to the bottom cannot start a
        // second request; every observer branch turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        // Offline, the refresh spinner is stopped, load-more is marked failed and a retry view
        // replaces the empty view; the view model is not called, so the cursor is unchanged.
        val available = NetworkUtils2.isNetworkAvailable()
        if (!available) {
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            refreshLayout.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.str_network_unavailable)
            return
        }

        // 清空列表，显示等待
        adapter.setEmptyView(R.layout.view_loading_placeholder)
        // Hidden again by dismissWithDelay in the observer when the result arrives.
        loading?.showWithDelay()

        // 清空页码
        if (page == 0) {
            // The argument only decides whether to reset; any nonzero value still loads
            // viewModel.page, so loadPage(3) requests the stored cursor, not page 3.
            viewModel.page = 0
        }

        viewModel.loadPage(viewModel.page)
    }

    override fun onBack(view: View) {
        finish()
    }


    /**
     * Inflates the no-network layout against the RecyclerView for layout params without attaching
     * it, and its retry button reloads from page 0.
     */
    private fun createEmptyView(): View {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview);
        val emptyView = layoutInflater.inflate(R.layout.view_network_none, recyclerView, false)
        val retryButton = emptyView.findViewById<Button>(R.id.btnRetry)
        retryButton.clickWithTrigger {
            loadPage(0)
        }
        return emptyView
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Sends the whole current text after every edit, including the empty string set by
     * clearSearch.
     */
    override fun afterTextChanged(text: Editable?) {
        if (text != null) {
            viewModel.searchWithText(text.toString())
        }
    }
}
