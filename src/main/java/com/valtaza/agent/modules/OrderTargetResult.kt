/*
 * Holds num, target_num and diff_num as nullable text, plus an optional date list.
 */
package com.valtaza.agent.modules

data class OrderTargetResult(
    var num: String?,
    var target_num: String?,
    var diff_num: String?,
    var date: List<String>?
) {
}
