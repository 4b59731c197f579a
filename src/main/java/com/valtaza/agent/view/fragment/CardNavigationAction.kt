/*
 * Maps a card's numeric type to a screen and starts it with an Intent built from the fragment's
 * context. Types 1 to 4 each open a different activity, and any other type does nothing.
 */
package com.valtaza.agent.view.fragment

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.activity.checkStore.salesman.OfflineStoreSalesmanActivity
import com.valtaza.agent.activity.checkStore.salesman.RelatedStoresSalesmanActivity
import com.valtaza.agent.activity.secondarypage.AgentSalesmanListActivity
import com.valtaza.agent.activity.statistics.AssociatedStoreTaskDPActivity
import com.valtaza.agent.api.data.CardItemModel

// Opens the screen that belongs to the clicked card's type
class CardNavigationAction(
    private val model: CardItemModel,
    private val fragment: DealerSalespersonFragment
) : () -> Unit {
    override fun invoke() {
        when (model.type) {
            1 -> {
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the click arrives.
                val intent = Intent(fragment.requireContext(), AgentSalesmanListActivity::class.java).apply {
                    // Only the type 1 screen gets an extra: a Bundle holding the int 1 under the
                    // key _index.
                    putExtras(Bundle().apply { putInt("_index", 1) })
                }
                // The Intent is started as given, and no result is requested back.
                ActivityUtils.startActivity(intent)
            }
            2 -> {
                val intent = Intent(fragment.requireContext(), AssociatedStoreTaskDPActivity::class.java)
                ActivityUtils.startActivity(intent)
            }
            3 -> {
                ActivityUtils.startActivity(
                    Intent(fragment.requireContext(), RelatedStoresSalesmanActivity::class.java)
                )
            }
            4 -> {
                ActivityUtils.startActivity(
                    Intent(fragment.requireContext(), OfflineStoreSalesmanActivity::class.java)
                )
            }
        }
    }
}
