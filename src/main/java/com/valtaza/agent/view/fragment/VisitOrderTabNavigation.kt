/*
 * Does the same tab selection as the online order cards, but with codes 011, 012 and 013 for types
 * 1 to 3, and does nothing for other types.
 */
package com.valtaza.agent.view.fragment

import com.valtaza.agent.api.data.CardItemModel

// Selects the visit order tab that belongs to the clicked card's type
class VisitOrderTabNavigation(
    private val model: CardItemModel,
    private val fragment: DealerSalespersonFragment
) : () -> Unit {
    override fun invoke() {
        // Both card sets write under the key polytechnic_navigation_tab, and their codes differ.
        // For example, a type 3 card here stores 013, where an online order card of type 3 stores
        // 003.
        when (model.type) {
            1 -> fragment.saveSelectedTab("polytechnic_navigation_tab",
                String::class.java, "011")
            2 -> fragment.saveSelectedTab("polytechnic_navigation_tab",
                String::class.java, "012")
            3 -> fragment.saveSelectedTab("polytechnic_navigation_tab",
                String::class.java, "013")
        }
    }
}
