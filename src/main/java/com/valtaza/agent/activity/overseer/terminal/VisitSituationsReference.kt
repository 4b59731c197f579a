package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalStoreSituationState

/**
 * 情境列表引用
 */
val VisitSituationsReference = TerminalStoreSituationState::visitSituations
