/*
 * Wraps a single non-null integer condition and has no other fields.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class SwitchConditionBody(
    val condition: Int
)
