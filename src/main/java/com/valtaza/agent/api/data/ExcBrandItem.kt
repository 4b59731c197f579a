/*
 * Describes one brand by id, icon, name and counts. Every field defaults to null, so any may be
 * absent. The lh_ and cp_ groups mirror each other, with three string counts and one Int jl_count.
 */
package com.valtaza.agent.api.data

data class ExcBrandItem(
    val brand: Int? = null,
    val brand_icon: String? = null,
    val brand_name: String? = null,
    val num: String? = null,
    val lh_all_num: String? = null,
    val lh_num: String? = null,
    val lh_ex_num: String? = null,
    val lh_jl_count: Int? = null,
    val cp_all_num: String? = null,
    val cp_num: String? = null,
    val cp_ex_num: String? = null,
    val cp_jl_count: Int? = null
) {
}
