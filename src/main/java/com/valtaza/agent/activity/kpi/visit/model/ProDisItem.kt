/*
 * Parcelable entry that pairs the item and dis_id numbers with an optional label and icon list.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import com.valtaza.agent.modules.IconItem

import kotlinx.parcelize.Parcelize

/**
 * id and goods_list default to null.
 */
@Parcelize
data class ProDisItem (
    val id : Int? = null,
    var item : Int,
    var dis_id : Int,
    var label : String?, // 显示名称
    val goods_list : List<IconItem>? = null // 商品ICON
) : Parcelable
