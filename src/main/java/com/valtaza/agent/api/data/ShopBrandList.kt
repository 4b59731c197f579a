/*
 * Bundles a product bean, nullable total and s_list, and non-null pur_list.
 */
package com.valtaza.agent.api.data

data  class  ShopBrandList (
  var pro: OrderProBean,
  var total: BandShopTotalBean?,
  var s_list:List<OrderDisIllList>? ,
  var pur_list:List<OrderPurList>,
)
