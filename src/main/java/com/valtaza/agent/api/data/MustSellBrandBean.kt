/*
 * Holds a nullable brand name, a non-null spo_no and a mutable selection flag.
 */
package com.valtaza.agent.api.data

data class MustSellBrandBean(var brand_name: String?, var spo_no: String, var isSelect: Boolean)
