/*
 * Maps an IconItem to its name, or an empty string when name is null.
 */
package com.valtaza.agent.activity.officeDirector.activity

import com.valtaza.agent.modules.IconItem

object IconItemNameMapper : (IconItem) -> CharSequence {
    override fun invoke(yValue: IconItem): CharSequence {
        return yValue.name?:""
    }
}
