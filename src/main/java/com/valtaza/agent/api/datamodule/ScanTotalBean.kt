package com.valtaza.agent.api.datamodule

/**
 * Scan times (…q) and scan quantities (…s) come as matching first, second and third-plus triples.
 */
data class ScanTotalBean(
    //首扫次数
    var bsbq:Int,
    //复扫次数
    var bn1sbq:Int,
//3扫及以上次数
    var bn2sbq:Int,

    //首扫数量
    var bsbs:Int,
    //复扫数量
    var bn1sbs:Int,
    //3扫及以上
    var bn2sbs:Int,

)
