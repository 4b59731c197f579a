/*
 * Request body carrying a single integer sid.
 */
package com.valtaza.agent.api.data

data class GoodsStoreRequest(var sid: Int)
