/*
 * Holds an optional mutable list of strings under one property.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class SkuImg(var sku_img: MutableList<String>? = null)
