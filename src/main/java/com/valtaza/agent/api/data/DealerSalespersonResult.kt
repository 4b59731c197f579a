/*
 * Plain counts holder that is not parcelable, so it cannot be passed through a Bundle as is; each
 * count is null unless set.
 */
package com.valtaza.agent.api.data

data class DealerSalespersonResult(
  val pending_shop_num: Int? = null,//待拜访经销商数量
  val relation_shop_num: Int? = null,//已关联经销商数量
  val no_relation_shop_num: Int? = null,//未关联经销商数量
  val pending_offline_shop_num: Int? = null,//待线下揽收设备数量
)
