package com.valtaza.agent.activity.attendance

/**
 * Key selector that ignores its argument and returns null for every item.
 */
object NullKeyFunction : (Any?) -> Any? {
    override operator fun invoke(item: Any?) = null
}
