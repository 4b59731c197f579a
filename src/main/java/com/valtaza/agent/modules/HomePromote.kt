package com.valtaza.agent.modules

//盒内订单-推广
data class HomePromote(var pur_num:Int,
                       var pur_dis_completed_num:Int,
                       var not_pur_completed_num:Int,
                       var pur_allotted_num:Int,
                       var not_pur_allotted_num:Int
)
