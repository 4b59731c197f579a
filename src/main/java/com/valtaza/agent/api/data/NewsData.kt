/*
 * Holds a non-null mutable list of news items alongside next and limit integers.
 */
package com.valtaza.agent.api.data

data class NewsData(var list: MutableList<NewsBean>, var next: Int, var limit: Int)
