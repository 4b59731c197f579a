/*
 * Pairs a record id with a status value; both are mutable integers.
 */
package com.valtaza.agent.api.data

data class ScanShopAuthRequest(var id: Int, var status: Int)
