/*
 * Wraps a list of Office values that may be absent, null by default.
 */
package com.valtaza.agent.modules

data class OfficeResult(val list: List<Office>? = null)
