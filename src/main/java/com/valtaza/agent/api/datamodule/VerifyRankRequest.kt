package com.valtaza.agent.api.datamodule

/**
 * 核销排行
 */
data class VerifyRankRequest(
    var type : Int,
    var start_date : String,
    var end_date : String,
    var sort_col : String,
    var sort_typ : String,
    var page_index : Int,
    var page_size : Int,
    var stat_period  : String,

)
