/*
 * Pairs an integer id with a name that may be null.
 */
package com.valtaza.agent.api.data

data class HotRegList(
    var id: Int,
    var name: String?
)
