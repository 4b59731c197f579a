/*
 * Holds a position string and payType, which defaults to -1 when omitted.
 */
package com.valtaza.agent.order.event

data class ShopCommentBean(val pos: String, val payType: Int = -1)
