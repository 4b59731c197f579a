/*
 * Order notice entry usable as a multi-item adapter row.
 */
package com.valtaza.agent.modules

import com.chad.library.adapter.base.entity.MultiItemEntity

class OrderNoticeList:  MultiItemEntity {

    var id:Int = 0
    var uid:Int = 0
    var type:Int = 0
    var oid:Int = 0
    var content: String? = null
    var icon: String? = null
    var create_time: String? = null
    var title:String? = null
    /**
     * Returns type, so each notice type selects its own view layout.
     */
    override val itemType: Int
        get() {
            return type
        }

}
