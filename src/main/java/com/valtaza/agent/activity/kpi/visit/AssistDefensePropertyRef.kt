package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetState

/**
 * 对 TakePhotoAssetState.assistDefense 的属性引用
 */
@Suppress("UNUSED")
object AssistDefensePropertyRef {
    /**
     * A property reference only; reading a value requires passing a TakePhotoAssetState instance.
     */
    val assistDefenseRef = TakePhotoAssetState::assistDefense
}
