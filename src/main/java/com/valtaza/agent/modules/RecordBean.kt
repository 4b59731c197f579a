/*
 * Holds one page of record entries plus next and limit paging values.
 */
package com.valtaza.agent.modules

data class RecordBean(
    var list: List<RecordListBean>?,
    var next: Int,
    var limit: Int,
)
