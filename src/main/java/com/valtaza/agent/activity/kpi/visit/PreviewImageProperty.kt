package com.valtaza.agent.activity.kpi.visit

import evvonor.LostVisitState

/**
 * Property reference selecting previewImageModel from LostVisitState, for reading preview state.
 */
val PreviewImageProperty = LostVisitState::previewImageModel
