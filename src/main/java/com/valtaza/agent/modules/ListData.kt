/*
 * Holds one row for a multi-type list adapter: the constructor's type becomes itemType, which
 * picks the row's layout, the two counts become totals, and the remaining fields are filled after
 * construction.
 */
package com.valtaza.agent.modules

import com.chad.library.adapter.base.entity.MultiItemEntity

class ListData(type: Int,shop_number:Int,scan_number:Int):MultiItemEntity {

    var shop_number_total:Int
    var scan_number_total:Int
    var bind_time:String?=null
    var ex_ticket_number:Int=0
    var ex_ticket_number_3:Int=0
    var ex_ticket_number_4:Int=0
    var lat:Double=0.0
    var lng:Double=0.0
    var no_ticket_number:Int=0
    var no_ticket_number_3:Int=0
    var no_ticket_number_4:Int=0
    var paper_id:Int?=null
    var scan_list:MutableList<ScanList>?=null
    var scan_number:Int=0
    var shop_address:String?=null
    var shop_contact:String?=null
    var shop_mobile:String?=null
    var shop_name:String?=null
    var ticket_number:Int=0
    var ticket_number_3:Int=0
    var ticket_number_4:Int=0

    var shop_id: Int = -1
    var typex:Int
    /**
     * Constructor arguments are plain parameters, not properties, so these copies are the only way
     * to reach them.
     */
    init {
        typex = type
        shop_number_total=shop_number
        scan_number_total=scan_number
    }
    override val itemType: Int
        get() = typex
}
