/*
 * Opens MyMsgActivity from the fragment; requireContext means this may only run while the fragment
 * is attached.
 */
package com.valtaza.agent.activity.overseer.leader

import android.content.Intent
import com.valtaza.agent.activity.MyMsgActivity

internal class OpenMyMsgAction(
    private val fragment: OverseerFeaturesFragment
) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(), MyMsgActivity::class.java))
    }
}
