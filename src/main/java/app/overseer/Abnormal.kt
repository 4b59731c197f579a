/*
 * Immutable value pairing a title with a reason, with generated equality.
 */
package app.overseer

data class Abnormal(val title: String, val reason: String)
