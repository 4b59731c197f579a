/*
 * Shows a paged list of promotion activities with pull-to-refresh, load-more and a retry view when
 * offline. requestPage sends the page cursor and the `_parameter` argument to
 * PromotionModule.loadActivities. The reply comes back through activityListEvent, whose observer
 * replaces or appends rows, ends the refresh and load-more states, and stores the next cursor in
 * `next`. That cursor is the state shared by the observer, the load-more listener and requestPage.
 * Taps open ShopPurStateActivity with the chosen activity's id, name and time range.
 */
package com.valtaza.agent.activity.secondarypage

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopProActivityBean
import com.valtaza.agent.api.data.ShopProActivityListBean
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import network.NetworkUtils2
import app.clipboard.onClickThrottled
import app.util.CommonUtils.formatNumber

@StabilityInferred(parameters = 0)
class ActivitiesFragment() : BaseFragment() {

    /**
     * Read once from the `_parameter` argument and sent unchanged with every page request; it is 0
     * when no arguments were given.
     */
    private var parameter: Int = 0

    /**
     * Stays null until initView runs; every use goes through a safe call, so calls made before
     * that do nothing.
     */
    private var adapter: BaseQuickAdapter<ShopProActivityListBean, BaseViewHolder>? = null

    private lateinit var viewModel: PromotionModule

    /**
     * Cursor taken from the last successful reply. 0 means a fresh first-page load: requestPage
     * resets it, and the observer then replaces rows instead of appending them.
     */
    private var next: Int = 0

    override fun getLayoutId(): Int = R.layout.fragment_promotion_activities

    /**
     * Starts a first-page load with cursor 0.
     */
    override fun onFirstVisible() {
        requestPage()
    }

    override fun clearViewCache() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The no-argument factory builds the model, and it is scoped to this fragment, so it lives
        // as long as the fragment does.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)

