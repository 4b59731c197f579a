/*
 * Holds one nullable list of DeploySalesDate entries; null stays distinct from empty.
 */
package com.valtaza.agent.api.data

data class OutSalesList(
    var list:List<DeploySalesDate>?//供货码
)
