/*
 * Reads the mVisitRecord flag from a StoreInfoTakePictureState.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureState

object VisitRecordProperty { fun get(state: StoreInfoTakePictureState): Boolean { return state.mVisitRecord } }
