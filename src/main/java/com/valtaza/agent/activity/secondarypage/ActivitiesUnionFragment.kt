/*
 * Shows a pull-to-refresh, load-more list of shop promotion activities fetched through
 * PromotionModule, and opens a detail screen when a row is tapped. The first visible moment, a
 * pull, the retry button and load-more all go through requestData. requestData calls
 * getShopProActivity with a page value and the integer read from the "_parameter" argument.
 * Results come back only through the shopProActivity LiveData observed in observeData. nextPage is
 * the state the two share: requestData resets it for a first-page request, and the observer stores
 * the response's next value in it after each accepted page.
 */
package com.valtaza.agent.activity.secondarypage

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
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
import com.valtaza.agent.api.data.ShopProActivityListBean
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import network.NetworkUtils2
import app.clipboard.onClickThrottled
import app.util.formatCount

class ActivitiesUnionFragment : BaseFragment() {
    /**
     * Page value of the last page the observer accepted; 0 means no page yet or a fresh first-page
     * load, and load-more sends it as the next request.
     */
    private var nextPage = 0

    private lateinit var viewModel: PromotionModule
    /**
     * Filter from the "_parameter" argument, 0 when absent, sent with every request.
     */
    private var argument = 0
    private var adapter: BaseQuickAdapter<ShopProActivityListBean, BaseViewHolder>? = null

    override fun getLayoutId(): Int = R.layout.fragment_activities

    override fun onFirstVisible() {
        requestData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        readArguments()
        initView()
        observeData()
    }

