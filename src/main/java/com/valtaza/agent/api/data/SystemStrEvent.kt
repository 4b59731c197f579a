/*
 * Holds one non-null content string, which the generated equals and hashCode compare.
 */
package com.valtaza.agent.api.data

data class SystemStrEvent(var content:String)
