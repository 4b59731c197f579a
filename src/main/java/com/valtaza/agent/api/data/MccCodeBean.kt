/*
 * Mutable data class holding three pairs of nullable code and text strings.
 */
package com.valtaza.agent.api.data

data class MccCodeBean(
    var mccCode: String?,
    var mccText: String?,
    var fatherCode: String?,
    var fatherText: String?,
    var grandpaCode: String?,
    var grandpaText: String?
)
