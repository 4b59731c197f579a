/*
 * One page of list items with totals, the next value and optional award goods.
 */
package com.valtaza.agent.api.data

data class EventDataResp(
    var list: List<EvenExerciseData>?,
    var total: TotalEvenData?,
    var next: Int,
    var award_goods_list: List<AwardShopBean>? = null
)
