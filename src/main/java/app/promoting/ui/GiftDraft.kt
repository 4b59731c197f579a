/*
 * Immutable holder for a gift's name, before and after counts kept as strings, and an optional
 * give count.
 */
package app.promoting.ui

data class SomeonePromotingGiftDraft(
    val giftName: String = "",
    val beforeNum: String = "",
    val afterNum: String = "",
    val giveNum: Int? = null,
)
