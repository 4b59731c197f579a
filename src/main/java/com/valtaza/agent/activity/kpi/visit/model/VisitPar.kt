/*
 * Three optional visit, shop and record values that can be passed in an Intent or Bundle.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VisitPar(
        val visit_id: Int? = null,
        var shop_id: Int? = null,
        val is_record: Int? = null
) : Parcelable
