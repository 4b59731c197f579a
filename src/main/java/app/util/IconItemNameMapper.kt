/*
 * Maps an IconItem to its name, or to an empty string when the name is null.
 */
package app.util

import com.valtaza.agent.modules.IconItem

object IconItemNameMapper : (IconItem) -> CharSequence {
    override fun invoke(value: IconItem): CharSequence = value.name ?: ""
}
