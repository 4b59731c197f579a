/*
 * Carries next and limit integers, the same pair NewsData holds beside its list.
 */
package com.valtaza.agent.api.data

data class NewsRequest(var next: Int, var limit: Int)
