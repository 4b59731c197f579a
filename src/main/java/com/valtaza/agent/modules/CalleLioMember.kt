/*
 * Holds a nullable uid, name and is_leader, with is_leader stored as an Int.
 */
package com.valtaza.agent.modules

data class CalleLioMember(
    val uid: Int? = null,
    val name: String? = null,
    val is_leader: Int? = null
)
