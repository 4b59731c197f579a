/*
 * Holds two non-nullable integer counts, with data-class equality over both.
 */
package com.valtaza.agent.api.data

data class DisMitIllList(var need_num:Int,var pur_award_num:Int)
