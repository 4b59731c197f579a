/*
 * Combines a required mutable TKOneList list with an optional TkTotal value.
 */
package com.valtaza.agent.api.data

data class TkCardPagResp(
    var list: MutableList<TKOneList>,
    var total: TkTotal?
)
