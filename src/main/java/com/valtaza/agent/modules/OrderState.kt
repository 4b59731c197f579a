/*
 * Order status display entry; type defaults to -1 when not given.
 */
package com.valtaza.agent.modules

data class OrderState(
    var name: String?,
    var img: String?,
    var state: String,
    var type: Int = -1
)
