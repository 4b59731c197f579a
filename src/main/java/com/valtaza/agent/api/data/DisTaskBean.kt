/*
 * Carries completed and needed counts, nullable status text and shop number, a rate and award
 * count.
 */
package com.valtaza.agent.api.data

data class DisTaskBean(
        var completed_num: Int,
        var need_num: Int,
        var status_text: String?,
        var shop_num: Int?,
        var dis_rate: Float,
        var dis_award_num: Int)
