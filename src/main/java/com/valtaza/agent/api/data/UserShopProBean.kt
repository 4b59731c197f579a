/*
 * Holds two nullable lists and two nullable rules, so any part may be absent.
 */
package com.valtaza.agent.api.data

data class UserShopProBean(
    var pur_list:List<PurListBean>?,
    var dis_list:List<DisListBean>?,
    var pur_rule:PurRuleBean?,
    var dis_rule:DisRuleBean?
)
