/*
 * Request body pairing a list of shop ids with a single user id.
 */
package com.valtaza.agent.api.data

data class JustReq(var shop_id:MutableList<Int>,var uid: Int)
