/*
 * Binds task groups, each with a nested PurIndexAdapter. Every nested adapter gets the values
 * given at construction plus its group's type_id. Selections in the nested list reach the callback
 * through onDisSelected, and taps on bt_go reach onGoClick with the tapped PurIndexBean. The
 * nested list is filled only after its click listener is attached.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.DisIdCallback
import callback.PurDisCallback
import app.adapter.click.DebounceItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.R
import com.valtaza.agent.api.data.PurDisTaskListBean
import com.valtaza.agent.api.data.PurIndexBean

class PurDisListAdapter(mListener: PurDisCallback, starts: Int, proStatus: Int, awardNum: Int, distributorFlag:Int = 0, isDistributor:Int = 0) :
    BaseQuickAdapter<PurDisTaskListBean, BaseViewHolder>(R.layout.item_pur_dis_list), LoadMoreModule {
    val listener: PurDisCallback? = mListener
    private var proStatus = 0
    private var starts = 0
    private var awardNum = 0
    private var distributorFlag = 0
    private var isDistributor = 0

    /**
     * Copies the constructor values into fields that every bind passes on to the nested adapters.
     */
    init {
        this.starts = starts
        this.proStatus = proStatus
        this.awardNum = awardNum
        this.distributorFlag= distributorFlag
        this.isDistributor=isDistributor
    }

    override fun convert(holder: BaseViewHolder, item: PurDisTaskListBean) {
         holder.setText(R.id.txt_dis_title,item.type_name)
        val recyclerView: RecyclerView = holder.getView(R.id.pur_dis_rec)
        // The nested adapter reports a selection as a dis id, which is forwarded unchanged to the
        // outer callback.
        val productIndexAdapter = PurIndexAdapter(object :DisIdCallback{
            override fun onDisClick(disId: Int) {
                  listener?.onDisSelected(disId)
            }
        },starts,proStatus,item.type_id,awardNum, distributorFlag,isDistributor)

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = productIndexAdapter
            // Repeated taps within the interval given as 600 are dropped before they reach
            // onDebouncedItemChildClick.
            productIndexAdapter.setOnItemChildClickListener(object :DebounceItemClickListener(600) {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    if (view.id == R.id.bt_go) {
                            // The position indexes the nested adapter's own data, so the cast
                            // takes the entry that was tapped.
                            val beans = productIndexAdapter.data[position] as PurIndexBean
                            listener?.onGoClick(beans)
                    }
                }
            })
        // Fills the nested list last, after its layout manager, adapter and listener are in place.
        productIndexAdapter.setList(item.list)
    }

}
