/*
 * Represents one row of a multi-type bill list. itemType reads the mutable type field on each
 * call, so reassigning type changes how the list adapter classifies the row.
 */
package com.valtaza.agent.modules

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultipleBillBean(type: Int,month:String) : MultiItemEntity {
    /**
     * Starts at -1 until a real id is assigned.
     */
    var oid:Int = -1
    var type:Int = type
    var month:String? = month
    var name:String? = null
    var picture: String? = null
    var money:String? = null
        private set
    val count:Int = -1
    var create_time:String? = null

    override val itemType: Int
        get() = type

}
