package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalStoreSituationState

/**
 * 拜访记录引用
 */
val VisitRecordReference = TerminalStoreSituationState::mVisitRecord
