/*
 * Groups a nullable list of balance entries with integer next and limit values and type options.
 */
package com.valtaza.agent.modules

data class BalanceBean(
    var list: List<BalanceListBean>?,
    var next: Int,
    var limit: Int,
    var type_options: List<TypeOptionsBean>
)
