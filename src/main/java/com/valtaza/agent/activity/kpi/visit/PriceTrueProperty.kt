/*
 * Reference that selects priceTrueModel from LostVisitState for state collection.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.LostVisitState

val PriceTrueProperty = LostVisitState::priceTrueModel
