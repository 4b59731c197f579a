/*
 * Groups a required AgentActListBean list with nullable strings, an Int status, and optional
 * nested lists and total.
 */
package com.valtaza.agent.api.data

data class AgentActDetailsResp (
  val list: MutableList<AgentActListBean>,
  var title:String?,
  var file_url:String?,
  var start_time:String?,
  var end_time:String?,
  var status:Int,
  var pur_dis_list:MutableList<PurDisTaskListBean>?,
  var dis_list:MutableList<DisIndexBean>?,
  var total: ShopProTotalBean?
)
