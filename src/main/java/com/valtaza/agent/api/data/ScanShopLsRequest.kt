/*
 * Pairs two required strings, fMerchantId and sid, and neither accepts null.
 */
package com.valtaza.agent.api.data

data class ScanShopLsRequest(var fMerchantId: String, var sid: String)
