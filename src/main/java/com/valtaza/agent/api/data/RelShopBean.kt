/*
 * Groups three nullable bean lists, a required ReportTotalBean total and a nullable update_time
 * string.
 */
package com.valtaza.agent.api.data

data class RelShopBean(var rel_list : List<RelListBean>?,
                       var ex_list: List<ExListBean>?,
                       var box_list: List<BoxListBean>?,
                       var total: ReportTotalBean,
                       var update_time:String?)
