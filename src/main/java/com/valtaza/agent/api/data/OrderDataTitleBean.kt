/*
 * Pairs a title that may be null with non-null display text.
 */
package com.valtaza.agent.api.data

data class OrderDataTitleBean(
    var title_name: String?,
    var numberDisplay: String
)
