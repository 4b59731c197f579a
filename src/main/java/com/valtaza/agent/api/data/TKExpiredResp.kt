/*
 * The list may be null. Next and limit are mutable, and limit defaults to 10.
 */
package com.valtaza.agent.api.data

data class TKExpiredResp(val list: List<TKExpiredBean>?,
                         var next: Int,
                         var limit: Int = 10)
