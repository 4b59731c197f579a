/*
 * Carries an activity's name, state, end date and scan details.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

data class InsideRCCodeInfo(
    val ActName: String?,
    val State: Int?,
    val StrState: String?,
    val ActEndDate: String?,
    val ScanInfo: ScanInfo?
) : Serializable
