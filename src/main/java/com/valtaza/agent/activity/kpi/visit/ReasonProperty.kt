/*
 * Reference that selects reason from LostVisitState for state collection.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.LostVisitState

val ReasonProperty = LostVisitState::reason
