/*
 * Carries a stat period and start and end dates, each a non-null String.
 */
package com.valtaza.agent.api.datamodule

data class OrderTrendRequest(
    var stat_period: String,
    var start_date: String,
    var end_date: String
)
