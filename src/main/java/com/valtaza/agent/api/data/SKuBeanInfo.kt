/*
 * Pairs a required id and nullable name with two selection flags, both defaulting to false.
 */
package com.valtaza.agent.api.data

data class SKuBeanInfo(var id: String, var name: String?, var isSelect: Boolean = false, var isSelected: Boolean = false)
