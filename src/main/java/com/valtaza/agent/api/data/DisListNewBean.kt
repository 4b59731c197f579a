/*
 * Holds one mutable record; nested award and goods data are typed AwardGoodsList, PurGoodsList and
 * IconItem.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.modules.IconItem

/**
 * Generated equals, hashCode and copy cover every property; num, rule, maximum_concession and both
 * lists may be null.
 */
data class DisListNewBean(var dis_id:Int, var pro_id:Int, var dis_name:String?,var dis_label:String?, var type_id:Int,var type_name:String?, var dis_award_num:Int,
                          var dis_num:Int,var dis_type:Int,var layer_num:Int,var start_layer:Int, var num:Int?,
                          var dis_allotted_num:Int,var dis_lock_num:Int,var dis_completed_num:Int,var dis_pending_num:Int,
                          var s_type:String?,var rule:Int?,var is_selected:Int,var award_goods: AwardGoodsList?,var maximum_concession:Int?,
                          var pur_goods_list:MutableList<PurGoodsList>?,var goods_list:MutableList<IconItem>?)
