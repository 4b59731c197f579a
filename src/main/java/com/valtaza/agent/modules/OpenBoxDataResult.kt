/*
 * Holds box-opening and new-customer counts as nullable integers.
 */
package com.valtaza.agent.modules

/**
 * Every field defaults to null, so an unset count stays distinct from zero.
 */
data class OpenBoxDataResult(
    val openCustomerNum: Int? = null,           //新开客户数
    val openCustomerNd1Num: Int? = null,        //新开ND1客户数
    val openCustomerNd2Num: Int? = null,        //新开ND2客户数
    val totalOpenBoxNum: Int? = null,             //开箱总数
    val bn1sbq: Int? = null,
    val bn2sbq: Int? = null,
)
