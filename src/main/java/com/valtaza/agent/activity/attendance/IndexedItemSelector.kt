/*
 * Maps a list index to a key by applying keySelector to the section at that index; an out-of-range
 * index throws.
 */
package com.valtaza.agent.activity.attendance

import com.valtaza.agent.modules.ClockInTimeRecord

class IndexedItemSelector(
    private val keySelector: (Any?) -> Any?,
    private val items: List<Pair<String, List<ClockInTimeRecord>>>
) : (Int) -> Any? {
    override operator fun invoke(index: Int) = keySelector(items[index])
}
