package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The shop records behind one cell of the inspection report: the period, the field worker (uid)
 * or outlet (office_id), the store channel, and a 1 on the column that was tapped. shop_id narrows
 * it to one store's steps.
 */
@Parcelize
data class ReportLogRecordReq(
    var uid: Int? = null,
    var start_time: String? = null,
    var end_time: String? = null,
    var office_id: Int? = null,
    var category: Int? = null,
    var pro_pur: Int? = null,
    var pro_dis: Int? = null,
    var pro_pur_dis: Int? = null,
    var sale_price: Int? = null,
    var risk_employee: Int? = null,
    var real_shop: Int? = null,
    var real_display: Int? = null,
    var real_order: Int? = null,
    var loss: Int? = null,
    var shop_id: Int? = null,
) : Parcelable
