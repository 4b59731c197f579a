/*
 * Filter options response with nullable lists of brands and d_users entries, either of which may
 * be absent.
 */
package com.valtaza.agent.api.data

data class TKFilterResp(
    val brand: List<TKFilterBrand>?,
    val d_users:  List<TKFilterDUserBean>?
)
