/*
 * Shared property selector for the loading flag of TakePhotoAssetDealerState.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetDealerState

internal val loadingRef = TakePhotoAssetDealerState::loading
