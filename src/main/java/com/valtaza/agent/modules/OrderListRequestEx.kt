/*
 * Order list query sorted by an optional OrderBy, with limit defaulting to 10.
 */
package com.valtaza.agent.modules

data class OrderListRequestEx(
    var type: Int,
    var orderby: OrderBy?,
    var limit: Int = 10,

    )
