/*
 * Reference to the competitor dialog model; ScaffoldContentLambda reads its show flag and list
 * from it to drive the selection dialog.
 */
package com.valtaza.agent.activity.kpi.mileMex

import visit.MileMexInventoryState
import com.valtaza.agent.api.datamodule.CompetitorsModel
import kotlin.reflect.KProperty1

internal val CompetitorsModelDialogRef: KProperty1<MileMexInventoryState, CompetitorsModel> =
    MileMexInventoryState::competitorsModelDialog
