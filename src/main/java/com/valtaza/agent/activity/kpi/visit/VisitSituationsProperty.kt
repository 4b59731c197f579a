/*
 * A property reference that reads the visitSituations list from StoreInfoTakePictureState.
 * ComposableContent builds one drop-down item for each entry in this list.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureState
import kotlin.jvm.internal.PropertyReference1Impl

object VisitSituationsProperty :
    PropertyReference1Impl(StoreInfoTakePictureState::class.java, "visitSituations", "getVisitSituations()Ljava/util/List;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as StoreInfoTakePictureState).visitSituations
    }
}