        // Arguments are read first because every request sends `parameter`. The adapter is built
        // before observing, so a value the stream already holds, which is delivered as soon as it
        // is observed, finds an adapter to fill.
        loadArguments()
        initView()
        observeData()
    }

    /**
     * Writes a label line followed by the value and unit, at 12, 14 and 10 sp in their own
     * colours. A negative count hides the view, while 0 is still shown: buy_num -1 hides it, but 0
     * shows "0".
     */
    private fun renderCount(
        textView: TextView,
        firstStr: String,
        middleStr: String,
        originalValue: Int,
        unit: String) {
        if (originalValue < 0) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            // 构建格式化后的文本
            SpanUtils.with(textView)
                .appendLine(firstStr)
                .setForegroundColor(
                    ColorUtils.getColor(R.color.colorA0A0A3)
                )
                .setFontSize(
                    12,
                    true
                )
                .append(middleStr)
                .setForegroundColor(
                    ColorUtils.getColor(R.color.text_color_of_def_black)
                )
                .setFontSize(
                    14,
                    true
                )
                .append(unit)
                .setForegroundColor(
                    ColorUtils.getColor(R.color.colorNewTxt4)
                )
                .setFontSize(
                    10,
                    true
                )
                .create()
        }
    }

    /**
     *加载参数
     */
    private fun loadArguments() {
        // A missing argument bundle or key both give 0.
        parameter = arguments?.getInt("_parameter", 0) ?: 0
    }

    private fun createEmptyView(): View {
        // The RecyclerView is passed only so the layout params fit it; attachToRoot is false
        // because the adapter adds the view itself.
        val errorView =  layoutInflater.inflate(
            R.layout.layout_host_page_load_error,
            view?.findViewById<RecyclerView>(R.id.recyclerView),
            false)
        errorView.run {
            // Retry always restarts from the first page.
            findViewById<Button>(R.id.btn_request_retry).onClickThrottled {
                requestPage()
            }
        }
        return errorView
    }

    private fun observeData() {
        viewModel.activityListEvent().observe(viewLifecycleOwner, Observer<ResponWrap<ShopProActivityBean>> {
            // The loading dialog is dismissed before checking the result, so failures also close
            // it. An answer that is not a success with data also ends the refresh, fails a running
            // load-more and switches load-more back on, so the list can be pulled and paged again.
            loading?.dismissWithDelay()
            if (it?.code != "1" || it?.data == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                adapter?.loadMoreModule?.run { isEnableLoadMore = true; if (isLoading) loadMoreFail() }
            }
            it?.run {
                // A reply without data ends here: a toast is shown only when code is not "1", and
                // a success with null data changes nothing beyond the lines above.
                if (data == null) { if (code != "1") ToastUtils.showLong(msg); return@Observer }
                val result = data!!
                when (code) {
                    "1" -> {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        // An empty page while paging (next != 0) only closes load-more. An empty
                        // first page clears the rows and shows the empty view.
                        if (result.list == null || result.list!!.isEmpty()) {
                            adapter?.run {
                                loadMoreModule.isEnableLoadMore = true
                                if (next != 0) {
                                    loadMoreModule.loadMoreEnd(false)
                                } else {
                                    setList(null)
                                    showEmptyView()
                                }
                            }
                            return@Observer
                        }
                        adapter?.run {
                            loadMoreModule.isEnableLoadMore = true

                            val list = result.list!!
                            // A reply whose cursor equals the current one is treated as a reload
                            // and replaces the rows. For example, next=0 always replaces, next=20
                            // with result.next=20 replaces, and next=20 with result.next=40
                            // appends.
                            if (next == 0 || next == result.next) {
                                setList(list)
                            } else {
                                addData(list)
                            }

                            // A page with fewer than 10 rows is taken as the last one. For
                            // example, 7 rows shows the end footer (false keeps it visible), while
                            // 10 rows leaves load-more open.
                            if (list.size < 10) {
                                loadMoreModule.loadMoreEnd(false)
                            } else {
                                loadMoreModule.loadMoreComplete()
                            }
                        }
                        // Stored only after the rows are applied; the load-more listener sends it
                        // back as the next request's cursor.
                        next = result.next
                    }
                    else -> {
                        ToastUtils.showLong(msg)
                    }
                }
            }
        })
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = object : BaseQuickAdapter<ShopProActivityListBean, BaseViewHolder>(R.layout.item_shop_activity), LoadMoreModule {

                override fun convert(holder: BaseViewHolder, item: ShopProActivityListBean) {
                    holder.setText(R.id.tv_pro_name, item.act_name)
                        .setText(
                            R.id.tv_item_pro_list_time,
                            StringUtils.getString(
                                R.string.txd_student_tabs_promotion_act_time,
                                item.start_time,
                                item.end_time,
                            ),
                        )

                    // false means the status button is shown, not hidden.
                    holder.setGone(R.id.tv_pro_btn_status, false)
                    // Only statuses 2 and 3 set an image on the status view; other values leave
                    // the view's image untouched.
                    when (item.status) {
                        2 -> holder.setImageResource(R.id.tv_pro_status, R.drawable.bg_txd_student_promotion_in)

                        3 -> holder.setImageResource(R.id.tv_pro_status, R.drawable.bg_txd_student_promotion_after)
                    }

                    val buyNum = item.buy_num
                    renderCount(
                        holder.getView<TextView>(R.id.tv_item_pro_list_buy_num),
                        StringUtils.getString(
                            R.string.txd_student_tabs_promotion_param_num_of_purchase,
                        ),
                        formatNumber(buyNum.toString()),
                        buyNum,
                        StringUtils.getString(R.string.brackets_box),
                    )
                    val awardCount = item.award_count
                    renderCount(
                        holder.getView<TextView>(R.id.tv_item_pro_list_award_count),
                        StringUtils.getString(R.string.string_number_of_concessions),
                        formatNumber(awardCount.toString()),
                        awardCount,
                        StringUtils.getString(R.string.string_write_off_tank),
                    )
                }
            }.apply {
                // Each load-more request continues from the cursor of the last successful reply.
                loadMoreModule.setOnLoadMoreListener {
                    requestPage(next)
                }
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as ShopProActivityListBean
                    val intent = Intent(requireContext(), ShopPurStateActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("_pro_id", bean.act_id)
                    // Passes the same formatted time range the row displays, so both show
                    // identical text.
                    bundle.putString("date_key", StringUtils.getString(R.string.txd_student_tabs_promotion_act_time,
                        bean.start_time, bean.end_time))
                    bundle.putString("act_pur_name", bean.act_name)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }.also {
                this@ActivitiesFragment.adapter = it
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).run {
            setOnRefreshListener {
                // Load-more is turned off while refreshing so a page request cannot run alongside
                // it. The observer switches it back on when the reply arrives.
                adapter?.loadMoreModule?.isEnableLoadMore = false
                requestPage()
            }
        }
    }

    /**
     * The default 0 asks for a fresh first page. When offline, no request is made and `next` is
     * left unchanged; the retry layout becomes the empty view and the refresh animation is
     * stopped.
     */
    private fun requestPage(next: Int = 0) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            adapter?.run {
                setEmptyView(createEmptyView())
            }
            ToastUtils.showShort(R.string.app_network_unavailable)
            return
        }
        loading?.showWithDelay()

        // A first-page request clears the cursor, so the observer replaces the list instead of
        // appending to it.
        if (next == 0) {
            this@ActivitiesFragment.next = 0
        }

        viewModel.loadActivities(next, parameter)
    }

    /**
     * Uses a transparent empty layout so the page background shows through; isUseEmpty must be
     * true for the adapter to display it.
     */
    private fun showEmptyView() {
        adapter?.apply {
            isUseEmpty = true
            val emptyView = ViewUtils.layoutId2View(R.layout.mme_default_empty_view)
            emptyView.setBackgroundColor(Color.TRANSPARENT)
            setEmptyView(emptyView)
        }
    }

}
