/*
 * Gives a reference to the nullable String title property of MileMexTakeSituationState.
 */
package com.valtaza.agent.activity.kpi.mileMex

import kotlin.reflect.KProperty1

import app.visit2.MileMexTakeSituationState

internal inline val titleProperty: KProperty1<MileMexTakeSituationState, String?> get() = MileMexTakeSituationState::title
