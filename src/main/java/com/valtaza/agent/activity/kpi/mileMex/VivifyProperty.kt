/*
 * Gives a reference to the nullable vivify property of MileMexTakeSituationState, typed as
 * VisitNoodles like coVivify.
 */
package com.valtaza.agent.activity.kpi.mileMex

import com.valtaza.agent.api.datamodule.VisitNoodles

import kotlin.reflect.KProperty1

import app.visit2.MileMexTakeSituationState

internal inline val vivifyProperty: KProperty1<MileMexTakeSituationState, VisitNoodles?> get() = MileMexTakeSituationState::vivify
