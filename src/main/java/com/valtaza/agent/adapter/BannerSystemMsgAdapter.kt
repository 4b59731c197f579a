/*
 * Shows system message titles as text pages in a banner. onCreateHolder inflates
 * item_banner_system_msg and wraps it in TextBannerHolder, which looks up tv_content once.
 * onBindView then writes each item's title into that view.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.network.R
import com.valtaza.agent.api.data.ItemSystemMsg
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class BannerSystemMsgAdapter(data: List<ItemSystemMsg>) :
    BannerAdapter<ItemSystemMsg, BannerSystemMsgAdapter.TextBannerHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): TextBannerHolder {
        val view: View = BannerUtils.getView(parent, R.layout.item_banner_system_msg)
        return TextBannerHolder(view)
    }

    override fun onBindView(holder: TextBannerHolder, item: ItemSystemMsg, position: Int, size: Int) {
        // A null title shows as empty text. If tv_content was not found, the safe call skips the
        // update.
        holder.textView?.text = item.title ?:""
    }

    /**
     * 自定义ViewHolder
     */
    class TextBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set once in init, with a private setter so only the holder assigns it. It is null when
         * the inflated layout has no tv_content.
         */
        var textView: TextView? = null
            private set


        init {
            textView = itemView.findViewById(R.id.tv_content)
        }
    }
}
