/*
 * Paged request parameters: limit defaults to 10, and keyword, sid and uid default to null.
 */
package com.valtaza.agent.api.data

data class SupUserListReq(var next: Int, var limit: Int =10, var keyword: String ?= null, var sid: String ?= null, var uid: String ?= null)
