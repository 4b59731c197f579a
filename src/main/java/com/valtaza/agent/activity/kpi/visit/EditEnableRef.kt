package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetDealerState

/**
 * Top-level reference to editEnable, so every reader shares one selector for that field.
 */
internal val editEnableRef = TakePhotoAssetDealerState::editEnable
