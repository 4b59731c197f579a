/*
 * Maps a RedGood to its name as a character sequence, without any fallback.
 */
package app.evvonor

import com.valtaza.agent.activity.kpi.visit.model.RedGood

object RedGoodNameMapperC : ((RedGood) -> CharSequence) {
  override fun invoke(x: RedGood): CharSequence = x.name
}
