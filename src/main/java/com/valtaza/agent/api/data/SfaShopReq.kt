/*
 * Mutable request pair of id and qr strings, both required and non-null at construction.
 */
package com.valtaza.agent.api.data

data class SfaShopReq(var id:String,var qr:String)
