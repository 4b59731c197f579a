package com.valtaza.agent.modules

/**
 * Pairs a nullable total with a nullable list of entries; both fields are reassignable.
 */
data class ZM(var total: TotalData?, var list: List<ListData>?)
