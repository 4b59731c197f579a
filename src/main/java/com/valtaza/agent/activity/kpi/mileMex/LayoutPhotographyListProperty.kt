/*
 * Gives a reference to the nullable layoutPhotographyList of MileMexTakeSituationState, typed as a
 * list of unknown elements.
 */
package com.valtaza.agent.activity.kpi.mileMex

import kotlin.reflect.KProperty1

import app.visit2.MileMexTakeSituationState

internal inline val layoutPhotographyListProperty: KProperty1<MileMexTakeSituationState, List<*>?> get() = MileMexTakeSituationState::layoutPhotographyList
