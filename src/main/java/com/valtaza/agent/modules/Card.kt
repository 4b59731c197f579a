/*
 * Holds fixed unused counts and a nullable exp_30_num; only the nullable AllCardBean in usable can
 * be reassigned.
 */
package com.valtaza.agent.modules

import com.valtaza.agent.api.data.AllCardBean

data class Card(
    val unused_num: Int,
    val hn_unused_num: Int,
    val zm_unused_num: Int,
    val exp_30_num: Int?,
    var usable: AllCardBean?
)
