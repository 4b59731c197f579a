/*
 * Holds one shop record as a plain data class with no behaviour of its own, so any code that
 * builds or reads it goes through the constructor properties alone.
 */
package com.valtaza.agent.api.data

/**
 * Kotlin generates equals, hashCode, toString, copy and componentN over every constructor
 * property, so two instances with identical values compare equal. Each Int property without a
 * question mark must always be given, and addr is the only non-null String. The last eight
 * parameters have defaults and may be left out when constructing. They are read-only val, while
 * every earlier property is mutable var. can_mit_visit defaults to 0, but invite_ticket and the
 * other defaulted flags default to null. Callers must therefore handle a missing flag as null,
 * except for can_mit_visit.
 */
data class KpiShopInfoBean(var id: Int, var uid: Int, var shop_id: Int,
                           var name:String?,  var picture: String?, var contact:String?, var mobile: String?,
                           var lat:String?, var lng: String?, var province: String?,
                           var city:String?, var area: String?, var town:String?, var addr: String,
                           var address:String?, var note: String?, var name2:String?, var picture2: String?,
                           var contact2:String?, var lat2: String?, var lng2:String?, var province2: String?,
                           var city2:String?, var area2: String?, var town2:String?, var addr2: String?,
                           var address2:String?, var paper_id: Int, var shop_code:String?,
                           var is_sfa:Int?, var bind_uid: Int, var bind_name:String?, var office_name:String?,var bind_mobile:String?, var bind_time:String?,
                           var type: Int, var shop_data: ShopDataBean?, var cash:CashDisBean?, var shop_type: Int, var cash_status: Int, var open_status: Int,
                           var open_check_status: Int, var fee_status: Int, var check_status: Int,var check_status2: Int, var grade: Int,
                           var is_blacklist: Int, var annual: Int, var vip: Int, var bind_status: Int,
                           var stock: StockBean?, var abnormal: Int, var store_type: Int, var leave: Int,
                           var label: String?, var pro_no_sign_num:Int?, var marketing_area:Int?, var marketing_area_name:String?,
                           var hot_region:Int?, var hot_region_name:String?, var channel:Int?, var channel2:Int?, var channel3:Int?, var channel_name:String?,
                           var channel2_name:String?, var channel3_name:String?, var new_open_status:Int?, var new_channel_name:String?,
                           var invite_ticket: Int? = null,
                           val is_price: Int? = null,
                           val is_act: Int? = null,
                           val is_visit: Int? = null,
                           val visit_button:Int? = null,
                           val fh_button:Int? = null,
                           val jh_button:Int? = null,
                           val can_mit_visit: Int? = 0
)
