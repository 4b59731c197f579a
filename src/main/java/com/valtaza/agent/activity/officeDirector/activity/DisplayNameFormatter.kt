/*
 * Turns an IconItem into its name, giving empty text when name is null.
 */
package com.valtaza.agent.activity.officeDirector.activity

import com.valtaza.agent.modules.IconItem

object DisplayNameFormatter : (IconItem) -> CharSequence {
    override fun invoke(yValue: IconItem): CharSequence = yValue.name.orEmpty()

}
