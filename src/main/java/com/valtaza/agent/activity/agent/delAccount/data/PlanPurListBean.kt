/*
 * Immutable record holding an id, a num count and an optional PlanPurListSub list.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class PlanPurListBean(
        val id: Int,
        val num: Int,
        val sku_list: List<PlanPurListSub>?
)
