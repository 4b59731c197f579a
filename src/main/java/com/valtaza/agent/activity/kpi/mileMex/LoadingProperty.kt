/*
 * Gives a reference to the Boolean loading property of MileMexTakeSituationState.
 */
package com.valtaza.agent.activity.kpi.mileMex

import kotlin.reflect.KProperty1

import app.visit2.MileMexTakeSituationState

internal inline val loadingProperty: KProperty1<MileMexTakeSituationState, Boolean> get() = MileMexTakeSituationState::loading
