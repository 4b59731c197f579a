/*
 * Carries a mutable pro_id and an optional office_id that defaults to null.
 */
package com.valtaza.agent.modules

data class OfficeStatParameter(var pro_id: Int, val office_id: Int? = null)
