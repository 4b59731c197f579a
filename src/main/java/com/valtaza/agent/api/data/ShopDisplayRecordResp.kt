/*
 * Holds one shop display record: ids, counts, period settings, status flags, and nested goods,
 * award, tag, image and period lists.
 */
package com.valtaza.agent.api.data

/**
 * Names, labels, type fields, date and every list may be null, while counts and flags are non-null
 * Int.
 */
data class ShopDisplayRecordResp(var dis_standard_id: Int,
                                 var dis_id: Int,
                                 var dis_name: String?,
                                 var label: String?,
                                 var type_id: Int?,
                                 var type_name: String?,
                                 var date_num: Int,
                                 var need_num: Int,
                                 var week: Int,
                                 var periodic: Int,//1是周期
                                 var periodic_type: Int,
                                 var periodic_date: Int,
                                 var periodic_times: Int,
                                 var dis_award_num: Int,
                                 var shop_pro_status: Int,
                                 var goods_list: List<ShopGoodsListBean>?,
                                 var award_goods: AwardGoodsList?,
                                 var status: Int,
                                 var apply_status: Int,
                                 var is_apply: Int,
                                 var date: String?,
                                 var tag_list: List<TagListBean>?,
                                 var img_list: ArrayList<ImgListBean>?,
                                 var co_img_list: List<ImgListBean>?,
    val period_list: List<DisPeriodBean>?,
    )
