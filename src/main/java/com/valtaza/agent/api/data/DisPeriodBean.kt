/*
 * Immutable data class of four integers, compared field by field in equals.
 */
package com.valtaza.agent.api.data

data class DisPeriodBean (val week:Int,
                          val days:Int,
                          val need_num:Int,
                          val interval_days:Int)
