/*
 * A function object that returns AgentApiRepository.getInstance() each time it is invoked.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import app.repository.AgentApiRepository

object ApiServiceProvider : () -> AgentApiRepository {
    override fun invoke(): AgentApiRepository = AgentApiRepository.getInstance()
}
