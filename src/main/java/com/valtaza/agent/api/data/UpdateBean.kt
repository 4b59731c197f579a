/*
 * Holds a nullable, mutable version string and type.
 */
package com.valtaza.agent.api.data

data class UpdateBean(
    var version:String?,
    var type:String?
)
