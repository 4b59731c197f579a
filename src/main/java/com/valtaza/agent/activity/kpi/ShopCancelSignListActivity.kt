/*
 * Shows a paged, searchable list of cancel-sign applications whose rows can be selected one by one
 * or all at once, and sends the selected ids as a batch check with a note. loadData builds a
 * request from the search keyword and a page index and hands it to PromotionModule. observeData
 * reads the results, replacing or appending rows based on pageIndex, and stores the server's next
 * page. Selection lives in each bean's isSelect flag, and refreshSelectStatus keeps the all-select
 * icon and the counter in step with it. The first page is reloaded on every resume.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CanCelSignBean
import com.valtaza.agent.api.data.CanCelSignCheckReq
import com.valtaza.agent.api.data.CanCelSignReq
import com.valtaza.agent.view.CancelCheckNoteDialog
import com.valtaza.agent.viewmodel.PromotionModule
import kotlinx.android.synthetic.main.activity_shop_cancel_sign_list.*
import network.NetworkUtils2
import app.util.concatStrings
import app.util.CommonUtils.nameWithId
import app.util.toIntOrDefault
import app.util.toStringOrDefault
import app.text.watcher.SimpleTextWatcher
import app.math.LoadMoreFooterView

class ShopCancelSignListActivity : BaseExtendActivity() {
    private val viewModel by viewModels<PromotionModule>()

    /**
     * Holds the page passed to the last loadData call; once a result arrives it holds the server's
     * next value, which load-more sends back. A value of 0 makes the observer replace the rows
     * instead of appending them.
     */
    private var pageIndex = 0
    private val signBeans = ArrayList<CanCelSignBean>()
    /**
     * Assigned first in onCreate, because initView and setupListeners attach listeners to it;
     * touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CancelSignListAdapter
    private var lastPage = -1
    private var selectedIds = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_cancel_sign_list)
        adapter = CancelSignListAdapter()
        setupDefaults()
        initView()
        setupListeners()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from ShopInfoCheckOptActivity, so the list
        // always restarts at page 0.
        loadData()
    }

    fun setupDefaults() {

    }

    fun setupListeners() {
        mBackLayout.onRxClick {
            finish()
        }
        mShopCancelSingLayout.onRxClick {
            ShopCancelSignRecordActivity.start(this@ShopCancelSignListActivity)
        }
        // Ids are read from the rows at click time; with nothing selected only a toast appears.
        // The dialog gets check_type 1 and batch_type true, and its callback value becomes the
        // request's third argument, with 2 as the second.
        tv_cancel_sign_bt.onRxClick {
            val canCelSignBeans = adapter.data
            val selectedIds = collectSelectedIds(canCelSignBeans)
            if (selectedIds.isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.pleaseSelectData))
            } else {
                val noteDialog = CancelCheckNoteDialog()

                val noteData = Bundle()
                noteData.putInt("check_type", 1)
                noteData.putBoolean("batch_type", true)
                noteDialog.arguments = noteData
                noteDialog.setResultCallback {
                    loading?.showWithDelay()
                    // selectedIds was captured when the button was clicked, so selection changes
                    // made while the dialog is open are not sent.
                    val reqCheck = CanCelSignCheckReq(selectedIds, 2, it)

                    viewModel.checkCancelSign(reqCheck)

                }

                noteDialog.show(supportFragmentManager, "check")
            }
        }
        // Same flow as tv_cancel_sign_bt, but the dialog gets check_type 2 and the request carries
        // 3 instead of 2.
        tv_to_sign_bt.onRxClick {
            val canCelSignBeans = adapter.data
            val selectedIds = collectSelectedIds(canCelSignBeans)
            if (selectedIds.isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.pleaseSelectData))
            } else {
                val noteDialog = CancelCheckNoteDialog()

                val noteData = Bundle()
                noteData.putInt("check_type", 2)
                noteData.putBoolean("batch_type", true)
                noteDialog.arguments = noteData
                noteDialog.setResultCallback {
                    loading?.showWithDelay()
                    val reqCheck = CanCelSignCheckReq(selectedIds, 3, it)

                    viewModel.checkCancelSign(reqCheck)

                }

                LogUtils.e("====" + selectedIds.size)
                noteDialog.show(supportFragmentManager, "check")
            }
        }
        // If any row is unselected, every row is selected; otherwise every row is cleared.
        // Example: 3 of 5 selected gives 5 of 5; 5 of 5 gives 0. An empty list goes to the
        // clearing branch and changes nothing.
        iv_all_select_bt.onRxClick {
            val canCelSignBeans = adapter.data
            val selectNum = canCelSignBeans.count { it.isSelect }
            if (selectNum < canCelSignBeans.size) {
                canCelSignBeans.forEach {
                    it.isSelect = true
                }
            } else {
                canCelSignBeans.forEach {
                    it.isSelect = false
                }
            }
            adapter.notifyDataSetChanged()
            refreshSelectStatus(canCelSignBeans)
        }

        // A row tap flips its flag, then onItemSelectChanged recounts the selection and redraws.
        adapter.setOnItemClickListener { _, _, position ->
            val canCel = adapter.data[position]
            canCel.isSelect = !canCel.isSelect
            onItemSelectChanged(canCel)
        }

        // tv_to_reject_sign is the only registered child view. It opens ShopInfoCheckOptActivity
        // only when both sid and pro_id convert to values above 0; otherwise the click does
        // nothing.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val canCelSignBean = baseQuickAdapter.data[position] as CanCelSignBean

                if (view.id == R.id.tv_to_reject_sign) {
                    if (canCelSignBean.sid.toIntOrDefault() > 0 && canCelSignBean.pro_id.toIntOrDefault() > 0) {
                        val intent = Intent(
                            this@ShopCancelSignListActivity,
                            ShopInfoCheckOptActivity::class.java
                        )
                        val bundle = Bundle()
                        bundle.putInt("shop_id", canCelSignBean.sid.toIntOrDefault())
                        bundle.putInt("pro_id", canCelSignBean.pro_id.toIntOrDefault())
                        bundle.putInt("list_id", canCelSignBean.id.toIntOrDefault())
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
        })


        // lastSearch starts at 0, so the first search always passes. It returns true only for the
        // search action, which consumes it; other actions go to default handling.
        search_Edt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            private var lastSearch = 0L

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Example: searches at 1000 and 1300 ms run the first and drop the second; one
                    // at 1600 ms runs, since 600 > 500. lastSearch is updated even when the
                    // refresh check below skips the reload.
                    if (currentTimeMillis - lastSearch > 500) {
                        lastSearch = currentTimeMillis

                        // No reload is started while all_sing_batch_srl.isRefreshing is true.
                        if (!all_sing_batch_srl.isRefreshing) {
                            loadData()
                            KeyboardUtils.hideSoftInput(this@ShopCancelSignListActivity)
                        }
                    }
                    return true
                }
                return false
            }
        })

        // The clear icon is visible only while the field has text.
        search_Edt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s?.isNotEmpty() == true) {
                    iv_search_delete.isVisible = true
                } else {
                    iv_search_delete.isVisible = false
                }
            }
        })

        // Clearing empties the keyword, so the reload fetches page 0 unfiltered.
        iv_search_delete.onRxClick {
            clearSearchText()
            loadData()

        }

    }

    private fun clearSearchText() {
        search_Edt.text.clear()
        iv_search_delete.isVisible = false
    }


    fun observeData() {
        // Every result first dismisses the loading dialog. A null wrapper, data or list stops the
        // refresh, marks load-more as ended and returns, keeping the rows already shown.
        viewModel.cancelSignLiveData.observe(this) { wrap ->
            loading?.dismissWithDelay()
            val data = wrap?.data?.list ?: run {
                all_sing_batch_srl.finishRefresh()
                // Load-more is turned back on here because the pull-to-refresh listener turned it
                // off.
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            wrap.data?.let {
                all_sing_batch_srl.finishRefresh()
                // 启用上拉加载更多
                adapter.loadMoreModule.isEnableLoadMore = true
                tv_target_custom_num.text = it.total?.count.toIntOrDefault().toString()
                if (it.list != null) {
                    it.list!!.let { addList ->
                        if (pageIndex == 0)
                            adapter.setList(addList)
                        else
                            adapter.addData(addList)

                        // The all-select icon is recomputed because new rows change the total that
                        // selection is compared against.
                        refreshSelectStatus(adapter.data)

                        // The request asks for 10 rows, so fewer means the last page. Example: 7
                        // rows ends load-more; 10 rows completes it, and the next scroll calls
                        // loadData(pageIndex).
                        if (addList.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            // 获取更多成功，更新界面
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }

                // Stores the server's next page for the load-more listener; a refresh or search
                // still starts again from 0 through loadData's default.
                pageIndex = it.next

            }


        }

        // An empty result is ignored. Code "1" reloads page 0, and any non-empty msg is shown as a
        // toast whatever the code.
        viewModel.cancelSignCheckResult.observe(this) {
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(it)) {
                return@observe
            }
            if (it?.code == "1") {
                loadData()
            }
            if (it?.msg?.isNotEmpty() == true) {
                ToastUtils.showLong(it.msg)
            }


        }
    }

    private fun loadData(curr: Int = 0) {

        // With no network it stops the refresh, fails a pending load-more, shows the retry view
        // and sends no request, so pageIndex is left unchanged.
        if (!NetworkUtils2.isConnected()) {
            all_sing_batch_srl.finishRefresh()
            if (adapter.loadMoreModule.isLoading) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.netNotWork)
            return
        }

        // A progress view stands in as the empty view while the request is running.
        adapter.setEmptyView(R.layout.loading_progressbar)

        // The loading dialog is shown only when all_sing_batch_srl.isRefreshing is false.
        if (!all_sing_batch_srl.isRefreshing) {
            loading?.showWithDelay()
        }

        val keyword = search_Edt.text.toString().trim()

        // Set before the request so the observer can tell a replace from an append.
        pageIndex = curr
        val req = CanCelSignReq(keyword, pageIndex, 10)

        viewModel.cancelSign(req)

    }


    /**
     * Recounts the selection and redraws all rows, because convert draws each check icon from
     * isSelect.
     */
    private fun onItemSelectChanged(item: CanCelSignBean) {
        val canCelSignBeans = adapter.data
        refreshSelectStatus(canCelSignBeans)
        adapter.notifyDataSetChanged()
    }

    /**
     * The selected icon appears only when every row is selected and there is at least one row.
     * Example: 4 of 4 shows selected; 3 of 4 or an empty list shows uncheck. The counter always
     * shows selectNum.
     */
    private fun refreshSelectStatus(duiplaybacks: List<CanCelSignBean>) {
        val selectNum = duiplaybacks.count { it.isSelect }
        if (selectNum == 0 || selectNum < duiplaybacks.size) {
            iv_all_select_bt.setImageResource(R.drawable.uncheck)
        } else {
            iv_all_select_bt.setImageResource(R.drawable.selected)
        }
        tv_selected_num.text = selectNum.toString()
    }

    fun initView() {

        val recyclerView = RV_Shop_Sign_List
        recyclerView.setAdapter(adapter)

        // Load-more is turned off during a pull-to-refresh so a page append cannot overlap the
        // reload of page 0; the observer turns it back on.
        all_sing_batch_srl.setOnRefreshListener {
            adapter.loadMoreModule.isEnableLoadMore = false
            loadData()
        }

        // Requests the page stored from the last result's next field.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData(pageIndex)
            LogUtils.d("=====OnLoadMore")
        }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }


    class CancelSignListAdapter() : BaseQuickAdapter<CanCelSignBean, BaseViewHolder>(
        R.layout.item_cancel_sign_list
    ), LoadMoreModule {

        /**
         * Registers the view handled by the activity's child click listener.
         */
        init {
            addChildClickViewIds(R.id.tv_to_reject_sign)
        }

        /**
         * Fields are converted with toStringOrDefault and toIntOrDefault before display.
         */
        override fun convert(
            holder: BaseViewHolder,
            item: CanCelSignBean
        ) {


            holder.setText(
                R.id.tv_shop_name,
                nameWithId(item.sid.toIntOrDefault(), item.shop_name.toStringOrDefault())
            ).setText(
                R.id.tv_contract_subject,
                "活动名称：" + item.pro_title.toStringOrDefault()
            ).setText(
                R.id.tv_contract_type,
                "活动时间：" + concatStrings(item.start_time.toStringOrDefault(), "~", item.end_time.toStringOrDefault())
            ).setText(
                R.id.tv_launch_user,
                item.y_name.toStringOrDefault()
            ).setText(
                R.id.tv_sign_reason,
                "申请原因：" + item.apply_reason.toStringOrDefault()
            ).setText(
                R.id.tv_date,
                "申请时间：" + item.create_time.toStringOrDefault()
            )

            // Only store_type 0 and 1 set the status label. Other values clear tv_status.
            if (item.store_type == 0) {
                holder.setBackgroundResource(R.id.tv_status, R.drawable.vip_lable_bg_shape)
                    .setTextColor(R.id.tv_status, ColorUtils.getColor(R.color.green_00d5a1))
                    .setText(R.id.tv_status, R.string.low_shop_name)
            } else if (item.store_type == 1) {
                holder.setBackgroundResource(R.id.tv_status, R.drawable.shop_lable_shape)
                    .setTextColor(R.id.tv_status, ColorUtils.getColor(R.color.blue_02d))
                    .setText(R.id.tv_status, R.string.heigher_shop_n)
            } else {
                // Recycled holders keep the previous row's label, so the background and text are
                // reset for store_type values outside 0 and 1.
                holder.setBackgroundResource(R.id.tv_status, 0)
                    .setText(R.id.tv_status, "")
            }

            // The icon follows isSelect only, so flipping a flag has no visible effect until the
            // adapter is notified.
            if (item.isSelect) {
                holder.setImageResource(R.id.iv_select, R.drawable.selected)
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.uncheck)
            }

        }
    }

    companion object {}

    /**
     * Returns the ids of selected rows in list order, each converted with toIntOrDefault. An empty
     * result is what triggers the "please select" toast.
     */
    private fun collectSelectedIds(totalList: List<CanCelSignBean>): List<Int> {
        val selectIdList = ArrayList<Int>()

        totalList.forEach {
            if (it.isSelect) {
                val asInt = it.id.toIntOrDefault()
                selectIdList.add(asInt)
            }
        }
        return selectIdList
    }


    /**
     * Inflated against RV_Shop_Sign_List for layout params but not attached, so the adapter can
     * place it. Its retry button reloads page 0.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.layout_network_pic_empty,
            RV_Shop_Sign_List, false
        )
        emptyView.findViewById<Button>(R.id.retry_bt).onRxClick {
            loadData()
        }
        return emptyView
    }
}
