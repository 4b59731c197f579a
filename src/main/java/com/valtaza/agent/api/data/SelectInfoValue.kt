/*
 * Pairs a required name string with an integer type; both can be changed later.
 */
package com.valtaza.agent.api.data

data class SelectInfoValue(var name: String, var type: Int)
