/*
 * Runs a first-page search when the keyboard's search action fires, dropping repeats within 500 ms
 * and any press made while a pull refresh is running.
 */
package com.valtaza.agent.activity.kpi.visit

import android.view.KeyEvent
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

// 监听搜索按钮点击事件
class SearchEditorActionListener(
    private var lastSearchTime: Long,
    private val fragment: VisitSupShopListFragment
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        view: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
            val currentTime = System.currentTimeMillis()
            // Example: a search ran at 1000 ms and the next press comes at 1400 ms; the gap is
            // 400, not over 500, so nothing loads.
            if (currentTime - lastSearchTime > 500) {
                lastSearchTime = currentTime
                val all_visit_srl1 =
                    fragment.requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
                if (!all_visit_srl1.isRefreshing) {
                    fragment.loadPage(1)
                    KeyboardUtils.hideSoftInput(fragment.requireActivity())
                }
            }
            // True is returned for every search action, even a dropped one, so the action counts
            // as handled.
            return true
        }
        return false
    }
}
