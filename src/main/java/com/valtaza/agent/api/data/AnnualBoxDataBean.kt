/*
 * Holds several integer counts of boxes, shops and targets, plus a float openBoxRate.
 */
package com.valtaza.agent.api.data

data class AnnualBoxDataBean(
    var nd1BoxNum: Int,
    var nd2BoxNum: Int,
    var openBoxRate: Float,
    var shopNum: Int,
    var targetNum: Int,
    var totalBoxNum: Int
)
