/*
 * Pairs a list of AssociatedStoreData rows with one AssociatedStoreTotal summary, and neither may
 * be null.
 */
package com.valtaza.agent.api.data

data class ShopTaskReset(
    var list: List<AssociatedStoreData>,
    var total: AssociatedStoreTotal,
)
