/*
 * Pairs a pro_id with a sort value, with office_id optional and null by default.
 */
package com.valtaza.agent.modules

data class OfficeStatSortParameter(var pro_id: Int, var sort: Int, val office_id: Int? = null)
