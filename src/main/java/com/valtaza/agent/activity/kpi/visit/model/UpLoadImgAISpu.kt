/*
 * Holds the display counts for one product in a visit's image upload, with the counts kept as
 * strings, and passes through Android parcels. Two computed properties turn the stored product
 * codes into localized display names.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

import kotlinx.parcelize.Parcelize

import app.util.CommonUtils

@Parcelize
data class UpLoadImgAISpu(
    var item: Int? = null,
    var spu_no: String = "",//商品id
    var num: String? = null,//陈列内数量
    var poster_num: String? = "",//海报数量
    var fence_num: String? = "",//围栏数量
    var price_tag_num: String? = "",//价签数量
    var tool_num: String? = "",//道具数量
    var row_num: String? = "",//排面数量
    var explosive_num: String? = "",//爆破数量
    var stack_num: String? = "",//堆头数量
    var dis_id: Int? = null,
    val visit_id: Int? = 0,
    val sku_no: String? = null,
) : Parcelable {


    val spuNameBySpuNo: String
        get() {
            // Five fixed codes each map to their own string resource, and any other spu_no value
            // gets the unknown-name string.
            return when (spu_no) {
                "ND1" -> StringUtils.getString(R.string.red_bull)
                "ND2" -> StringUtils.getString(R.string.war_horse)
                "ND3" -> StringUtils.getString(R.string.string_foss)
                "ND4" -> StringUtils.getString(R.string.string_solitacao)
                "ND5" -> StringUtils.getString(R.string.string_fructus_fructus)
                else -> StringUtils.getString(R.string.unknown)
            }
        }

    val skuNameBySkuNo: String
        get() {
            // The nullable sku_no goes straight to CommonUtils.productNameOf, and that helper
            // decides the name.
            return CommonUtils.productNameOf(sku_no)
        }
}
