/*
 * Groups required start date, end date and stat_period strings, with no defaults.
 */
package com.valtaza.agent.api.datamodule

data class TimeLimitRequest (
    var start_date: String,
    var end_date: String,
    var stat_period: String
)
