/*
 * Bundles a list of DistributorInfo with non-null next and limit integers.
 */
package com.valtaza.agent.modules

data class OrderUserReset(
    var list: List<DistributorInfo>,
    var next: Int,
    var limit: Int
) {
}
