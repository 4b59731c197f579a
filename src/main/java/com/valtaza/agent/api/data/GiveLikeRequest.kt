/*
 * Request body that carries one cid string, which can never be null.
 */
package com.valtaza.agent.api.data

data class GiveLikeRequest(var cid: String)
