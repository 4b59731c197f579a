/*
 * Pairs a pro_id with a shop_id; both are required non-null Ints.
 */
package com.valtaza.agent.api.data

data class PreViewRequest(var pro_id: Int, var shop_id: Int)
