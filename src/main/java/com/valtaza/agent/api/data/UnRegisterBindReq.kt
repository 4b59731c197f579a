/*
 * Mutable request with id, shop_id and note, each defaulting to null.
 */
package com.valtaza.agent.api.data

data class UnRegisterBindReq(var id: String? = null, var shop_id: Int? = null, var note: String? = null)
