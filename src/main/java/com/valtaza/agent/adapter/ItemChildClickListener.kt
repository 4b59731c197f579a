/*
 * Handles taps inside a brand's nested list of purchase rows. SigningTopPurAdapter builds one
 * listener per brand row and gives it that brand and the outer adapter. A tap on the support view
 * flips the row's selection and gathers product numbers from the row's goods, or from the first
 * entry of its mit_list. If the row ends up selected and the brand's type is not 2, it compares
 * those numbers with every other selected row of brands whose type is not 2, and logs the result.
 * Each tap then redraws the outer list and posts a bus notification.
 */
package com.valtaza.agent.adapter

import android.view.View
import app.adapter.click.DebounceItemClickListener
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.network.R
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.api.data.ShopBrandList

/**
 * Item子项点击
 */
class ItemChildClickListener(
    private val shopBrand: ShopBrandList,
    private val signingAdapter: SigningTopPurAdapter,
): DebounceItemClickListener(){
    /**
     * Handles a debounced tap inside a nested purchase row. It toggles the selection for
     * app_order_pur_support_view, collects product numbers and then redraws the whole outer list.
     */
    override fun onDebouncedItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast relies on the nested adapter holding the brand's pur_list, which
        // SigningTopPurAdapter.convert passes to it; position indexes that list.
        val orderPur: OrderPurList = adapter.data[position] as OrderPurList
        var pnoList = ArrayList<String?>()
        // Only the support view changes anything here. A tap on any other child view leaves
        // pnoList empty and is_selected unchanged, but still reaches the redraw below.
        when (view.id) {
            R.id.app_order_pur_support_view -> {
                // xor 1 toggles between 0 and 1: 0 xor 1 = 1, and 1 xor 1 = 0.
                orderPur.is_selected = orderPur.is_selected xor 1
                // Rows without mit_list take product numbers from their own goods and each good's
                // replacement list; rows with mit_list use only that list's first entry.
                if (orderPur.mit_list.isNullOrEmpty()) {
                    orderPur.goods_list?.let {
                        for (item in it) {
                            item.p_no?.let { it1 -> pnoList.add(it1) }
                            item.goods_rep_list?.let {
                                for (good in it) {
                                    pnoList.add(good.p_no)
                                }
                            }
                        }
                    }
                } else {
                    /**
                     * 只取第一项
                     */
                    orderPur.mit_list?.forEachIndexed { index, it ->
                        if (index == 0) {
                            it.goods_list?.let {
                                for (item in it) {
                                    pnoList.add(item.p_no)
                                    item.goods_rep_list?.let { it1 ->
                                        for (good in it1) {
                                            pnoList.add(good.p_no)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        /**
         * 判断条件
         */
        if (orderPur.is_selected === 1) {
            // The scan runs only when the tap left the row selected and the brand owning this
            // nested list is not type 2.
            if (shopBrand.pro.type != 2) {
                for (Index in signingAdapter.data.indices) {
                    for (Index1 in signingAdapter.data[Index].pur_list.indices) {
                        if (signingAdapter.data[Index].pur_list[Index1].is_selected === 1) {
                            // Comparing pur_id skips the tapped row itself, so only other selected
                            // rows, across all brands in the outer list, are checked.
                            if (signingAdapter.data[Index].pur_list[Index1].pur_id != orderPur.pur_id) {
                                if (signingAdapter.data[Index].pro.type != 2) {
                                    // Becomes true when any collected product number equals a p_no
                                    // in this row's goods or their replacements; for rows with
                                    // mit_list, only the first entry's goods are compared.
                                    var mIsChangeStart = false
                                    if (signingAdapter.data[Index].pur_list[Index1].mit_list.isNullOrEmpty()) {
                                        for (str in pnoList) {
                                            signingAdapter.data[Index].pur_list[Index1].goods_list?.let {
                                                for (item in it) {
                                                    LogUtils.d("devuser", "str==" + str + " p_no=" + item.p_no)
                                                    if (str == item.p_no) {
                                                        mIsChangeStart = true
                                                    }
                                                    item.goods_rep_list?.let {
                                                        for (good in it) {
                                                            if (str == good.p_no) {
                                                                mIsChangeStart = true
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        for (str in pnoList) {
                                            /**
                                             * 只取第一项
                                             */
                                            signingAdapter.data[Index].pur_list[Index1].mit_list?.forEachIndexed { index, it ->
                                                if (index == 0) {
                                                    it.goods_list?.let {
                                                        for (item in it) {
                                                            if (str == item.p_no || item.goods_rep_list?.find { it.p_no == str } != null) {
                                                                mIsChangeStart = true
                                                                // Leaves only the current lambda call, which ends
                                                                // the goods scan for this str; the next str in
                                                                // pnoList starts a new pass.
                                                                return@forEachIndexed
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    LogUtils.d("devuser", "mIsChangeStart最终值==" + mIsChangeStart)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Rebinding every brand row rebuilds each nested adapter from its pur_list, so the flipped
        // is_selected appears in the nested rows.
        signingAdapter.notifyDataSetChanged()
        // Posts true under the signing_adapter_notification key for whatever observes that key.
        LiveDataBusHelper.postKeyValue("signing_adapter_notification", Boolean::class.java, true)
    }
}
