/*
 * Reads the assist-defense flag from a StoreInfoTakePictureState, either directly through get or
 * through a reusable property reference.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureState

import kotlin.reflect.KProperty1

object AssistDefenseProperty {
    fun get(state: StoreInfoTakePictureState): Boolean { return state.assistDefense }

    val ASSIST_DEFENSE: KProperty1<StoreInfoTakePictureState, Boolean> =
        StoreInfoTakePictureState::assistDefense
}
