/*
 * Wraps a single mutable Int value named rid in a data class.
 */
package com.valtaza.agent.api.data

data class openRed(var rid: Int)
