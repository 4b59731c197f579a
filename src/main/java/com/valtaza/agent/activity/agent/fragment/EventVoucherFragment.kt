/*
 * Shows a paged list of event vouchers, filtered by a status read from the fragment's arguments,
 * in a pull-to-refresh list with load-more paging. Refresh and the first visit call loadPage(0),
 * and load-more calls refreshVouchers on the shared VoucherUsedViewModel. Results come back
 * through cardbagLiveData. The isFirstPage flag decides whether a delivered batch replaces the
 * list or is appended to it. Tapping a row opens CouponDetailsActivity for that voucher.
 */
package com.valtaza.agent.activity.agent.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.CouponDetailsActivity
import com.valtaza.agent.api.data.ActCardbagBean
import com.valtaza.agent.viewmodel.VoucherUsedViewModel
import com.valtaza.base.BaseFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.math.LoadMoreFooterView
import android.graphics.Color

class EventVoucherFragment : BaseFragment() {

    // Voucher status passed in through the "status" argument
    private var status = 0
    private lateinit var adapter: BaseQuickAdapter<ActCardbagBean, BaseViewHolder>
    private lateinit var viewModel: VoucherUsedViewModel
    /**
     * True until a batch has been applied; onRefresh sets it back to true so the next delivery
     * replaces the rows instead of adding to them.
     */
    private var isFirstPage = true

    override fun getLayoutId() = R.layout.fragment_voucher_list

    override fun onFirstVisible() = loadPage(0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VoucherUsedViewModel::class.java)
        initView()
        observeData()
        readArguments()
    }

    private fun observeData() {
        // Each delivery ends any running pull-to-refresh and the loading dialog, whether the list
        // is null or not.
        viewModel.cardbagLiveData.observe(this) { list ->
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            loading?.dismissWithDelay()
            when (list) {
                // A null list is handled like a finished page with nothing new: load-more stays
                // enabled and the empty view is shown.
                null -> {
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreComplete()
                    isFirstPage = false
                    setEmptyView()
                }
                else -> {
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (isFirstPage) {
                        isFirstPage = false
                        adapter.setList(list)
                    } else adapter.addData(list)
                    // A batch shorter than ten rows ends paging. For example, 7 rows calls
                    // loadMoreEnd and no further load-more fires, while 10 rows lets it trigger
                    // again.
                    if (list.size < 10) adapter.loadMoreModule.loadMoreEnd()
                    else adapter.loadMoreModule.loadMoreComplete()
                    if (adapter.data.isEmpty()) setEmptyView()
                }
            }
        }
    }

    private fun readArguments() {
        // If the arguments bundle is missing, status is 0. If the bundle exists but has no
        // "status" key, status is 1.
        status = arguments?.getInt("status", 1) ?: 0
    }

    private fun initView() {
        adapter = object : BaseQuickAdapter<ActCardbagBean, BaseViewHolder>(R.layout.item_voucher),
            LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: ActCardbagBean) {
                holder.setText(R.id.couponName, item.act_title)
                    .setText(
                        R.id.couponTime,
                        StringUtils.getString(R.string.text_effective_time, item.start_time, item.end_time)
                    )
                    .setText(
                        R.id.couponCanUse, when (status) {
                            1 -> item.ex_num.toString()
                            2 -> item.exp_num.toString()
                            else -> "0"
                        }
                    )
                    .setImageResource(
                        R.id.voucherSeal, if (status != 1) R.drawable.icon_expire
                        else R.drawable.icon_used
                    )
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener { onRefresh(it) }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        val decoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(ResourceUtils.getDrawable(R.drawable.divider_line))
        recyclerView.addItemDecoration(decoration)
        adapter.loadMoreModule.apply {
            setOnLoadMoreListener { onLoadMore() }
            // Load-more does not fire while the rows are too few to fill the screen.
            isEnableLoadMoreIfNotFullPage = false
            loadMoreView = LoadMoreFooterView()
        }
        adapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
    }

    private fun onRefresh(it: RefreshLayout) {
        // Load-more is turned off during a refresh so a footer load cannot run alongside page 0.
        // The next data delivery turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        isFirstPage = true
        loadPage(0)
    }

    private fun onLoadMore() {
        // Unlike loadPage, no page number is passed here. It sends type 2 and the current status.
        viewModel.refreshVouchers(2, status = status)
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The row's item is cast back to ActCardbagBean and handed to the details screen as a
        // Serializable extra, along with the current status.
        val bean: ActCardbagBean = adapter.data[position] as ActCardbagBean
        val intent = Intent(activity, CouponDetailsActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("card_type", 2)
        bundle.putInt("card_join", 1)
        bundle.putInt("card_status", status)
        bundle.putSerializable("act_card_bean", bean)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun loadPage(page: Int) {
        loading?.showWithDelay()
        viewModel.loadVouchers(2, page, status)
    }

    private fun setEmptyView() {
        // The empty layout gets a transparent background so the fragment's own background stays
        // visible behind it.
        adapter.isUseEmpty = true
        val emptyView: View = ViewUtils.layoutId2View(R.layout.default_empty_layout)
        emptyView.setBackgroundColor(Color.TRANSPARENT)
        adapter.setEmptyView(emptyView)
    }

}
