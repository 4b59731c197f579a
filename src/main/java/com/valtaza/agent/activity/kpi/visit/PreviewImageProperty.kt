/*
 * Reference that selects previewImageModel from LostVisitState for state collection.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.LostVisitState

val PreviewImageProperty = LostVisitState::previewImageModel
