package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Kotlin property reference to TakePhotoAssetState.assets. Any other receiver type makes get throw
 * ClassCastException.
 */
object AssetsProperty : PropertyReference1Impl(
    TakePhotoAssetState::class.java, "assets", "getAssets()Ljava/util/List;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as TakePhotoAssetState).assets
}
