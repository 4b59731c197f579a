/*
 * Runs a fresh page-1 search when the keyboard's search key is pressed, limited to one search
 * every 500 ms. The last accepted time lives in a LongRef shared with the activity, and the search
 * is skipped while a pull-to-refresh is running.
 */
package com.valtaza.agent.activity.agent

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import kotlin.jvm.internal.Ref

class SearchEditorActionListener(
    private val ref: Ref.LongRef,
    private val activity: OfflineCashPrizeActivity
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val currentTimeMillis = System.currentTimeMillis()
            // Presses within 500 ms of the last accepted search are dropped, and only accepted
            // presses update the stored time.
            if (currentTimeMillis - ref.element > 500) {
                ref.element = currentTimeMillis
                if (!activity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isRefreshing) {
                    activity.loadPoints(pageNum = 1)
                    KeyboardUtils.hideSoftInput(activity)
                }
            }
            // The search action is always consumed, even when throttled; other actions return
            // false so the default handling applies.
            return true
        }
        return false
    }
}
