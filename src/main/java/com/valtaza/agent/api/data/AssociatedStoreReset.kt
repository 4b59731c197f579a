/*
 * Carries one page of store results with totals and the next paging position.
 */
package com.valtaza.agent.api.data

data class AssociatedStoreReset(

    var list: List<AssociatedStoreData>,

    var total: AssociatedStoreTotal?,

    val update_time: String,

    var delay_note: String,

    var next: Int,

    var limit: Int = 10,

    )
