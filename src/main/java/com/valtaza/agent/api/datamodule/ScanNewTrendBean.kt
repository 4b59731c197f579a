/*
 * Holds nullable new totals, overall scan totals and a mutable list of scan data.
 */
package com.valtaza.agent.api.datamodule

data class ScanNewTrendBean(

    var new_total: NewTotalBean?,

    var total: ScanTotalBean?,

    var list: MutableList<ScanDataListBean>?
)
