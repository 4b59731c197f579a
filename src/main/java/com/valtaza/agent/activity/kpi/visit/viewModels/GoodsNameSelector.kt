/*
 * Maps a goods item to its name, or to an empty string when the name is null.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.modules.IconItem

internal val GoodsNameSelector: (IconItem) -> CharSequence = { goods -> goods.name.orEmpty() }
