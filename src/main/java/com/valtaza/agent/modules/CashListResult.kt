/*
 * Bundles a nullable list, total and user with non-null next and limit integers.
 */
package com.valtaza.agent.modules

data class CashListResult (
    var list:List<CashList>?,
    var total: CashStr?,
    var user:User?,
    var next:Int,
    var limit:Int
)
