/*
 * Holds one flat record per office under a pro_id: title, file_url, start and end times kept as
 * strings, type, the pur_ counts with completed_rate, user_sort and channels. uid defaults to 0,
 * status to 1 and channel_list to null.
 */
package com.valtaza.agent.modules

data class OfficeStatReset(

	var uid: Int = 0,

	var pro_id: Int,

	var title: String,

	var file_url: String,

	var start_time: String,

	var end_time: String,

	var type: Int,

	var type_name: String?,

	var status: Int = 1,

	var office_id: Int,

	var office_name: String,

	var pur_num: Int,

	var pur_allotted_num: Int,

	var pur_completed_num: Int,

	var pur_pending_num: Int,

	/*
	完成度
	 */
	var completed_rate: Float,

	var pur_signed_num: Int,

	/*
	 * 排序
	 */
	var user_sort: Int,

	var shop_num: Int,

	var not_batch: Int,

	/*
已完成数量
 */
	var completed_num: Int,
	/*
	 1=是
	 0=否
	 */
	val is_allot_mit: Int?,

	val channel_list: List<Channel>? = null,

	)
