/*
 * Holds a name, an integer num and a color, and only name and color may be null.
 */
package com.valtaza.agent.api.datamodule

data class OrderSpuList(
    var name: String?,
    var num: Int,
    var color: String?
)
