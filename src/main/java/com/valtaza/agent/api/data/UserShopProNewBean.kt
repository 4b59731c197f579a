/*
 * Holds three nullable activity lists plus non-null totals and mode data, so only the lists may be
 * absent.
 */
package com.valtaza.agent.api.data

data class UserShopProNewBean(
    var pur_list:List<PurListNewBean>?,//纯满减优惠活动
    var dis_list:List<DisIndependentDisplayBean>?,//独立展示优惠活动
    var total:TotalChooseBean,//选品数量相关
    var pro:ProTypeBean,//优惠模式相关
    var pur_dis_list:List<PurDisListBean>?//满减展示优惠活动

)
