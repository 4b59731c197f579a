/*
 * Holds one shop's ids, contact and name fields, integer status codes and an optional CashDisBean;
 * CheckShopCashListResult returns lists of these.
 */
package com.valtaza.agent.modules

import com.valtaza.agent.api.data.CashDisBean

data class CheckShopCash (
    var id :Int,
    var shop_id :Int,
    var mobile :String?,
    var shop_name :String?,
    var picture:String?,
    var shop_type :Int,
    var cash_status: Int,
    var fee_status: Int,
    var grade: Int,
    var check_status: Int,
    var name :String?,
    var cash:CashDisBean?
)
