/*
 * Wraps a single integer pid as a mutable request value.
 */
package com.valtaza.agent.api.data

data class ShopChannelReq(var  pid: Int){}
