/*
 * Holds one optional url string, which is null when not supplied.
 */
package com.valtaza.agent.api.data

data class AiVisitUrlBean(
    val url:String? = null
)
