/*
 * One page of salesman rows with their totals, plus the next and limit values.
 */
package com.valtaza.agent.api.data

data class ReceiveStoreSituationResult(
    var list: List<ReceiveStoreSituation>,
    var total: ReceiveStoreSituationTotal,
    var next: Int,
    var limit: Int
)
