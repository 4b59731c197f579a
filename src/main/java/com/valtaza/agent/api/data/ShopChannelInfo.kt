/*
 * Describes one channel with a nullable id and name, plus a selection flag.
 */
package com.valtaza.agent.api.data

/**
 * isSelect defaults to false and is a var, so it can be toggled in place.
 */
data class ShopChannelInfo(var id: Int?, var name: String? ,var isSelect: Boolean = false){}
