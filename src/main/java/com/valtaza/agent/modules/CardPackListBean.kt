/*
 * Holds one card pack record with three user ids, five Int counts and two nullable time strings;
 * check alone defaults to false.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
data class CardPackListBean(
    var id:Int,
    var uid:Int ,
    var f_uid:Int,
    var s_uid:Int ,
    var name:String?,
    var oid:Int?,
    var order_no:String?,
    var num:Int,
    var num_1:Int,
    var num_2:Int,
    var num_3:Int,
    var num_4:Int,
    var create_time:String?,
    var expire_time:String?,
    var type:Int,
    var check:Boolean=false

) {
}
