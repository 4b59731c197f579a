package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Kotlin property reference to TakePhotoAssetState.list. Any other receiver type makes get throw
 * ClassCastException.
 */
object AssetsProperty : PropertyReference1Impl(
    TakePhotoAssetState::class.java, "list", "getList()Ljava/util/List;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as TakePhotoAssetState).list
}
