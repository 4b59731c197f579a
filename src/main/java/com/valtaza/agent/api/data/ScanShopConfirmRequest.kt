/*
 * Carries one non-null integer sid, so building it always requires a value.
 */
package com.valtaza.agent.api.data

data class ScanShopConfirmRequest(var sid: Int)
