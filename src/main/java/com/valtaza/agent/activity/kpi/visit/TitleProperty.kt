/*
 * Property references that read the title string from two different state classes. TitleProperty
 * supplies the toolbar title in ComposableContent. Each object's get casts its receiver to its own
 * state class, so the two objects cannot be used in place of each other.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureState
import kotlin.jvm.internal.PropertyReference1Impl
import app.evvonor.TakePhotoAssetState

object TitleProperty : PropertyReference1Impl(StoreInfoTakePictureState::class.java, "title", "getTitle()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as StoreInfoTakePictureState).title
    }
}

/**
 * Property reference to TakePhotoAssetState.title. A receiver of another type throws
 * ClassCastException.
 */
object AssetTitleProperty : PropertyReference1Impl(
    TakePhotoAssetState::class.java, "title", "getTitle()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as TakePhotoAssetState).title
}
