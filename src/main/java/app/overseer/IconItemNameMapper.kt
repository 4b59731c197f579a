/*
 * Returns an IconItem's name as CharSequence; null names become an empty string.
 */
package app.overseer

import com.valtaza.agent.modules.IconItem

object IconItemNameMapper : kotlin.jvm.functions.Function1<IconItem, CharSequence> {
    override fun invoke(item: IconItem): CharSequence {
        return item.name ?: ""
    }
}
