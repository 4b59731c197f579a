/*
 * Like ChartTrendBean, but its list holds ChartDataResp rows and update_time is read-only.
 */
package com.valtaza.agent.api.data

data class ChartTrendData(val update_time: String?, val date: List<String>?,
                          var list: List<ChartDataResp>)
