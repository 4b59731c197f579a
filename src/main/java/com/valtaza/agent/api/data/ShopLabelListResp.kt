/*
 * Response holding a nullable list of strings, so null differs from empty.
 */
package com.valtaza.agent.api.data

data class ShopLabelListResp(
    var list: List<String>?
)
