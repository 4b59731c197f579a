/*
 * Holds five read-only nullable strings, each defaulting to null, so any may be omitted.
 */
package com.valtaza.agent.api.data

data class PriceTrueModel(
        val imageUrl: String? = null,
        val createTime: String? = null,
        val address: String? = null,
        val name: String? = null,
        val shop_name: String? = null)
