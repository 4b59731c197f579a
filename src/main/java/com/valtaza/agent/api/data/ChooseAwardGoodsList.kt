/*
 * Mutable record of a goods item that can be chosen as an award; name and s_icon are required, and
 * every other field may be null.
 */
package com.valtaza.agent.api.data

data class ChooseAwardGoodsList(
        var id:Int?,
        var pur_id:Int?,
        var name: String,
        var s_icon:String,
        var s_no: String?,
        var p_no: String?,
        var title: String?,
        var attr_str: String?,
        var award_type :Int?,
        var pur_award_num:Int?,
        var maximum_concession:Int?//赠送数量限制
)
