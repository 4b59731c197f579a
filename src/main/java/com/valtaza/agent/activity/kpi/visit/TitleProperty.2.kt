package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to TakePhotoAssetState.mTitle. A receiver of another type throws
 * ClassCastException.
 */
object TitleProperty : PropertyReference1Impl(
    TakePhotoAssetState::class.java, "mTitle", "getMTitle()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as TakePhotoAssetState).mTitle
}
