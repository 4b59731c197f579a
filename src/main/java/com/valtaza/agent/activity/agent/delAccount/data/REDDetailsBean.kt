/*
 * Row data for REDDetailsAdapter, whose list fills the nested child views.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDDetailsBean(
        var img: Int,
        var name: String?,
        var sub_name: String?,
        var list: List<REDDetailsBubBean>
)
