/*
 * Serializable holder for a date range, its display text and selection settings.
 */
package com.valtaza.agent.api.datamodule

import java.io.Serializable

data class TimeDialogBean(
    var start_date: String,
    var end_date: String,
    var dateStr: String,
    var selectTimeType: Int = 0,
    var stat_period: String = "m",
    var tabType: Int = 0
) : Serializable
