/*
 * Pairs a nullable total with a nullable read-only list of picture-and-name entries.
 */
package com.valtaza.agent.api.data

data class MyTopBean(var total: DataTotalBean?, var list: List<MyTopListBean>?)
