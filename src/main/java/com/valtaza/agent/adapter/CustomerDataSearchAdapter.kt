/*
 * Binds a customer search list in which items with typex 1 act as a summary header showing totals,
 * and every other item is a shop row with counts, contact details, a nested two-column grid of
 * scan_list and a section that expands or collapses. The mode passed to the constructor picks the
 * header colour scheme and which ticket columns and buttons a shop row shows. Because view holders
 * are recycled, convert first resets each visibility it depends on and then applies per-item
 * conditions. Expand state lives in toggledRows, which records rows the user flipped away from
 * their default; every bind reads it and the row's click listener writes it.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.ListData
import app.util.AppUtils2
import java.util.Collections
import java.util.IdentityHashMap

class CustomerDataSearchAdapter(type: Int) :
    BaseMultiItemQuickAdapter<ListData, BaseViewHolder>(null),
    LoadMoreModule {
    /**
     * Holds the constructor's type. Only the values 0, 1 and 2 have branches in convert; any other
     * value leaves header backgrounds and row visibilities as the layout or an earlier bind left
     * them.
     */
    private var mode: Int = 0

    init {
        addItemType(0, R.layout.column_customer_title)
        addItemType(1, R.layout.item_customer_data_list)
        mode = type
        // Registering these ids makes the base adapter send taps on them, with the row position,
        // to its child click listener. This class sets no listeners of its own for them.
        addChildClickViewIds(
            R.id.ll_periods_btn,
            R.id.tv_scheme,
            R.id.tv_super_frame_btn,
            R.id.tv_procuration_frame_btn,
            R.id.tv_scheme_2,
        )
    }

    override fun convert(helper: BaseViewHolder, item: ListData) {
        if (item.typex == 1) {
            //标题
            helper.setText(
                R.id.tv_1,
                AppUtils2.formatNumber(item.shop_number_total.toString()),
            )
            helper.setText(
                R.id.tv_2,
                AppUtils2.formatNumber(item.scan_number_total.toString()),
            )
            // Each mode stores its colour in textColor and sets matching backgrounds. The header
            // texts get that colour after the when.
            when (mode) {
                0 -> {
                    textColor = R.color.color_7A0910
                    helper
                        .setBackgroundResource(
                            R.id.tv_3,
                            R.drawable.bg_list_header_col_right,
                        )
                        .setBackgroundResource(R.id.tv_5, R.drawable.shape_center_border)
                        .setBackgroundResource(
                            R.id.tv_super_frame_btn,
                            R.drawable.bg_scheme_default,
                        )
                        .setBackgroundResource(R.id.tv_procuration_frame_btn, R.drawable.bg_no_color)
                }

                1 -> {
                    textColor = R.color.color_FF420B
                    helper
                        .setBackgroundResource(
                            R.id.tv_3,
                            R.drawable.bg_list_header_col_right_orange,
                        )
                        .setBackgroundResource(R.id.tv_5, R.drawable.shape_center_border_orange)
                        .setBackgroundResource(R.id.tv_super_frame_btn, R.drawable.bg_scheme_orange)
                        .setBackgroundResource(R.id.tv_procuration_frame_btn, R.drawable.bg_no_color_ff420b)
                }

                // tv_3 and tv_5 get backgrounds twice here. Each call replaces the previous
                // background, so the later red drawables are the ones shown.
                2 -> {
                    textColor = R.color.color_ED3030
                    helper
                        .setBackgroundResource(
                            R.id.tv_3,
                            R.drawable.bg_list_header_col_right_orange,
                        )
                        .setBackgroundResource(R.id.tv_5, R.drawable.shape_center_border_orange)
                        .setBackgroundResource(
                            R.id.tv_3,
                            R.drawable.bg_list_header_col_right_red,
                        )
                        .setBackgroundResource(R.id.tv_5, R.drawable.shape_center_border_red)
                        .setBackgroundResource(R.id.tv_super_frame_btn, R.drawable.bg_scheme_red)
                        .setBackgroundResource(
                            R.id.tv_procuration_frame_btn,
                            R.drawable.bg_no_color_ed3030,
                        )
                }
            }

            // Reads the field written in the when above, so it must stay after it.
            helper
                .setTextColorRes(R.id.tv_1, textColor)
                .setTextColorRes(R.id.tv_2, textColor)
                .setTextColorRes(R.id.tv_4, textColor)
                .setTextColorRes(R.id.tv_address_title, textColor)
        } else {
            //内容列表
            val bindTime = item.bind_time
            // A null paper_id falls back to 0, which the toString below shows as "0".
            val paper_name = if (null != item.paper_id) {
                item.paper_id
            } else {
                0
            }
            // tv_index shows a 1-based position, so adapterPosition 4 displays "5".
            helper
                .setText(R.id.tv_shop_name, item.shop_name)
                .setText(
                    R.id.tv_scan,
                    AppUtils2.formatNumber(item.scan_number.toString()),
                )
                .setText(
                    R.id.tv_no_ticket_number,
                    AppUtils2.formatNumber(item.no_ticket_number.toString()),
                )
                .setText(
                    R.id.tv_ex_ticket_number,
                    AppUtils2.formatNumber(item.ex_ticket_number.toString()),
                )
                .setText(R.id.tv_bind_time, bindTime)
                .setText(R.id.tv_paper_name, paper_name.toString())
                .setText(R.id.tv_shop_contact, item.shop_contact)
                .setText(R.id.tv_shop_mobile, item.shop_mobile.toString())
                .setText(R.id.tv_scheme, item.shop_address)
                .setText(
                    R.id.tv_scan_number,
                    AppUtils2.formatNumber(item.scan_number.toString()),
                )
                .setText(
                    R.id.tv_ticket_number,
                    AppUtils2.formatNumber(item.ticket_number.toString()),
                )
                .setText(R.id.tv_index, (helper.adapterPosition + 1).toString())
            // Modes 0 and 1 first show or hide every section they control, since a recycled holder
            // may carry another row's state. They then hide ll_procuration and cl_ticket_btn when
            // ticket_number is 0.
            when (mode) {
                0 -> {
                    helper.setGone(R.id.cl_ticket_4, true)
                    helper.setGone(R.id.cl_ticket_3, true)
                    helper.setGone(R.id.cl_ticket_btn, false)
                    helper.setGone(R.id.ll_procuration, false)
                    helper.setGone(R.id.ll_periods, false)

                    if (item.ticket_number == 0) {
                        helper.setGone(R.id.ll_procuration, true)
                        helper.setGone(R.id.cl_ticket_btn, true)
                    }
                }

                // Only mode 1 shows the cl_ticket_4 and cl_ticket_3 columns and fills their
                // counts; mode 0 hides them.
                1 -> {
                    helper.setText(
                        R.id.tv_ticket_number_4,
                        AppUtils2.formatNumber(
                            item.ticket_number_4.toString(),
                        ).toString(),
                    )
                    helper.setText(
                        R.id.tv_ticket_number_3,
                        AppUtils2.formatNumber(
                            item.ticket_number_3.toString(),
                        ).toString(),
                    )
                    helper.setGone(R.id.cl_ticket_4, false)
                    helper.setGone(R.id.cl_ticket_3, false)
                    helper.setGone(R.id.cl_ticket_btn, false)
                    helper.setGone(R.id.ll_procuration, false)
                    helper.setGone(R.id.ll_periods, false)
                    if (item.ticket_number == 0) {
                        helper.setGone(R.id.ll_procuration, true)
                        helper.setGone(R.id.cl_ticket_btn, true)
                    }
                }

                // Mode 2 hides cl_ticket_btn and ll_procuration whatever ticket_number is. It
                // leaves cl_ticket_4 and cl_ticket_3 as they were.
                2 -> {
                    helper.setGone(R.id.cl_ticket_btn, true)
                    helper.setGone(R.id.ll_periods, false)
                    helper.setGone(R.id.ll_procuration, true)
                }
            }
            // Runs after the when, so it wins over every mode: a row with scan_number 0 never
            // shows ll_periods.
            if (item.scan_number == 0) {
                helper.setGone(R.id.ll_periods, true)
            }
            // The adapter is cleared first, so a row whose scan_list is null shows an empty grid.
            // Without this it would show the grid a recycled holder kept from an earlier row.
            helper.getView<RecyclerView>(R.id.rv_all_number).adapter = null
            // Each bind builds a fresh PeriodsDataAdapter and a two-column GridLayoutManager. Mode
            // 0 uses the search layout with flag 1, and every other mode uses the procuration
            // layout with flag 0.
            if (mode == 0) {
                item.scan_list?.let {
                    val list: RecyclerView = helper.getView(R.id.rv_all_number)
                    val mAdapter = PeriodsDataAdapter(R.layout.item_customer_data_search, 1)
                    list.adapter = mAdapter
                    val gridLayoutManager = GridLayoutManager(context, 2)
                    list.layoutManager = gridLayoutManager
                    mAdapter.setList(it)
                }
            } else {
                item.scan_list?.let {
                    val list: RecyclerView = helper.getView(R.id.rv_all_number)
                    val mAdapter =
                        PeriodsDataAdapter(R.layout.item_customer_data_procuration, 0)
                    list.adapter = mAdapter
                    val gridLayoutManager = GridLayoutManager(context, 2)
                    list.layoutManager = gridLayoutManager
                    mAdapter.setList(it)
                }
            }
            val ll_index: LinearLayout = helper.getView(R.id.ll_index)
            val ll_all_arrangements_btn: View = helper.getView(R.id.ll_all_arrangements_btn)
            // Read once at bind time. The click listener reads helper.adapterPosition again when
            // tapped, so it scrolls to the row's current position.
            val adapterPosition = helper.adapterPosition
            //前三项默认展开，其余折叠
            if ((adapterPosition == 0 || adapterPosition == 1 || adapterPosition == 2) != toggledRows.contains(item)) {
                // Acts only when the recycled view is hidden now. If it is already visible, its
                // text and arrow are left as they are.
                if (ll_all_arrangements_btn.isGone == true) {
                    helper.setText(
                        R.id.tv_arrow_right,
                        StringUtils.getString(R.string.more),
                    ).setGone(R.id.ll_all_arrangements_btn, false)
                        .setBackgroundResource(
                            R.id.iv_arrow,
                            R.drawable.bg_list_header_col_right_child_collapse,
                        )
                }
            } else {
                // Collapsing hides ll_all_arrangements_btn and sets the close_ text and the expand
                // arrow, but only if the view is visible now.
                if (ll_all_arrangements_btn.isVisible) {
                    helper
                        .setGone(R.id.ll_all_arrangements_btn, true)
                        .setText(R.id.tv_arrow_right, StringUtils.getString(R.string.close_))
                        .setGone(R.id.ll_all_arrangements_btn, true)
                        .setBackgroundResource(
                            R.id.iv_arrow,
                            R.drawable.bg_list_header_col_right_child_expand,
                        )
                }
            }

            // Each bind sets a new listener that captures this row's item and holder. It flips the
            // item's membership first, so the next bind agrees with what the click shows: remove
            // returns false when the item was absent, and then it is added.
            ll_index.setOnClickListener {
                if (!toggledRows.remove(item)) toggledRows.add(item)
                // The toggle follows the view's current visibility, not the set. Expanding scrolls
                // before showing the section, and collapsing scrolls after hiding it.
                if (ll_all_arrangements_btn.isGone == true) {
                    //是否折叠
                    recyclerView.scrollToPosition(helper.adapterPosition)
                    helper.setText(
                        R.id.tv_arrow_right,
                        StringUtils.getString(R.string.more),
                    ).setGone(R.id.ll_all_arrangements_btn, false)
                        .setBackgroundResource(
                            R.id.iv_arrow,
                            R.drawable.bg_list_header_col_right_child_collapse,
                        )
                } else if (ll_all_arrangements_btn.isVisible) {
                    helper.setText(R.id.tv_arrow_right, StringUtils.getString(R.string.close_))
                        .setGone(R.id.ll_all_arrangements_btn, true)
                        .setBackgroundResource(
                            R.id.iv_arrow,
                            R.drawable.bg_list_header_col_right_child_expand,
                        )
                    recyclerView.scrollToPosition(helper.adapterPosition)
                }
            }
        }
    }

    /**
     * Written only by the mode branches of the header binding and read by its text colour calls.
     * It keeps its value between binds.
     */
    private var textColor: Int = 0

    /**
     * Membership is by object identity, not equals, so equal but distinct ListData objects toggle
     * separately. An item replaced by a new object after a reload goes back to its default expand
     * state.
     */
    private val toggledRows: MutableSet<ListData> =
        Collections.newSetFromMap(IdentityHashMap<ListData, Boolean>())
}
