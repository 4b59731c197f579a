/*
 * Wraps a non-null mutable list of strings, so the list itself can never be null.
 */
package com.valtaza.agent.api.data

data class NewCancelBean(var list: MutableList<String>)
