/*
 * Carries eight nullable numbers, mixing Float and Int, each defaulting to null when absent.
 */
package com.valtaza.agent.modules

data class OrderDataNewResult(
    val ttq: Float? = null,
    val to: Int? = null,
    val tbs: Int? = null,
    val hnNumRel: Float? = null,
    val hn2NumRel: Float? = null,
    val zm3Num: Float? = null,
    val zm2Num: Int? = null,
    val zmFlavor: Float? = null,
)
