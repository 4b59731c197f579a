/*
 * Same mapping as IconNameLabel: the IconItem's name, or empty text when null.
 */
package app.visit

import com.valtaza.agent.modules.IconItem

object IconNameLabelAlt : Function1<IconItem, CharSequence> {
    override fun invoke(x: IconItem): CharSequence {
        return x.name ?: ""
    }
}
