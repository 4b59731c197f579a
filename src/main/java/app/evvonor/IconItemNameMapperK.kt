/*
 * Maps an IconItem to its name, using an empty string when the name is null.
 */
package app.evvonor

import com.valtaza.agent.modules.IconItem

object IconItemNameMapperK : ((IconItem) -> CharSequence) {
  override fun invoke(x: IconItem): CharSequence = x.name ?: ""
}
