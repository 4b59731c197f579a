/*
 * Unused card counts per category plus their total; c_zm_unused_num and usable may be null.
 */
package com.valtaza.agent.api.data

data class ShopCardNumBean(

    //周卡
    var  c_zm_unused_num:Int?,
    //其他
    var  hn_unused_num:Int,
    //月
    var  zm_unused_num:Int,
    //年
    var  fs_unused_num:Int,
    //总计
    var  unused_num:Int,

  var  usable:DisUserCardNum?,

)
