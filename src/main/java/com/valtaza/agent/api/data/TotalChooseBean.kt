/*
 * Holds a single mutable award_num, which may be null.
 */
package com.valtaza.agent.api.data

data class TotalChooseBean(
    var award_num: Int?
)
