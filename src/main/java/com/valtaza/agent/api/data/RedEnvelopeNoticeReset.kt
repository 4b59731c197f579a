/*
 * Non-null money as Float, plus date and msg strings.
 */
package com.valtaza.agent.api.data

data class RedEnvelopeNoticeReset(
    var money: Float, var date: String, var msg: String
)
