/*
 * Maps an icon item to its name, or an empty sequence when there is no name.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.modules.IconItem

object IconNameSelector: (IconItem) -> CharSequence {
    override fun invoke(goods: IconItem): CharSequence {
        return goods?.name.orEmpty()
    }

}
