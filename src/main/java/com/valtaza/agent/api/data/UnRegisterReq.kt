package com.valtaza.agent.api.data

/**
 * Every filter defaults to null. limit defaults to 10 rows per page, and next selects the
 * following page.
 */
data class UnRegisterReq(
    var office_id: Int? = null, //办事处id
    var uid: Int? = null,       //登录人id
    var lat:String? = null,    //纬度
    var lng: String? = null,    //经度
    var keyword: String? = null,//关键词
    var is_related: Int? = null,//是否是关联门店1：商圈主题的实施门店或者陈列的实施门店，2：非(1:e记、督导签到时选择的就是关联店，2:日常拜访签到时选择的都是非关联店)
    var level: String? = null,  //门店级别(A,B,C,D) 分别以逗号隔开
    var ishc: Int? = null,       //是否hc店，参考:1是，2:不是
    var next: Int? = null,	     //下一页（scontact_id）
    var limit: Int = 10             //每页条数
)
