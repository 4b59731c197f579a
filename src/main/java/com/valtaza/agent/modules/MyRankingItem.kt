/*
 * Exposes its mutable type as itemType, so a multi-type list adapter picks the row layout from it.
 */
package com.valtaza.agent.modules

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MyRankingItem(var type: Int, var sort:Int) : MultiItemEntity {
    override val itemType: Int
        get() = type

}
