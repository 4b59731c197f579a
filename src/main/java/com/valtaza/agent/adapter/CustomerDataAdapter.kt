/*
 * Binds two kinds of rows, chosen by typex: a summary panel with shop and verification totals, and
 * store rows with counts, contact data and a nested two-column grid of scan_list entries.
 * panelType is read on every bind and sets the summary colors (purple, blue or yellow resources
 * for 0, 1 and 2) and which ticket sections store rows show. A store row's details section opens
 * by default at adapter positions 1 to 3. toggledRows records rows the user flipped, and the
 * ll_expand listener updates that set before toggleDetails changes the views and scrolls to the
 * row.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.ListData
import app.util.AppUtils2
import java.util.Collections
import java.util.IdentityHashMap

class CustomerDataAdapter(var panelType:Int) : BaseMultiItemQuickAdapter<ListData, BaseViewHolder>(), LoadMoreModule {

    /**
     * Shared by all summary rows: each summary bind sets it from panelType and then applies it to
     * four text views. For a panelType outside 0 to 2 it keeps its previous value, 0 at first.
     */
    var textColorRes=0

    /**
     * The set compares by object reference, not equals. Two equal ListData objects toggle
     * separately, and a list rebuilt from new objects starts with no toggles.
     */
    private val toggledRows: MutableSet<ListData> =
        Collections.newSetFromMap(IdentityHashMap<ListData, Boolean>())
    init {
        addItemType(0, R.layout.adapter_customer_data_header)
        addItemType(1, R.layout.adapter_customer_data_list)
        // ll_expand is not registered here. It gets its own click listener in convert, so expand
        // state is handled inside the adapter.
        addChildClickViewIds(R.id.btn_shop_detail,R.id.tv_store_addr,R.id.ll_other,R.id.tv_panel_query,R.id.ll_ticket_detail)
    }

    override fun convert(helper: BaseViewHolder, item: ListData) {
        // The branch follows typex, not the item type passed to addItemType. typex 1 fills the
        // summary panel views, and any other value fills the store row views.
        when (item.typex) {
            1 -> {
                helper.setText(R.id.tv_shop_count, AppUtils2.formatValue("${item.shop_number_total}"))
                helper.setText(R.id.tv_verification_total, AppUtils2.formatValue("${item.scan_number_total}"))
                when(panelType){
                    0 -> {
                        textColorRes= R.color.purple
                        helper.setBackgroundResource(R.id.ll_panel_1, R.drawable.shape_panel_purple)
                            .setBackgroundResource(R.id.tv_shop, R.drawable.shape_purple_1_5)
                            .setBackgroundResource(R.id.ll_other, R.drawable.shape_purple_stoke_4)
                            .setBackgroundResource(R.id.tv_panel_query, R.drawable.shape_purple_query)
                    }
                    1-> {
                        textColorRes=R.color.blue
                        helper.setBackgroundResource(
                            R.id.ll_panel_1,
                            R.drawable.shape_panel_blue
                        )
                            .setBackgroundResource(R.id.tv_shop, R.drawable.shape_blue_1_5)
                            .setBackgroundResource(
                                R.id.ll_other,
                                R.drawable.shape_blue_stoke_4
                            )
                            .setBackgroundResource(
                                R.id.tv_panel_query,
                                R.drawable.shape_blue_query
                            )
                    }
                    // The panel and shop backgrounds are first set to blue and then to yellow. The
                    // later calls win, so panel 2 ends up yellow.
                    2-> {
                        textColorRes=R.color.yellow
                        helper.setBackgroundResource(
                            R.id.ll_panel_1,
                            R.drawable.shape_panel_blue
                        )
                            .setBackgroundResource(R.id.tv_shop, R.drawable.shape_blue_1_5)
                            .setBackgroundResource(
                                R.id.ll_panel_1,
                                R.drawable.shape_panel_yellow
                            )
                            .setBackgroundResource(
                                R.id.tv_shop,
                                R.drawable.shape_yellow_1_5
                            )
                            .setBackgroundResource(R.id.ll_other, R.drawable.shape_yellow_stoke_4)
                            .setBackgroundResource(R.id.tv_panel_query, R.drawable.shape_yellow_query)
                    }
                }
                helper.setTextColorRes(R.id.tv_shop_count,textColorRes)
                    .setTextColorRes(R.id.tv_verification_total,textColorRes)
                    .setTextColorRes(R.id.tv_shop_unit,textColorRes)
                    .setTextColorRes(R.id.tv_verification_unit,textColorRes)

            }
            else -> {
                // A null paper_id shows as 0 in the plate code.
                val pid = item.paper_id ?: 0
                //门店
                helper.setText(R.id.tv_store_name, item.shop_name)
                    .setText(
                        R.id.tw_score_shop,
                        AppUtils2.formatValue("${item.scan_number}")
                    )
                    .setText(
                        R.id.tw_score_ticket,
                        AppUtils2.formatValue("${item.no_ticket_number}")
                    )
                    .setText(
                        R.id.tw_score_ticket_value,
                        AppUtils2.formatValue("${item.ex_ticket_number}")
                    )
                    .setText(R.id.tv_time, item.bind_time)
                    .setText(R.id.tv_plate_code, "$pid")
                    .setText(R.id.tv_shop_contact, item.shop_contact)
                    .setText(R.id.tv_mobile, "${item.shop_mobile}")
                    .setText(R.id.tv_store_addr, item.shop_address)
                    .setText(R.id.tw_time_title, AppUtils2.formatValue("${item.scan_number}"))
                    .setText(R.id.tw_ticket_title, AppUtils2.formatValue("${item.ticket_number}"))
                    .setText(R.id.tv_shop_view, "${helper.adapterPosition}")


                when(panelType){
                    0->{
                        // Each panel branch first puts every ticket section in a known state,
                        // because holders are recycled and a previous row may have hidden them.
                        // The ticket_number check then hides parts again.
                        helper.setGone(R.id.tv_vv_3, true)
                            .setGone(R.id.tv_vv_4, true)
                        helper.setGone(R.id.ll_ticket, false)
                            .setGone(R.id.ll_ticket_nave, false)
                            .setGone(R.id.ll_no_ticket, false)
                        if (item.ticket_number==0){
                            helper.setGone(R.id.ll_ticket_nave, true)
                                .setGone(R.id.ll_ticket, true)
                        }
                    }
                    1->{
                        helper.setText(R.id.tw_vv_value_3, "${AppUtils2.formatValue("${item.ticket_number_4}")}")
                            .setText(R.id.tw_vv_value_4, "${AppUtils2.formatValue("${item.ticket_number_3}")}")
                            .setGone(R.id.tv_vv_3, false)
                            .setGone(R.id.tv_vv_4, false)
                        helper.setGone(R.id.ll_ticket, false)
                            .setGone(R.id.ll_ticket_nave, false)
                            .setGone(R.id.ll_no_ticket, false)
                        if (item.ticket_number==0){
                            helper.setGone(R.id.ll_ticket_nave, true)
                                .setGone(R.id.ll_ticket, true)
                        }
                    }
                    2->{
                        // Panel 2 never shows the ticket sections, only the no-ticket section.
                        helper.setGone(R.id.ll_ticket, true)
                            .setGone(R.id.ll_ticket_nave, true)
                            .setGone(R.id.ll_no_ticket, false)
                    }
                }

                // 扫码数为0时隐藏
                if (item.scan_number==0){
                    // This check must come after the panel branch. Every branch makes ll_no_ticket
                    // visible, so a scan_number of 0 has to override it afterwards.
                    helper.setGone(R.id.ll_no_ticket, true)
                }

                // Every bind creates a new nested adapter and a two-column grid. Panel 0 uses the
                // plain cell layout with mode 1; other panels use the grep layout with mode 0. A
                // null scan_list leaves the nested list empty.
                helper.getView<RecyclerView>(R.id.rv_vv).adapter = null
                if (panelType==0) {
                    item.scan_list?.let { scanList ->
                        val recyclerView = helper.getView<RecyclerView>(R.id.rv_vv)
                        val adapter = PeriodsDataAdapter(R.layout.adapter_customer_vv_item,1)
                        recyclerView.adapter = adapter
                        recyclerView.layoutManager = GridLayoutManager(context, 2)
                        adapter.setList(scanList)
                    }
                }else{
                    item.scan_list?.let { scanList ->
                        val recyclerView = helper.getView<RecyclerView>(R.id.rv_vv)
                        val adapter = PeriodsDataAdapter(R.layout.adapter_customer_vv_item_grep,0)
                        recyclerView.adapter = adapter
                        recyclerView.layoutManager = GridLayoutManager(context, 2)
                        adapter.setList(scanList)
                    }
                }
                // ll_expand is the tap target. iv_route_arrow is the section whose visibility
                // stands for the expanded state, and both this bind logic and toggleDetails read
                // it.
                val arrowExpand=helper.getView<LinearLayout>(R.id.ll_expand)
                val details=helper.getView<View>(R.id.iv_route_arrow)
                // adapterPosition counts every item in the adapter, so 1 to 3 are the three items
                // after position 0. Those three open and all others close, unless the row was
                // toggled by hand, which keeps its state when rebound.
                val position = helper.adapterPosition
                // 前三项展开详情，其余收起
                if ((position == 1 || position == 2 || position == 3) != toggledRows.contains(item)) {
                    // Worked cases: an untoggled row at position 2 gives true != false and opens,
                    // while a toggled one gives true != true and closes. A toggled row at position
                    // 5 gives false != true and opens. The visibility check skips updates when the
                    // view already matches.
                    if (details.visibility==View.GONE){
                        helper.setText(R.id.tv_query, "收起详情")
                            .setGone(R.id.iv_route_arrow, false)
                            .setBackgroundResource(R.id.btn_fresh,R.drawable.shape_close_line)
                    }
                }else{
                    // The collapse path mirrors the expand path and acts only when the section is
                    // currently visible.
                    if (details.visibility==View.VISIBLE){
                        helper.setGone(R.id.iv_route_arrow,true)
                        helper.setText(R.id.tv_query, "展开详情")
                            .setGone(R.id.iv_route_arrow, true)
                            .setBackgroundResource(R.id.btn_fresh,R.drawable.shape_open_line)
                    }
                }
                // The listener is replaced on each bind and captures this row's item and holder.
                // Example: position 5 starts closed, and a tap adds it to toggledRows and opens
                // it. A later rebind computes false != true, finds the section visible and leaves
                // it open.
                arrowExpand.setOnClickListener {
                    // remove returns false when the row was not toggled, and then the row is added
                    // instead. One tap therefore flips membership either way.
                    if (!toggledRows.remove(item)) toggledRows.add(item)
                    toggleDetails(details,this,helper,it)
                }
            }
        }
    }

    companion object {
        /**
         * The adapter is passed in explicitly, and the current visibility of details decides the
         * direction; INVISIBLE changes nothing. Expanding scrolls to the row before updating the
         * views, while collapsing scrolls after. Both use the holder's current adapter position.
         */
        fun toggleDetails(details: View,adapter: CustomerDataAdapter,helper: BaseViewHolder,it: View) {
            if (details.visibility == View.GONE) {
                adapter.recyclerView.scrollToPosition(helper.adapterPosition)
                helper.setText(R.id.tv_query, "收起详情")
                    .setGone(R.id.iv_route_arrow, false)
                    .setBackgroundResource(R.id.btn_fresh,R.drawable.shape_close_line)
            } else if (details.visibility == View.VISIBLE) {
                helper.setText(R.id.tv_query, "展开详情")
                    .setGone(R.id.iv_route_arrow, true)
                    .setBackgroundResource(R.id.btn_fresh,R.drawable.shape_open_line)
                adapter.recyclerView.scrollToPosition(helper.adapterPosition)
            }
        }
    }

}
