/*
 * Fetches the nullable stored integer from PrefsCache afresh on each call.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.utils.PrefsCache as AgentPrefs

object StoredIntSupplier : () -> Int? {
    override fun invoke(): Int? {
        return AgentPrefs.getStoredInt()
    }

}
