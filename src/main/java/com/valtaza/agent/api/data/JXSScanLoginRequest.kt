/*
 * Mutable request carrying a sign string and an integer type.
 */
package com.valtaza.agent.api.data

data class JXSScanLoginRequest(var sign: String, var type: Int)
