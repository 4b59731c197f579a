/*
 * Data class of integer, nullable string and nullable nested list fields; the generated equals
 * compares all of them, comparing lists element by element.
 */
package com.valtaza.agent.api.data

/**
 * Only periodic, periodic_type and period_list are read-only after construction.
 */
data class DisPlayRecordBean(
    var dis_id:Int,
    var dis_standard_id:Int,
    var dis_name:String?,
    var label:String?,
    var type_id:Int?,
    var type_name:String?,
    var date_num:Int,
    var need_num:Int,
    val periodic: Int,
    val periodic_type: Int,
    var periodic_date:Int,
    var periodic_times:Int,
    var dis_award_num:Int,
    var goods_list:List<ShopGoodsListBean>?,
    var  award_goods:AwardGoodsList?,
    var   total:ShopTotalBean?,
    var  date_list:List<DateListBean>?,
    var  list:List<DisPlayRecordItem>?,
    val period_list: List<DisPeriodBean>?
)
