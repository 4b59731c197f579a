/*
 * Starts StoreActivityDataActivity from the fragment. Because it calls requireContext, it must
 * only be invoked while the fragment is attached.
 */
package com.valtaza.agent.activity.overseer.leader

import android.content.Intent
import com.valtaza.agent.activity.agent.StoreActivityDataActivity

internal class StoreDataAction(
    private val fragment: OverseerFeaturesFragment
) : () -> Unit {
    override fun invoke() = fragment.startActivity(
        Intent(fragment.requireContext(), StoreActivityDataActivity::class.java)
    )
}
