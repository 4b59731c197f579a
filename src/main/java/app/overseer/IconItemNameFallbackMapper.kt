/*
 * Maps an IconItem to its name, giving an empty string when null.
 */
package app.overseer

import com.valtaza.agent.modules.IconItem

object IconItemNameFallbackMapper : kotlin.jvm.functions.Function1<IconItem, CharSequence> {
    override fun invoke(item: IconItem): CharSequence {
        return item.name ?: ""
    }
}
