/*
 * Wraps a nullable list of HotRegList entries, so callers must handle both a missing list and an
 * empty one.
 */
package com.valtaza.agent.api.data

data class HotRegionBean(var list: List<HotRegList>?)
