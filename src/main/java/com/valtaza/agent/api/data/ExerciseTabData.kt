/*
 * A list row holding one or two title/value pairs, typed by the constructor that built it.
 */
package com.valtaza.agent.api.data

import com.chad.library.adapter.base.entity.MultiItemEntity

class ExerciseTabData: MultiItemEntity {
    var title1: String
    var value1: String
    var title2: String = ""
    var value2: String = ""
    var tabType = 1
    override val itemType: Int
        get() = tabType

    /**
     * Leaves the second pair empty and tabType at 1.
     */
    constructor(title: String, value: String) {
        title1 = title
        value1 = value
    }

    constructor(title: String, value: String, title2: String, value2: String) {
        this.title1 = title
        this.value1 = value
        this.title2 = title2
        this.value2 = value2
        // Marks the row as the two-pair kind, so itemType reports 2.
        tabType = 2
    }

}
