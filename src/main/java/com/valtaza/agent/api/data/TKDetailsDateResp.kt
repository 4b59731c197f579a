/*
 * Pairs a TKDetailsDataBean list with next and limit, where limit defaults to 10.
 */
package com.valtaza.agent.api.data

data class TKDetailsDateResp(val list: List<TKDetailsDataBean>,
                             val next: Int,
                             val limit: Int = 10)
