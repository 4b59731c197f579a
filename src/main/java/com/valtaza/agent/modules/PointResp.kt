package com.valtaza.agent.modules

//网点列表的数据返回类
data class PointResp(
    val id:Int,
    val uid:Int, //： 新注册的惠农那代理人员的uid
    val contact:String?, //： 网点的联系人
    val mobile:String?, //： 网点的手机号
    val shop_name:String?,
    val signs_url:String?,
    val address:String?,
    val nation:String?,
    val province:String?,
    val city:String?,
    val district:String?,
    val town:String?,
    val recommend:String?, //： 地址推荐
    val street:String?,
    val street_number:String?,
    val longitude:String?,
    val latitude:String?,
    val hn_point:Int, //： 网点的惠农币
    val zm_point:Int, //： 网点可获取的对应淘气值
    val zm_pet_point:Int, //： 网点可获取的对应宠物淘气值
    val status:Int, //： 网点状态 0未审核 1已审核
    val create_mark:Int, //： 0后台录入 1惠农优店录入
    val create_uid:Int, //： 网点若为惠农优店录入，存代理人员手机号
    val score:Int, //： 网点的加权分数
)
