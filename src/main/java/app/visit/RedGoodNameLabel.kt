/*
 * Function object that returns a RedGood's name unchanged as label text.
 */
package app.visit

import com.valtaza.agent.activity.kpi.visit.model.RedGood

object RedGoodNameLabel : Function1<RedGood, CharSequence> {
    override fun invoke(x: RedGood): CharSequence {
        return x.name
    }
}
