/*
 * Wraps a nullable, mutable list of ShopChannelInfo entries, so a null list must be handled apart
 * from an empty one.
 */
package com.valtaza.agent.api.data

data class ShopChannelResp(val list: MutableList<ShopChannelInfo>?) {}
