/*
 * Holds a single plate_no string, which defaults to null when not supplied.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class PlateOcrResult(
    val plate_no: String? = null,
)
