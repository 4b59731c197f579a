package com.valtaza.agent.activity.statistics.fragment

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.StoreRanking
import com.valtaza.agent.viewmodel.LeadDataForSalesmanViewModel

/**
 * Lead data of a salesman (roles 0 and 4, chosen by LeadDataFragment): the current event's totals
 * from loadTotal, then the ranking of the salesman's own stores for that event from
 * loadStoreRanking. Sort 1 orders by leads, 2 by bought leads, 3 by completed ones; the header
 * of the current sort is selected.
 */
class LeadDataForSalesmanFragment : AbBaseFragment<LeadDataForSalesmanViewModel>() {

    private var proId: Int = 0
    private var sort: Int = 1

    private val adapter = object : BaseQuickAdapter<StoreRanking, BaseViewHolder>(R.layout.item_lead_store_ranking) {
        override fun convert(holder: BaseViewHolder, item: StoreRanking) {
            holder.setText(R.id.tv_rank_index, (getItemPosition(item) + 1).toString())
                .setText(R.id.tv_rank_shop_name, item.shop_name)
                .setText(R.id.tv_rank_buy_num, item.buy_num.toString())
                .setText(R.id.tv_rank_completed_num, item.completed_num.toString())
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_lead_data_for_salesman

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.rv_lead_store_ranking).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@LeadDataForSalesmanFragment.adapter
        }
        requireView().findViewById<TextView>(R.id.tv_lead_sort_pur).apply { text = "线索量" }.onRxClick { loadRanking(1) }
        requireView().findViewById<TextView>(R.id.tv_lead_sort_buy).apply { text = "购买量" }.onRxClick { loadRanking(2) }
        requireView().findViewById<TextView>(R.id.tv_lead_sort_completed).apply { text = "摘牌量" }.onRxClick { loadRanking(3) }
    }

    override fun loadData() {
        super.loadData()
        getViewModel()?.run {
            getTotalLiveData().observe(viewLifecycleOwner) {
                loading?.dismissWithDelay()
                if (it == null) return@observe
                proId = it.pro_id
                requireView().findViewById<TextView>(R.id.tv_lead_pro_title).text = it.pro_title
                requireView().findViewById<TextView>(R.id.tv_lead_pur_num).text = "线索总量：${it.pur_num}"
                requireView().findViewById<TextView>(R.id.tv_lead_signed_num).text = "签约量：${it.pur_signed_num}"
                requireView().findViewById<TextView>(R.id.tv_lead_completed_num).text = "摘牌量：${it.pur_completed_num}"
                requireView().findViewById<TextView>(R.id.tv_lead_buy_num).text = "购买线索：${it.buy_num}"
                loadRanking(sort)
            }
            storeRankingLiveData.observe(viewLifecycleOwner) {
                loading?.dismissWithDelay()
                adapter.setList(it?.list.orEmpty())
            }
        }
    }

    private fun loadRanking(newSort: Int) {
        sort = newSort
        requireView().findViewById<TextView>(R.id.tv_lead_sort_pur).isSelected = newSort == 1
        requireView().findViewById<TextView>(R.id.tv_lead_sort_buy).isSelected = newSort == 2
        requireView().findViewById<TextView>(R.id.tv_lead_sort_completed).isSelected = newSort == 3
        loading?.showWithDelay()
        getViewModel()?.loadStoreRanking(proId, newSort)
    }

    override fun onFirstVisible() {
        loading?.showWithDelay()
        getViewModel()?.loadTotal(null)
    }
}
