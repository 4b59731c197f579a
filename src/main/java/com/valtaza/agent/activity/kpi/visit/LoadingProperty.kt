package com.valtaza.agent.activity.kpi.visit

import evvonor.LostVisitState

/**
 * Property reference selecting the loading flag from LostVisitState.
 */
val LoadingProperty = LostVisitState::loading
