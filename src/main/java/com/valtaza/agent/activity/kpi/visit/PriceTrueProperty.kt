package com.valtaza.agent.activity.kpi.visit

import evvonor.LostVisitState

/**
 * Property reference that collectAsState uses to read priceTrueModel.
 */
val PriceTrueProperty = LostVisitState::priceTrueModel
