package com.valtaza.agent.activity.kpi.visit.model

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu

/*
* 门头图
* */
@kotlinx.parcelize.Parcelize
data class StoreSituationImg (
    var id: Int?,   //数据ID
    var img_url: String,//照片
    var thumb_url: String?,

    var ai_status: Int?,
    var status: Int?,
    var shop_name: String, //商户名称
    var name: String, //代表人
    var lat: String?, //纬度
    var lng: String?, //经度
    var address: String, //地址
    var create_time: String, //添加时间
    val red_ai_status: Int?,
    val red_status: Int?,
    var ai_cause: String? = "",//ai未通过的原因
    var red_ai_cause: String? = "",//ai未通过的原因
    val ai_item: Int?,
    var spu_list: MutableList<UpLoadImgDeliveryProviderAISpu>?,//商品信息
    val apply_status: Int? = null,

) : CommonData()
