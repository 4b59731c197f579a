/*
 * Holds read-only detail for one ticket item: its title, time range, tier name and count.
 */
package com.valtaza.agent.api.data

data class TKDetailsDataBean(
    val title: String?,//票务名称
    val start_time: String?,
    val end_time: String?,
    val name: String?,//票档名称
    val num: Int
)
