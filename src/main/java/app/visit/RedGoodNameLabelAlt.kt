/*
 * Same mapping as RedGoodNameLabel: the RedGood's name, returned as is.
 */
package app.visit

import com.valtaza.agent.activity.kpi.visit.model.RedGood

object RedGoodNameLabelAlt : Function1<RedGood, CharSequence> {
    override fun invoke(x: RedGood): CharSequence {
        return x.name
    }
}
