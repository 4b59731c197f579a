/*
 * One label/value cell, where isEmpty marks a blank spacer cell in a group.
 */
package app.reward.verify

data class RewardTotal(
	val label: String = "",
	val value: String = "",
	val isEmpty: Boolean = false
)
