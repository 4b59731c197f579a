/*
 * Response holding a non-null REDShopBean list plus next and limit, fields that REDListReq also
 * carries.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDListResp(
        val list: List<REDShopBean>,
        val next: Int,
        var limit: Int
)
