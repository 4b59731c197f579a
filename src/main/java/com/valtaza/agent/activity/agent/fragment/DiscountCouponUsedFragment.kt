/*
 * Shows one paged list of coupon usage records for the status passed in its arguments: status 1
 * rows show ex_num with one icon and status 2 rows show exp_num with an expired icon. Loads go
 * through VoucherUsedViewModel, and each result arrives via cardbagLiveData, where the firstPage
 * flag decides whether the list is replaced or appended. Pull-to-refresh resets that flag and
 * reloads from page 0, while the load-more footer asks the view model for further records. Tapping
 * a row opens CouponDetailsActivity with that row's bean.
 */
package com.valtaza.agent.activity.agent.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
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
import app.math.LoadMoreFooterView

/**
 * 功能：优惠券使用历史记录列表Fragment
 * 描述：优惠券使用历史记录列表，每条显示活动名称、有效期及数量，无内容时显示空数据视图
 */
class DiscountCouponUsedFragment : BaseFragment() {
    private lateinit var viewModel: VoucherUsedViewModel
    private lateinit var mAdapter: BaseQuickAdapter<ActCardbagBean, BaseViewHolder>
    /**
     * This is 0 until readArguments runs, and convert reads it at bind time; any value other than
     * 1 or 2 makes rows show "0".
     */
    private var status = 0 // 来自参数status
    /**
     * When true, the next result replaces the list instead of being appended; it is cleared after
     * the first result and set again on pull-to-refresh.
     */
    private var firstPage = true

    override fun getLayoutId() = R.layout.fragment_discount_coupon_used

    override fun onFirstVisible() {
        loadPage(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VoucherUsedViewModel::class.java)
        initView()
        observeData()
        readArguments()
    }

    /**
     * 读取Fragment参数
     */
    private fun readArguments() {
        // Missing arguments give 0, while arguments without the key give 1.
        status = arguments?.getInt("status", 1) ?: 0
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // 创建Adapter
        mAdapter = object : BaseQuickAdapter<ActCardbagBean, BaseViewHolder>(R.layout.item_discount_coupon_used), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: ActCardbagBean) {
                holder.setText(R.id.txtTitle, item.act_title)
                    .setText(
                        R.id.tvIssueTime,
                        StringUtils.getString(
                            R.string.issue_time_range,
                            item.start_time,
                            item.end_time
                        )
                    )
                    .setText(
                        R.id.tvNum,
                        when (status) {
                            1 -> item.ex_num.toString()
                            2 -> item.exp_num.toString()
                            else -> "0"
                        }
                    )
                    .setText(R.id.txtContext,item.sku_name?:"")
                    .setImageResource(R.id.ivImageIcon, if (status == 1) R.mipmap.lottery_water_marker else R.mipmap.icon_voucher_expired)
            }
        }

        // 设置SmartRefreshLayout
        val smartRefreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshListener {
            // Load-more is turned off during the refresh so the footer cannot request another page
            // while page 0 reloads; the observer turns it back on.
            mAdapter.loadMoreModule?.isEnableLoadMore = false
            firstPage = true
            loadPage(0)
        }

        // 设置RecyclerView
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            // 添加分割线
            val diver = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            diver.setDrawable(ResourceUtils.getDrawable(R.drawable.divider_coupon_list))
            addItemDecoration(diver)
        }

        // 设置加载更多
        mAdapter.loadMoreModule.run {
            setOnLoadMoreListener {
                refreshList()
            }
            // The footer does not trigger when the rows do not fill the screen.
            isEnableLoadMoreIfNotFullPage = false
            loadMoreView = LoadMoreFooterView()
        }

        // 设置列表项点击
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ActCardbagBean
            // Passes card_type 1, card_join 1 and the whole row bean as a Serializable to the
            // details screen.
            val intent = Intent(activity, CouponDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("card_type", 1)
            bundle.putInt("card_join",1)
            bundle.putSerializable("act_card_bean", item)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * 加载更多数据
     */
    private fun refreshList() {
        viewModel.refreshVouchers(1, status = status)
    }

    /**
     * 加载指定页数据
     */
    private fun loadPage(next: Int) {
        // Shows the loading dialog, which the observer dismisses when data arrives.
        loading?.showWithDelay()
        viewModel.loadVouchers(1, next, status)
    }

    /**
     * 观察数据变化
     */
    private fun observeData() {
        viewModel.cardbagLiveData.observe(viewLifecycleOwner, Observer<List<ActCardbagBean>> { data ->
            // 刷新数据成功后关闭头部刷新控件
            val smartRefreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            smartRefreshLayout.finishRefresh()
            // 关闭等待提示框
            loading?.dismissWithDelay()

            // Re-enables the load-more that pull-to-refresh switched off.
            mAdapter.loadMoreModule.isEnableLoadMore = true

            // 清空原列表数据
            if (firstPage) {
                firstPage = false
                mAdapter.setList(data)
            } else {
                mAdapter.addData(data)
            }

            // Fewer than 10 rows is taken as the last page: with 7 rows the footer ends, and with
            // 10 it completes and can load again. A null list counts as 0.
            if (data?.size ?: 0 < 10) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }

            // 显示空视图
            if (mAdapter.data.isEmpty()) {
                // The empty view is installed only when the adapter holds no rows after this
                // update.
                showEmptyView()
            }
        })
    }

    /**
     * 显示空数据视图
     */
    private fun showEmptyView() {
        // Enables the adapter's empty view and gives it a transparent background so the page
        // background shows through.
        mAdapter.isUseEmpty = true
        val emptyView = ViewUtils.layoutId2View(R.layout.layout_empty_list).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        mAdapter.setEmptyView(emptyView)
    }
}
