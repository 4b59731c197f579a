/*
 * Holds the four activity status codes and a channel-list extension that drops channels with null
 * or empty names, then joins the rest with the separator.
 */
package com.valtaza.agent.modules

// 活动的进行状态，（0：未开始，1：进行中，2：结算中，3：已结束）
const val ACTIVITY_STATUS_HAS_NOT_STARTED = 0
const val ACTIVITY_STATUS_PROCESSING = 1
const val ACTIVITY_STATUS_SETTLEMENT = 2
const val ACTIVITY_STATUS_OVER = 3

/*
 * 将渠道列表转为字符串，如果渠道名称为空串则不会出现在结果中
 */
fun List<Channel>.toDes(separator: String = "、"): String =
    this.filter { !it.channel_name.isNullOrEmpty() }.joinToString(separator) { it.channel_name ?: "" }
