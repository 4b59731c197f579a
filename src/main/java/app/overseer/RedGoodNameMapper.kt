/*
 * Function object returning a RedGood's name unchanged as a CharSequence.
 */
package app.overseer

import com.valtaza.agent.activity.kpi.visit.model.RedGood

object RedGoodNameMapper : kotlin.jvm.functions.Function1<RedGood, CharSequence> {
    override fun invoke(red: RedGood): CharSequence {
        return red.name
    }
}
