/*
 * Carries a single non-null integer shop_id, which has no default value.
 */
package com.valtaza.agent.api.data

data class AnnualDataRequest(
    var shop_id: Int,
)
