package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetDealerState

/**
 * Top-level references to the dealer asset screen's title and assets, shared by their readers.
 */
internal val textStateRef = TakePhotoAssetDealerState::title

internal val AssetsStateRef = TakePhotoAssetDealerState::assets
