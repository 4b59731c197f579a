package com.valtaza.agent.activity.overseer

import overseer.OverseerStoreSituationState
import app.visit2.DisplayItem
import kotlin.reflect.KProperty1

/**
 * 拍摄学面记录属性
 * @ClassName PhotographyNoodlesProperty
 */
val PhotographyNoodlesProperty: KProperty1<OverseerStoreSituationState, List<DisplayItem>> =
    OverseerStoreSituationState::layoutPhotographyNoodlesListCvNew
