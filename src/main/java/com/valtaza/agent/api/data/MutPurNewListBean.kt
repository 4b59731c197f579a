/*
 * Holds need_num, completed_num, awarded_num and status for one pro_id and pur_id pair.
 */
package com.valtaza.agent.api.data

data class MutPurNewListBean(
	var pro_id: Int,
	var pur_id: Int,
	var pur_name: String?,
	var need_num: Int,
	var completed_num: Int,
	var awarded_num: Int,
	var status: Int
)
