/*
 * Holds one month's count and money, both kept as strings rather than numbers.
 */
package com.valtaza.agent.modules

data class BillTempBean(
    var month: String,
    var count: String,
    var money: String
)
