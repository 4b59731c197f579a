/*
 * Mutable Parcelable record grouping ids, a name, icon strings, counts, a price string and nested
 * lists.
 */
package com.valtaza.agent.modules

import android.os.Parcelable

import com.valtaza.agent.api.data.GoodsRepListBean

import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes every constructor property, including a null name or null lists.
 */
@Parcelize
data class IconItem(
    var dis_id: Int,
    var pur_id: Int,
    var name: String?,
    var icon: String,
    var s_icon: String,
    var s_no: String,
    var p_no: String,
    var num: Int,
    var maximum_num: Int,
    var price: String,
    var goods_rep_list: MutableList<GoodsRepListBean>?,
    var attr_str: MutableList<MutableList<String>>?,
    var multiple_number: Int,
) : Parcelable
