/*
 * A list row whose item type is the type passed in, so a multi-type adapter can pick its layout.
 */
package com.valtaza.agent.api.data

import com.chad.library.adapter.base.entity.MultiItemEntity

class ExerciseData(name: String, type: Int)  : MultiItemEntity {
    var evenName: String = name
    var evenType: Int = type
    var even1: Int = 0
    var even2: Int = 0
    var even3: Int = 0
    var even4: Int = 0
    var even5: Int = 0
    var even6: Int = 0
    /**
     * Read live from evenType, so changing evenType later changes the row's type.
     */
    override val itemType: Int
        get() = evenType
}
