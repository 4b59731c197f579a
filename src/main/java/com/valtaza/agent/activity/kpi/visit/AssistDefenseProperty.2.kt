package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureState

import kotlin.reflect.KProperty1

object AssistDefenseProperty {
    /**
     * The same property reference that VisitItemHandlers passes to collectState for assistDefense.
     */
    val ASSIST_DEFENSE: KProperty1<StoreInfoTakePictureState, Boolean> =
        StoreInfoTakePictureState::assistDefense
}
