/*
 * Exposes references to the loading flag of three state types. The first uses the :: syntax, and
 * the other two subclass PropertyReference1Impl by hand, giving the JVM getter signature.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.LostVisitState
import app.evvonor.StoreInfoTakePictureState
import kotlin.jvm.internal.PropertyReference1Impl
import app.evvonor.TakePhotoAssetState

val LoadingProperty = LostVisitState::loading

object StoreInfoLoadingProperty : PropertyReference1Impl(StoreInfoTakePictureState::class.java, "loading", "getLoading()Z", 0) {
    /**
     * A receiver of any other type throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as StoreInfoTakePictureState).loading
    }
}

// Property reference to TakePhotoAssetState.loading
object AssetLoadingProperty : PropertyReference1Impl(TakePhotoAssetState::class.java, "loading", "getLoading()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as TakePhotoAssetState).loading
    }
}
