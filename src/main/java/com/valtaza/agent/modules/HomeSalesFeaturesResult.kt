package com.valtaza.agent.modules

//首页返回组合
data class HomeSalesFeaturesResult(var store_order:HomeStoreOrder?,
                                   var verify_order:HomeVerifyOrder?,
                                   var rel_shop:HomeRelShop?,
                                   var rec_shop:HomeRecShop?,
                                   var promote:HomePromote?,
                                   var pro_info:ProInfo?,
                                   var notice: Notice,
                                   var open_check:OpenCheck,
                                   var cash_check:CashCheck?
)
