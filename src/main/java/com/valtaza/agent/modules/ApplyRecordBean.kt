/*
 * Holds one apply record: integer id and sum, with nullable time and name strings.
 */
package com.valtaza.agent.modules

data class ApplyRecordBean(
    var id: Int,
    var time: String?,
    var name: String?,
    var sum: Int
)
