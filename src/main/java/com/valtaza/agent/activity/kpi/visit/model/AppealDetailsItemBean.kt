package com.valtaza.agent.activity.kpi.visit.model

/**
 *申述列表
 */
data class AppealDetailsItemBean(
    var id:Int? =null,
    var question:String? =null,
    var reason:String? =null,
    var recheck:String? =null,
    var recheck_status:Int? = null,
    var judgment:String? =null,
    var is_visit :Int? = null,
    var visit_request:String?=null,
    var is_explain :Int? = null,
    var explain_request:String?=null,
    var is_photo :Int? = null,
    var photo_request:String?=null,
    var appeal_request :String? =null,
    var visit_id:Int? = null,
    var explain:String? = null,
    var refuse_btn:Int? =null,

    var visit_btn:Int? =null,
    var explain_btn:Int? =null,
    var photo_btn:Int? =null,

    var rectify_request:String? =null,
    var rectify:String? =null,
    var rectify_btn:Int? = null,
    var sku_photo_btn:Int? =null,
    var image_list:MutableList<ImageList>? =null,
    var appeal_time:String? =null,
    var audit_step:Int? =null,
)
