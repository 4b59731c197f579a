package com.valtaza.agent.activity.overseer

import com.valtaza.agent.api.datamodule.VisitItem
import overseer.OverseerStoreSituationState
import kotlin.reflect.KProperty1

/**
 * 布局摄影cv列表属性
 * @ClassName LayoutPhotographyCvListProperty
 */
val LayoutPhotographyCvListProperty: KProperty1<OverseerStoreSituationState, List<VisitItem>> =
    OverseerStoreSituationState::layoutPhotographyCVList
