/*
 * Opens the system message the banner is currently showing, chosen from a shared list and index. A
 * message of type 1 opens in a web view along with its URL and a token read from stored
 * preferences. Every other type opens a details screen by message id.
 */
package com.valtaza.agent.activity.overseer.leader

import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.valtaza.agent.activity.SystemMsgDetailsActivity
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.api.data.ItemSystemMsg
import storage.SpHelper
import config.ServerUrls

internal class OpenSystemMsgAction(
    private val fragment: OverseerFeaturesFragment,
    private val list: State<List<ItemSystemMsg>>,
    private val index: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The index may run past a list that shrank since the last tick, so it wraps as the
        // banner's text does.
        val msg = list.value.let { it[index.value % it.size] }
        if (msg.type == 1) {
            val intent = Intent(fragment.requireContext(), WebViewCITICActivity::class.java)
            // A null URL is sent as an empty string, not left out.
            intent.putExtra("protocol_url", msg.url ?: "")
            // The stored token is cast to a nullable String, so a missing value is sent as null.
            intent.putExtra("web_data_token", SpHelper.get<Any>(ServerUrls.tokenKey()) as String?)
            fragment.startActivity(intent)
        } else {
            SystemMsgDetailsActivity.start(fragment.requireActivity(), msg.id)
        }
    }
}
