/*
 * Wraps a nullable DisUserCardNum in usable, so readers must handle null.
 */
package com.valtaza.agent.api.data

data class DisUserCardNumBean(
        var usable:DisUserCardNum?
)
