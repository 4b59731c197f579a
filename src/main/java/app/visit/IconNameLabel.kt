/*
 * Function object that returns an IconItem's name, or an empty string when the name is null.
 */
package app.visit

import com.valtaza.agent.modules.IconItem

object IconNameLabel : Function1<IconItem, CharSequence> {
    override fun invoke(x: IconItem): CharSequence {
        return x.name ?: ""
    }
}
