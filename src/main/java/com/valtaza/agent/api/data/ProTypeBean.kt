/*
 * Mutable data holder in which only relation may be null.
 */
package com.valtaza.agent.api.data

data class ProTypeBean(
    var type: Int,
    var relation:String?,
    var title:String,
)
