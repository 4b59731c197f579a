/*
 * Parcelable row with a type code, a name, an optional count string and an edit flag. groupType
 * defaults to the UNKNOWN ordinal, 3.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class VivifyItem(
  val itemType: Int,     //vivifyItemType
  val nameType: String,
  val number: String = "",        //数量
  val edit: Boolean = false,//编辑状态
  val groupType: Int = VivifyGroupItemType.UNKNOWN.ordinal//分组类型 默认最外层的
) : Parcelable
