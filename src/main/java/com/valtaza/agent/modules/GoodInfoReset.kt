/*
 * Holds one good's display fields, min and max values as strings, and an attached Store.
 */
package com.valtaza.agent.modules

data class GoodInfoReset(
    var id: Int,
    var uid: Int,
    var name: String,
    var subtitle: String,
    var icon: String,
    var cover_img: String,
    var content: String,
    var min: String,
    var max: String,
    var store: com.valtaza.agent.modules.Store
)
