package com.valtaza.agent.modules

//待提货门店
data class HomeRecShop(var shop_num:Int,
                       var rec_shop_num:Int,
                       var not_rec_shop_num:Int,
                       var today_box_num:Int,
                       var today_hn_box_num:Int,
                       var today_zm_box_num:Int,
                       var from_yesterday_box_num:Int?,
                       var from_yesterday_hn_box_num:Int?,
                       var from_yesterday_zm_box_num:Int?
)
