/*
 * Gives an icon item's name, or an empty string when the name is null.
 */
package app.visit

import com.valtaza.agent.modules.IconItem

internal val IconItemNameSelector: (IconItem) -> CharSequence = { x ->
    x.name ?: ""
}
