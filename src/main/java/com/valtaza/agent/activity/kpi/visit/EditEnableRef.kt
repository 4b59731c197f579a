package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetDealerState

/**
 * Top-level reference to editable, so every reader shares one selector for that field.
 */
internal val editEnableRef = TakePhotoAssetDealerState::editable
