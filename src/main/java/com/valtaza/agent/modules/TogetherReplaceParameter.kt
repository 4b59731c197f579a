/*
 * Wraps a non-null list of TogetherReplace entries as one parameter.
 */
package com.valtaza.agent.modules

data class TogetherReplaceParameter(
    val cans: List<TogetherReplace>
)
