/*
 * Holds one row of scan statistics: five nullable period labels from year down to day, then twenty
 * non-null integer counts.
 */
package com.valtaza.agent.api.datamodule

data class ScanDataListBean(
    /* 年 */
    var year: String?,
    /* 季度 */
    var quarter: String?,
    /* 月 */
    var month: String?,
    /* 周 */
    var week: String?,
    /* 天 */
    var day: String?,

    var bsbq: Int,
    var bi1sbq: Int,
    var bi2sbq: Int,
    var bi3sbq: Int,
    var bn1sbq: Int,
    var bn1i1sbq: Int,
    var bn1i2sbq: Int,
    var bn1i3sbq: Int,
    var bn2sbq: Int,
    var bn2i1sbq: Int,

    var bsbs: Int,
    var bi1sbs: Int,
    var bi2sbs: Int,
    var bi3sbs: Int,
    var bn1sbs: Int,
    var bn1i1sbs: Int,
    var bn1i2sbs: Int,
    var bn1i3sbs: Int,
    var bn2sbs: Int,
    var bn2i1sbs: Int
)
