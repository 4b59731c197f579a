/*
 * Holds a nullable id and name, compared by value as a data class.
 */
package com.valtaza.agent.api.data

data class SupAgentInfo(
    var id:Int?,
    var name:String?,
)
