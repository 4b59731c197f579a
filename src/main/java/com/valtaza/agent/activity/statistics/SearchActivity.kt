/*
 * Shows a search screen with a saved keyword history and hands each search to a target chosen by
 * the launch type. The companion's start methods store the type and its extra parameter and pass
 * them in the Intent. onCreate reads them back into the instance fields, loads the saved history
 * and builds the tag views and listeners. A typed or tapped keyword is moved to the front of
 * history, the tags are rebuilt and the list is saved through PrefsCache. The keyword then either
 * opens ShopSearchActivity (type 0) or is posted through LiveDataBus or putSearchBean before the
 * screen closes.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import app.util.CommonUtils.checkActivity

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.order.event.putSearchBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PromptDialog
import com.valtaza.base.BaseActivity
import com.valtaza.network.LiveDataBus

import data.table.SearchKeywordAlias as SearchKeyword

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // The launch settings are stored in static companion fields and copied into the Intent, so each
    // instance keeps the values it was launched with.
    companion object SearchLauncher {


        /**
         * Sets only searchType, so searchTypeName and searchStatus keep whatever an earlier
         * startWithType or startWithStatus call stored, because the companion fields are never
         * reset.
         */
        fun start(activity: Context, searchType: Int = 0) {
            this.searchType = searchType
            activity.startActivity(launchIntent(activity))
        }

        /**
         * searchTypeName is read only when searchType is 7, where it is passed to putSearchBean
         * with the keyword.
         */
        fun startWithType(activity: Context, searchType: Int, type: String) {
            this.searchType = searchType
            searchTypeName = type
            activity.startActivity(launchIntent(activity))
        }

        /**
         * The status comes first and the type second. The status is used only when searchType is
         * 10.
         */
        fun startWithStatus(activity: Context, searchTypeStatus: Int, searchType: Int) {
            this.searchType = searchType
            searchStatus = searchTypeStatus
            activity.startActivity(launchIntent(activity))
        }

        //<editor-fold desc="变量及参数">
        private var searchType = 0 // 搜索类型，决定输入框提示及搜索词的去向，0=商城搜索
        private var searchTypeName = "100" // 搜索类型为 7 时保存搜索词所用的类型
        private var searchStatus = -1 // 搜索类型为 10 时随搜索词一起发送的状态

        private fun launchIntent(activity: Context): Intent =
            Intent(activity, SearchActivity::class.java)
                .putExtra("search_type", searchType)
                .putExtra("search_type_name", searchTypeName)
                .putExtra("search_status", searchStatus)

        //</editor-fold>
    }

    // Search keywords, most recent first. Indexes 0 to 5 are shown in FL_Search_View and the rest
    // in FL_Search_View2, and this order is the one saved to PrefsCache.
    private val history: ArrayList<String> = ArrayList()
    // Per-instance copies filled from the Intent in onCreate. Their defaults match the fallbacks
    // used there.
    private var searchType = 0
    private var searchTypeName = "100"
    private var searchStatus = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        checkActivity(this)
        // These are read before loadHistory and initView, because initView picks the hint from
        // searchType and the tag click listeners read these fields.
        searchType = intent.getIntExtra("search_type", 0)
        searchTypeName = intent.getStringExtra("search_type_name") ?: "100"
        searchStatus = intent.getIntExtra("search_status", -1)
        loadHistory()
        initView()
    }

    private fun loadHistory() {
        // loadHistory runs only from onCreate, so history is still empty here and ends up holding
        // just the saved list.
        val last = PrefsCache.getSearchList(history)
        history += last
        // The tags are built before the empty label is set, so the label matches the list just
        // loaded.
        refreshTags()
        if (history.isEmpty())
            tv_empty_view.visibility = View.VISIBLE
        else
            tv_empty_view.visibility = View.GONE
    }

    private fun initView() {
        mBackLayout.onRxClick {
            finish()
        }
        iv_delete_bg.onRxClick {
            if (history.isEmpty()) {
                ToastUtils.showLong("暂无历史记录^-^")
            } else {
                var promptDialog: PromptDialog? = null
                promptDialog = PromptDialog.newInstance("温馨提醒", "确定删除全部历史记录？")
                // Confirming clears the in-memory list, saves the empty list and hides both tag
                // rows and the expand toggle. The tag views themselves are rebuilt on the next
                // search.
                promptDialog.setOnConfirm {
                    tv_empty_view.visibility = View.VISIBLE
                    FL_Search_View.visibility = View.GONE
                    FL_Search_View2.visibility = View.GONE
                    iv_search_down.visibility = View.GONE
                    history.clear()
                    PrefsCache.setSearchList(history)
                    promptDialog.dismiss()
                }
                promptDialog.show(supportFragmentManager, "delete")
            }
        }
        //清空输入框
        iv_search_delete.onRxClick {
            search_Edt.text.clear()
        }
        // Toggles only the overflow row, so the first six tags in FL_Search_View stay visible.
        iv_search_down.setOnClickListener {
            if (FL_Search_View2.visibility == View.VISIBLE) {
                FL_Search_View2.visibility = View.GONE
            } else {
                FL_Search_View2.visibility = View.VISIBLE
            }
        }


        order_list_search_bt.onRxClick {
            search()
        }
        search_Edt.text.clear()

        // Types with no branch here, such as 8 and 9, keep the hint from the layout.
        when (searchType) {
            0 -> search_Edt.hint = StringUtils.getString(R.string.txc_search_top)
            1 -> search_Edt.hint = StringUtils.getString(R.string.search_shop)
            2 -> search_Edt.hint = StringUtils.getString(R.string.search_shop2)
            3 -> search_Edt.hint = StringUtils.getString(R.string.search_shop3)
            4, 5 -> search_Edt.hint = StringUtils.getString(R.string.check_order_hint)
            6 -> search_Edt.hint = "关键词/手机号/ID/配送商..."
            7 -> search_Edt.hint = "订单号/手机号/名称"
            10 -> search_Edt.hint = StringUtils.getString(R.string.check_supplier)
            11 -> search_Edt.hint = StringUtils.getString(R.string.check_title)
            12 -> search_Edt.hint = StringUtils.getString(R.string.check_platname)
            13 -> search_Edt.hint = StringUtils.getString(R.string.check_user)
            14 -> search_Edt.hint = StringUtils.getString(R.string.check_order_menu_search_hint1)

        }
        // 500 毫秒内重复触发的搜索动作会被忽略
        var mLastClickTime: Long = 0
        // mLastClickTime is a local captured by the listener, so it persists across calls. A
        // repeated search action within 500 ms still returns true, which consumes the event
        // without searching. The button above calls search() without this check.
        search_Edt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val now = System.currentTimeMillis()
                    if (now - mLastClickTime > 500) {
                        mLastClickTime = now
                        search()
                    }
                    return true
                }
                return false
            }
        })
    }

    private fun refreshTags() {
        val itemCount = history.size
        // 根据条目数控制 iv_search_down 的显示或隐藏
        if (itemCount > 6) {
            iv_search_down.visibility = View.VISIBLE
        } else {
            iv_search_down.visibility = View.GONE
        }
        // One LayoutParams object is shared by every tag. The setMargins values are pixels, as is
        // maxWidth below.
        val pp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        pp.setMargins(14, 5, 14, 25)
        // Both rows are emptied first so the rebuilt tags match history exactly and no old view
        // keeps a listener with a stale index.
        FL_Search_View?.removeAllViews()
        FL_Search_View2?.removeAllViews()
        for (i in 0 until history.size) {
            val text = TextView(this)
            text.gravity = Gravity.CENTER
            text.text = history[i]
            text.layoutParams = pp
            text.maxEms = 10
            text.ellipsize = TextUtils.TruncateAt.END
            text.maxWidth = 104
            text.setSingleLine()
            text.setBackgroundResource(R.drawable.shape_flow_background)


            // 前 6 条放入 FL_Search_View，其余放入可折叠的 FL_Search_View2
            if (i > 5 ) {
                // For example, with 8 keywords, indexes 6 and 7 go here and iv_search_down is
                // shown.
                FL_Search_View2.addView(text, pp)
            } else {
                FL_Search_View.addView(text, pp)
            }
            // The listener captures index i. That index stays valid because refreshTags rebuilds
            // every listener after each change to history.
            text.setOnClickListener {
                postBuriedClickEvent("OrderSearchEven")
                val keyWord = history[i]
                // Moves the tapped keyword to the front: tapping c in [a, b, c] gives [c, a, b].
                history.removeAt(i)
                history.add(0, keyWord)
                refreshTags()
                PrefsCache.setSearchList(history)

                // Types not listed, such as 8 or 9, only reorder history and leave the screen
                // open. Type 0 opens the shop search without finishing, so going back returns
                // here.
                when (searchType) {
                    0 -> {
                        ShopSearchActivity.start(this, keyWord)

                    }

                    1, 2, 3, 4, 5, 6, 11, 12, 13, 14 -> {
                        LiveDataBus.setValue(
                            "search_keyword", SearchKeyWordBean::class.java,
                            SearchKeyWordBean(keyWord, searchType)
                        )
                        finish()
                    }

                    10 -> {
                        LiveDataBus.setValue(
                            "search_keyword_alias", SearchKeyword::class.java,
                            SearchKeyword(keyWord, searchStatus)
                        )
                        finish()
                    }
                    7 -> {
                        putSearchBean(searchTypeName, keyWord)
                        finish()
                    }
                }
            }
        }
    }

    private fun search() {
        var text = search_Edt.text.toString().trim()
        // Blank or whitespace-only input does nothing, not even a history update.
        if (text.isNotEmpty()) {
            KeyboardUtils.hideSoftInput(this)
            tv_empty_view.visibility = View.GONE
            // Made visible again because clearing history hid it. FL_Search_View2 stays as the
            // toggle last left it.
            FL_Search_View.visibility = View.VISIBLE

            // Removing an existing copy first keeps history free of duplicates: searching y in [x,
            // y, z] gives [y, x, z].
            if (history.contains(text)) {
                history.remove(text)
            }
            history.add(0, text)
            refreshTags()
            PrefsCache.setSearchList(history)
            // This is the same dispatch as a tag click in refreshTags, so a new type has to be
            // added to both.
            when (searchType) {
                0 -> {
                    ShopSearchActivity.start(this, text)
                }

                1, 2, 3, 4, 5, 6, 11, 12, 13, 14 -> {
                    LiveDataBus.setValue(
                        "search_keyword", SearchKeyWordBean::class.java,
                        SearchKeyWordBean(text, searchType)
                    )
                    finish()
                }

                // Type 10 uses its own event key and sends searchStatus instead of the search
                // type.
                10 -> {
                    LiveDataBus.setValue(
                        "search_keyword_alias", SearchKeyword::class.java,
                        SearchKeyword(text, searchStatus)
                    )
                    finish()
                }
                7 -> {
                    putSearchBean(searchTypeName, text)
                    finish()
                }

            }

        }
    }

}
