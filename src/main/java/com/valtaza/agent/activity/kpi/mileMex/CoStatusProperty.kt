/*
 * Gives a reference to the Boolean coStatus property of MileMexTakeSituationState, which can be
 * read on any state instance.
 */
package com.valtaza.agent.activity.kpi.mileMex

import kotlin.reflect.KProperty1

import app.visit2.MileMexTakeSituationState

/**
 * The property is inline with only a getter, so it has no backing field and each read evaluates
 * the property reference where it is used.
 */
internal inline val coStatusProperty: KProperty1<MileMexTakeSituationState, Boolean> get() = MileMexTakeSituationState::coStatus
