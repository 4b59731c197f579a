package com.valtaza.agent.api.datamodule

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import app.util.CommonUtils

/**
 * The display figures of one product (spu_no, one of its sku_no) in a visit's situation step:
 * counts of facings (num, row_num; num2 the entered stacked-box count), price tags, explosion labels, stack-head tags, posters, fences
 * and tools, under the names the visit screens (price_tag_num...) and the supervision screens
 * (jq_num...) post. spu_type is the ProjectType ordinal of the step; editStatus says whether the
 * row can be edited now, edit whether it ever can.
 */
@Parcelize
data class UpLoadImgDeliveryProviderAISpu(
    var spu_type: Int? = null,
    var spu_no: String = "",
    var item: Int? = null,
    var num: Int? = null,
    var num2: Int? = null,
    var row_num: Int? = null,
    var price_tag_num: Int? = null,
    var explosive_num: Int? = null,
    var stack_num: Int? = null,
    var poster_num: Int? = null,
    var fence_num: Int? = null,
    var tool_num: Int? = null,
    var jq_num: Int? = null,
    var bzq_num: Int? = null,
    var dtjq_num: Int? = null,
    var hb_num: Int? = null,
    var wd_num: Int? = null,
    var tools_num: Int? = null,
    var spu_amount: Int? = null,
    var display_pos: Int? = null,
    val visit_id: Int? = null,
    val sku_no: String? = null,
    var edit: Boolean = false,
    var editStatus: Boolean = false,
) : Parcelable {

    val skuNameBySkuNo: String
        get() = CommonUtils.productNameOf(sku_no)
}
