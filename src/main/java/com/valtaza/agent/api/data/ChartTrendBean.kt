/*
 * Pairs an update time and date labels with ChartDataBean entries.
 */
package com.valtaza.agent.api.data

data class ChartTrendBean(var update_time: String?, val date: List<String>?,
                          var list: List<ChartDataBean>)
