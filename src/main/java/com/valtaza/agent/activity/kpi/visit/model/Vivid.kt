/*
 * Parcelable page model that holds an Int type code, an spuNo and its VividSub rows, and turns the
 * code into display text. The code is matched against VivifyItemType ordinals, so both label
 * methods depend on that enum's declaration order. Labels are read from string resources through
 * StringUtils.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import app.util.AppUtils2

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

import kotlinx.parcelize.Parcelize

/**
 * desc:  样式 对应页面
 */
@Parcelize
data class Vivid(
        val itemType: Int,
        val spuNo: String,
        val list: List<VividSub>
) : Parcelable {
    /**
     * 根据分组类型名称获取信息
     */
    fun groupNameByType(): String {
        // With ordinals HB=0 through TOOLS=5, the three price-tag kinds share one group label and
        // HB/WD share another. For example, itemType 3 (BZQ) gives price_reminder, while 6
        // (UNKNOWN) or any other value gives unknown.
        return if (itemType == VivifyItemType.JQ.ordinal || itemType == VivifyItemType.BZQ.ordinal || itemType == VivifyItemType.DTJQ.ordinal) {
            StringUtils.getString(R.string.price_reminder)
        } else if (itemType == VivifyItemType.HB.ordinal || itemType == VivifyItemType.WD.ordinal) {
            StringUtils.getString(R.string.guangxuan_class)
        } else if (itemType == VivifyItemType.TOOLS.ordinal) {
            StringUtils.getString(R.string.auxiliary_tools)
        } else {
            StringUtils.getString(R.string.unknown)
        }
    }


    /**
     * 根据itemType获取名称
     */
    fun nameByType(): String {
        // Each kind gets its own label; for example, itemType 4 (DTJQ) gives stackhead_price_tag,
        // and unmatched codes give unknown.
        return if (itemType == VivifyItemType.JQ.ordinal) {
            StringUtils.getString(R.string.price_tag)
        } else if (itemType == VivifyItemType.BZQ.ordinal) {
            StringUtils.getString(R.string.explosive_label)
        } else if (itemType == VivifyItemType.DTJQ.ordinal) {
            StringUtils.getString(R.string.stackhead_price_tag)
        } else if (itemType == VivifyItemType.HB.ordinal) {
            StringUtils.getString(R.string.poster)
        } else if (itemType == VivifyItemType.WD.ordinal) {
            StringUtils.getString(R.string.fence)
        } else if (itemType == VivifyItemType.TOOLS.ordinal) {
            StringUtils.getString(R.string.types_of_auxiliary_tools)
        } else {
            StringUtils.getString(R.string.unknown)
        }
    }


    /**
     * The key passed on is spuNo, not a SKU number.
     */
    fun skuNameBySkuNo(): String {
        return AppUtils2.getNameBySpuNo(spuNo)
    }
}
