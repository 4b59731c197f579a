/*
 * A position-taking click callback that starts WebViewCITICActivity from the fragment, passing the
 * system message's url under the "protocol_url" key.
 */
package com.valtaza.agent.activity.overseer.leader

import android.content.Intent
import androidx.compose.runtime.State
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.api.data.ItemSystemMsg

/**
 * Opens the URL of the latest system message in [WebViewCITICActivity].
 */
class ProtocolUrlOpener(private val fragment: OverseerFeaturesFragment, private val state: State<ItemSystemMsg>) : ((Int) -> Unit) {

    override fun invoke(position: Int) {
        val intent = Intent(fragment.requireContext(), WebViewCITICActivity::class.java)
        // The !! throws if getSysMsg returns null, and a null url becomes an empty string.
        intent.putExtra("protocol_url", OverseerFeaturesFragment.getSysMsg(state)!!.url ?: "")
        fragment.startActivity(intent)
    }


}
