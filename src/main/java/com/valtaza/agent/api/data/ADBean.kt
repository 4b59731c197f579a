/*
 * Seven mutable fields, where show is the only non-null Int and the rest are nullable strings.
 */
package com.valtaza.agent.api.data

data class ADBean(
    var img: String?,
    var link: String?,
    var title: String?,
    var digest: String?,
    var show: Int,
    var sub_title: String?,
    var type: String?
)
