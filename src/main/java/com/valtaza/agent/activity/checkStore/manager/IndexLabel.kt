/*
 * Wraps an integer index and returns its decimal string when invoked.
 */
package com.valtaza.agent.activity.checkStore.manager

internal class IndexLabel(
    private val index: Int,
) {
    operator fun invoke(): String =
        index.toString()
}