    /**
     * 加载数据
     */
    fun requestData(next: Int = 0) {
        // Offline: stop any refresh spinner and show the error view whose button retries from the
        // first page, without calling the view model.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            adapter?.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.no_network_error)
            return
        }
        loading?.showWithDelay()
        // Only a first-page request resets nextPage, so the observer replaces the list instead of
        // appending to it.
        if (next == 0) {
            nextPage = 0
        }
        viewModel.getShopProActivity(next, argument)
    }

    /**
     * 读取参数
     */
    private fun readArguments() {
        // Missing arguments and a missing key both give 0.
        argument = arguments?.getInt("_parameter", 0) ?: 0
    }

    /**
     * 点击重试
     */
    private fun createEmptyView(): View {
        // The RecyclerView is passed only to supply layout params; attachToRoot false leaves
        // attaching the view to setEmptyView.
        val eView = layoutInflater.inflate(
            R.layout.view_state_error,
            view
                ?.findViewById<RecyclerView>(R.id.recyclerView),
            false
        )
        eView.findViewById<Button>(R.id.btn_close_load).onClickThrottled {
            requestData()
        }
        return eView
    }

    /**
     * 订阅活动数据
     */
    private fun observeData() {
        viewModel.shopProActivity.observe(viewLifecycleOwner) {
            // The dialog is dismissed on every emission, including null and failed responses. An
            // answer that is not a success with data also ends the refresh, fails a running
            // load-more and switches load-more back on, so the list can be pulled and paged again.
            loading?.dismissWithDelay()
            if (it?.code != "1" || it?.data == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                adapter?.loadMoreModule?.run { isEnableLoadMore = true; if (isLoading) loadMoreFail() }
            }
            if (it == null) return@observe
            // A non-success answer without data toasts its message here; a non-success answer with
            // data is toasted in the else branch below.
            if (it.data == null && it.code != "1") ToastUtils.showLong(it.msg)
            it.data?.run {
                if (it.code == "1") {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    // An empty page ends paging after a load-more, but on the first page it clears
                    // the list and shows the empty layout.
                    if (list.isNullOrEmpty()) {
                        adapter?.apply {
                            loadMoreModule.isEnableLoadMore = true
                            if (nextPage != 0) {//跳过首次请求就无数据
                                loadMoreModule.loadMoreEnd()
                            } else {
                                setList(null)
                                showEmptyView() //显示空布局
                            }
                        }
                        return@observe
                    }

                    adapter?.apply {
                        loadMoreModule.isEnableLoadMore = true
                        // The non-null assertion holds because the empty check above returned.
                        val beans: List<ShopProActivityListBean> = list!!
                        // next here is read from the response data, like list. A first page, or a
                        // response whose next equals the stored nextPage, replaces the list; any
                        // other page is appended. Example: the first load returns 10 rows with
                        // next 1, so setList runs and nextPage becomes 1; load-more requests 1,
                        // gets 4 rows with next 2, and since 1 differs from 2 addData runs and 4 <
                        // 10 ends load-more.
                        if (nextPage == 0
                            || nextPage
                            == next
                        ) {
                            setList(beans)
                        } else {
                            addData(beans)
                        }
                        // A page shorter than 10 rows is taken as the last one.
                        if (beans.size < 10) {
                            loadMoreModule.loadMoreEnd()
                        } else {
                            loadMoreModule.loadMoreComplete()
                        }
                    }
                    // Stored after the list is updated, so the following load-more asks for this
                    // value.
                    nextPage = next
                } else {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    /**
     * 初始化
     */
    private fun initView() {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = object :
            BaseQuickAdapter<ShopProActivityListBean, BaseViewHolder>(R.layout.item_activity_recycler_view),
            LoadMoreModule {
            // Binds one row: title, a start–end range formatted with R.string.seconds53, a type
            // icon only for types 1 to 4, a status icon only for statuses 2 and 3, and two count
            // lines.
            override fun convert(holder: BaseViewHolder, item: ShopProActivityListBean) {
                holder.setText(R.id.tv_activity_title, item.act_name)
                    .setText(
                        R.id.tv_activity_start_end_time,
                        StringUtils.getString(R.string.seconds53, item.start_time, item.end_time)
                    )
                when (item.type) {
                    1 -> holder.setImageResource(R.id.iv_activity_left, R.drawable.ic_activity_left_01)
                    2 -> holder.setImageResource(R.id.iv_activity_left, R.drawable.ic_activity_left_02)
                    3 -> holder.setImageResource(R.id.iv_activity_left, R.drawable.ic_activity_left_03)
                    4 -> holder.setImageResource(R.id.iv_activity_left, R.drawable.ic_activity_left_04)
                }
                // The new flag is made visible on every row.
                holder.setGone(R.id.iv_new_flag, false)
                when (item.status) {
                    2 -> holder.setImageResource(R.id.iv_activity_status, R.drawable.ic_activity_status_started)
                    3 -> holder.setImageResource(R.id.iv_activity_status, R.drawable.ic_activity_status_end)
                }
                // The raw count decides visibility in bindCountSpan, while the formatted string is
                // what is shown.
                val buyNum = item.buy_num
                bindCountSpan(
                    holder.getView(R.id.tv_activity_top),
                    StringUtils.getString(R.string.seconds85),
                    buyNum.toString().formatCount(),
                    buyNum,
                    StringUtils.getString(R.string.brackets_box)
                )
                val promotionNum = item.award_count
                bindCountSpan(
                    holder.getView(R.id.tv_activity_bottom),
                    StringUtils.getString(R.string.string_number_of_concessions),
                    promotionNum.toString().formatCount(),
                    promotionNum,
                    StringUtils.getString(R.string.string_write_off_tank)
                )
            }
        }
        // Load-more asks for the page value stored in nextPage.
        adapter!!.loadMoreModule.setOnLoadMoreListener { requestData(nextPage) }
        // Opens ShopPurStateUnionActivity with the activity id, the same formatted date range the
        // row shows, and the activity name.
        adapter!!.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as ShopProActivityListBean
            startActivity(Intent(requireContext(), ShopPurStateUnionActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putInt("_pro_id", bean.act_id)
                    putString("date_key", StringUtils.getString(R.string.seconds53, bean.start_time, bean.end_time))
                    putString("act_pur_name", bean.act_name)
                }
                )
            }
            )
        }
        recyclerView.adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Load-more is switched off during a pull so it cannot fire alongside the first-page
            // request; the observer switches it back on when the response arrives.
            adapter?.loadMoreModule?.isEnableLoadMore = false
            requestData()
        }
    }

    /**
     * 显示空布局
     */
    private fun showEmptyView() {
        adapter?.apply {
            // With isUseEmpty on, the adapter shows this view while its list is empty, as after
            // setList(null).
            isUseEmpty = true
            val emptyView: View = ViewUtils.layoutId2View(R.layout.incdoc_view_data_empty)
            emptyView.setBackgroundColor(Color.TRANSPARENT)
            setEmptyView(emptyView)
        }
    }

    /**
     * Shows a count as a three-part span: the label on its own line in light gray at 12sp, the
     * value darker at 14sp, then the unit at 10sp. A negative value hides the whole TextView,
     * while 0 is still shown.
     */
    private fun bindCountSpan(
        textView: TextView,
        firstStr: String,
        middleStr: String,
        originalValue: Int,
        unit: String
    ) {
        //如果为-1则不显示本内容
        if (originalValue < 0) textView.visibility = View.GONE
        else {
            // Visibility is set back explicitly because rows are recycled and an earlier row may
            // have hidden this view.
            textView.visibility = View.VISIBLE
            SpanUtils.with(textView).appendLine(firstStr)
                .setForegroundColor(ColorUtils.getColor(R.color.color_99999A))
                .setFontSize(12, true)
                .append(middleStr)
                .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                .setFontSize(14, true)
                .append(unit)
                .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                .setFontSize(10, true)
                .create()
        }

    }

}
