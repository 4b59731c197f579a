/*
 * A click callback taking a position that sends the system message from the fragment's state
 * either to a web view or to a details screen, both started from the fragment.
 */
package com.valtaza.agent.activity.overseer.leader

import android.content.Intent
import androidx.compose.runtime.State
import com.valtaza.agent.activity.SystemMsgDetailsActivity
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.api.data.ItemSystemMsg

class MessageClickHandler(private val fragment: OverseerFeaturesFragment, private val state: State<ItemSystemMsg>) : ((Int) -> Unit) {

    /**
     * If getSysMsg returns null, the first !! throws before any screen is started.
     */
    override fun invoke(position: Int) {
        // Type 1 loads the message url in WebViewCITICActivity; any other type opens
        // SystemMsgDetailsActivity with the message's id.
        if (OverseerFeaturesFragment.getSysMsg(state)!!.type == 1) {
            //外链
            val intent = Intent(fragment.requireContext(), WebViewCITICActivity::class.java)
            // A null url is sent as an empty string.
            intent.putExtra("protocol_url", OverseerFeaturesFragment.getSysMsg(state)!!.url ?: "")
            fragment.startActivity(intent)
        } else {
            SystemMsgDetailsActivity.start(fragment.requireActivity(), OverseerFeaturesFragment.getSysMsg(state)!!.id)
        }
    }


}
