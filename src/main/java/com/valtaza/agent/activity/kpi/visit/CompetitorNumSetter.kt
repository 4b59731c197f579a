/*
 * Stores typed text as the competitor's num, and non-numeric or null text stores null.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.activity.kpi.visit.model.CompetitorBean

class CompetitorNumSetter(
    private val model: CompetitorBean
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        model.num = text?.toIntOrNull()
    }
}
