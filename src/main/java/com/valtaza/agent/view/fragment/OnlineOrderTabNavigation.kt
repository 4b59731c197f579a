/*
 * Turns a card's type into a tab code and passes it, typed as String, to the fragment's
 * saveSelectedTab under the key polytechnic_navigation_tab. Types other than 1, 2 and 3 change
 * nothing.
 */
package com.valtaza.agent.view.fragment

import com.valtaza.agent.api.data.CardItemModel

// Selects the online order tab that belongs to the clicked card's type
class OnlineOrderTabNavigation(
    private val model: CardItemModel,
    private val fragment: DealerSalespersonFragment
) : () -> Unit {
    override fun invoke() {
        when (model.type) {
            // For example, a type 2 card stores 002.
            1 -> fragment.saveSelectedTab("polytechnic_navigation_tab",
                String::class.java, "001")
            2 -> fragment.saveSelectedTab("polytechnic_navigation_tab",
                String::class.java, "002")
            3 -> fragment.saveSelectedTab("polytechnic_navigation_tab",
                String::class.java, "003")
        }
    }
}
