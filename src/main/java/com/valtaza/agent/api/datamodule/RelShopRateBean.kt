/*
 * Pairs a nullable RateTotalBean with a nullable RetaBean, so either part may be absent.
 */
package com.valtaza.agent.api.datamodule

data class RelShopRateBean(
    var total: RateTotalBean?,
    var rate: RetaBean?

)
