/*
 * Shows a paged ranking of shops that can be sorted by one of nine columns, narrowed by sign-in
 * and open-box filters, and searched by keyword or by a scanned shop code. Each change of sort,
 * filter or search calls loadData(0), which resets to page 1 and asks
 * ShopDataViewModel.loadBoxStoreByCondition for data. The boxStoreList observer then replaces or
 * appends rows and stores the next page number for load-more. Filter picks stay in
 * signStatus/openBoxStatus until the panel's confirm button copies them into the dialog fields
 * that are actually sent. The header and row horizontal scroll views are kept at one shared offset
 * through the adapter's syncing flag and scrollX.
 */
package com.valtaza.agent.activity.statistics

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import app.util.WaterMarkHelper
import app.buried.BuriedEventFactory
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.adapter.StoreRankLevelAdapter
import com.valtaza.agent.api.data.BoxListResp
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataBus
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import com.scwang.smart.refresh.layout.api.RefreshLayout

// 店铺等级排行
class StoreRankLevelActivity : BaseExtendActivity() {

    companion object {
        /**
         * Opens the ranking without a uid extra, so readIntentExtras leaves uid at 0 for every
         * request.
         */
        fun start(activity: Context) {
            val intent = Intent(activity, StoreRankLevelActivity::class.java)
            activity.startActivity(intent)
        }
        /**
         * Stores officeId under "uid", the key readIntentExtras reads back and loadData passes to
         * the view model.
         */
        fun startWithUid(activity: Context, officeId:Int) {
            val intent = Intent(activity, StoreRankLevelActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("uid", officeId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    private lateinit var adapter: StoreRankLevelAdapter
    private lateinit var model: ShopDataViewModel
    /**
     * Page to request: loadData(0) sets it to 1, each response replaces it with pageData.next, and
     * onLoadMore sends whatever it holds.
     */
    private var page: Int = 0
    private var uid = 0
    private var searchKeyword: String? = null
    private var shopCode: String? = null
    /**
     * Sort column 1 to 9, in the same order as mSelectList; the default 2 agrees with the
     * id_open_box_num_actual tab that onCreate marks as selected.
     */
    private var selectedIndex = 2
    private lateinit var mSelectList: ArrayList<TextView>

    private var signStatus = 2 // 签到状态：0:未签到 1:已签到 2:不限
    /**
     * Confirmed copy of signStatus, changed only by the confirm and reset buttons; loadData sends
     * this value, and onSelectClick repaints the panel buttons from it.
     */
    private var signDialogStatus = 2// 对话框签到状态
    /**
     * True while any pending filter is 0 or 1; its observer recolours the filter label and swaps
     * its icon.
     */
    private val filterLiveData = SingleLiveEvent<Boolean>()

    private var openBoxStatus = 2// 拆箱状态：0:未拆箱 1:已拆箱 2:不限
    /**
     * Confirmed copy of openBoxStatus, kept in step with it only by the confirm and reset buttons.
     */
    private var openBoxDialogStatus = 2// 对话框拆箱状态

    /**
     * -1 before the first panel click and after a button closes the panel, 0 after a click opened
     * it, 1 after a click closed it.
     */
    private var lastPanelToggle = 0

    /** 绑定搜索、扫码 */
    private fun bindSearchListeners() {
        findViewById<ImageView>(R.id.iv_delete_content).setOnClickListener { onClearClick(it) }
        findViewById<EditText>(R.id.search_Edt).setOnFocusChangeListener { v, hasFocus ->
            onSearchFocusChange(v, hasFocus)
        }
        // An empty box gives a null keyword; shopCode is cleared so a keyword search drops any
        // earlier scanned code.
        findViewById<TextView>(R.id.search_content).bindRxClick {
            val searchText = findViewById<EditText>(R.id.search_Edt).text.toString().trim()
            findViewById<EditText>(R.id.search_Edt).clearFocus()
            searchKeyword = searchText.ifEmpty { null }
            shopCode = null
            loadData(0)
            KeyboardUtils.hideSoftInput(this@StoreRankLevelActivity)
        }
        run {
            // lastClickTime lives in this run block, so only the editor-action lambda shares it;
            // actions at 1000 ms and 1300 ms load once, as the second is within 500 ms of the
            // first.
            var lastClickTime = 0L
            findViewById<EditText>(R.id.search_Edt).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val currentClickTime = System.currentTimeMillis()
                    val elapsedTime = currentClickTime - lastClickTime
                    if (elapsedTime > 500L) {
                        lastClickTime = currentClickTime
                        findViewById<EditText>(R.id.search_Edt).clearFocus()
                        // Unlike the search button, the trimmed text is kept here even when it is
                        // empty rather than turned into null.
                        searchKeyword = findViewById<EditText>(R.id.search_Edt).text.toString().trim()
                        shopCode = null
                        loadData(0)
                        KeyboardUtils.hideSoftInput(this@StoreRankLevelActivity)
                    }
                    // Returning true marks the search action handled, also when the 500 ms check
                    // skipped it.
                    true
                } else {
                    false
                }
            }
        }
        findViewById<TextView>(R.id.Scan_shop_code).bindRxClick { openScanner() }
        // A code posted on the "Inquire_shop" key switches to a shop-code search: the text box and
        // keyword are cleared so only shopCode goes with the request.
        LiveDataBus.observe(this, "Inquire_shop", String::class.java, Observer<String> { code ->
            findViewById<EditText>(R.id.search_Edt).setText("")
            searchKeyword = null
            shopCode = code
            loadData(0)
        })
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter = adapter

        bindSearchListeners()

        // Runs updateChoiceIcon, which for true also makes the filter panel visible.
        filterLiveData.observe(this) {
            if(it){
                findViewById<TextView>(R.id.tv_bar_choice).setTextColor(Color.parseColor("#1777FE"))
                updateChoiceIcon(true)
            }else{
                findViewById<TextView>(R.id.tv_bar_choice).setTextColor(Color.parseColor("#4E4D52"))
                updateChoiceIcon(false)
            }
        }

        findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).setOnRefreshListener {
            onRefresh(it)
        }
        //加载更多的监听
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        //事件的监听事件
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick { finish() }
        // Starting at -1 means the first panel click always opens the panel.
        lastPanelToggle = -1
        findViewById<FrameLayout>(R.id.mSelectLayout).setOnClickListener { onSelectClick(it) }
        // Closes the panel without confirming; pending picks stay in signStatus/openBoxStatus, but
        // the buttons are repainted from the confirmed values on the next opening.
        findViewById<TextView>(R.id.tv_trans).bindRxClick {
            lastPanelToggle = -1
            findViewById<ConstraintLayout>(R.id.CL_dialog_view).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_open_box_bt).setOnClickListener { onOpenBoxClick(it) }
        findViewById<TextView>(R.id.tv_not_open_bt).setOnClickListener { onNotOpenClick(it) }
        findViewById<TextView>(R.id.tv_sign_bt).setOnClickListener { onSignClick(it) }
        findViewById<TextView>(R.id.tv_not_sign_bt).setOnClickListener { onNotSignClick(it) }
        // Clears the pending and confirmed filters together and reloads at once; the panel stays
        // open.
        findViewById<TextView>(R.id.tv_reset_view).bindRxClick {
            findViewById<TextView>(R.id.tv_not_sign_bt).isSelected = false
            findViewById<TextView>(R.id.tv_sign_bt).isSelected = false
            findViewById<TextView>(R.id.tv_open_box_bt).isSelected = false
            findViewById<TextView>(R.id.tv_not_open_bt).isSelected = false

            signStatus = 2
            signDialogStatus = 2
            openBoxStatus = 2
            openBoxDialogStatus = 2
            filterLiveData.value = false
            loadData(0)
        }
        findViewById<TextView>(R.id.tv_sure_view).bindRxClick {
            lastPanelToggle = -1
            // The flag comes from the pending values; hiding the panel after setting it matters,
            // because updateChoiceIcon(true) in the observer makes the panel visible.
            filterLiveData.value = (signStatus == 1 || signStatus == 0)
                    || (openBoxStatus == 1 || openBoxStatus == 0)
            findViewById<ConstraintLayout>(R.id.CL_dialog_view).visibility = View.GONE
            signDialogStatus = signStatus
            openBoxDialogStatus = openBoxStatus
            // shopCode is cleared even when no reload follows below.
            shopCode = null
            // With both confirmed filters at 2 nothing reloads, e.g. confirming an untouched panel
            // leaves the list as it is.
            if(signDialogStatus !=2 || openBoxDialogStatus !=2){
                loadData(0)
            }

        }

        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Rows are BoxListResp; a debounced tap on root_view opens KpiShopDetailsActivity
                // with that row's shopId under "shop_id".
                val item = adapter.data[position] as BoxListResp
                when (view.id) {
                    R.id.root_view -> {
                        val intent = Intent(this@StoreRankLevelActivity, KpiShopDetailsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("shop_id", item.shopId)
                        intent.putExtras(bundle)
                        this@StoreRankLevelActivity.startActivity(intent)
                    }
                }
            }
        })
    }

    /**
     * getInt yields 0 when "uid" is missing, and uid keeps 0 when there are no extras at all.
     */
    private fun readIntentExtras() {
        intent.extras?.let {
            uid = it.getInt("uid")
        }
    }

    /**
     * Asks for the camera with request code 1024; only after it is granted does it drop focus,
     * hide the keyboard and start EnvelopeScanActivity.launchForInquire. A refusal is only logged.
     */
    private fun openScanner() {
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_camera_hint),
                    StringUtils.getString(R.string.permission_rationale_desc)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("devuser", "权限已通过")
                    findViewById<EditText>(R.id.search_Edt).clearFocus()
                    KeyboardUtils.hideSoftInput(this@StoreRankLevelActivity)
                    EnvelopeScanActivity.launchForInquire(this@StoreRankLevelActivity, 1)
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devuser", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    /**
     * Each of the nine header tabs highlights itself, stores its column number 1 to 9 in
     * selectedIndex and reloads from page 1; loadData hands selectedIndex to both the adapter's
     * rankType and the request.
     */
    private fun bindOpenBoxTabs() {
        findViewById<TextView>(R.id.id_open_box_index).bindRxClick {
            updateTabSelection(findViewById<TextView>(R.id.id_open_box_index))
            selectedIndex = 1
            loadData(0)
        }
        findViewById<TextView>(R.id.id_open_box_num_actual).bindRxClick {
            updateTabSelection(findViewById<TextView>(R.id.id_open_box_num_actual))
            selectedIndex = 2
            loadData(0)
        }
        findViewById<TextView>(R.id.id_open_box_num_differ).bindRxClick {
            updateTabSelection(findViewById<TextView>(R.id.id_open_box_num_differ))
            selectedIndex = 3
            loadData(0)
        }
        findViewById<TextView>(R.id.id_open_box_completion).bindRxClick {
            updateTabSelection(findViewById<TextView>(R.id.id_open_box_completion))
            selectedIndex = 4
            loadData(0)
        }

        findViewById<TextView>(R.id.id_ticket_num).bindRxClick {
            updateTabSelection(findViewById<TextView>(R.id.id_ticket_num))
            selectedIndex = 5
            loadData(0)
        }

        findViewById<TextView>(R.id.tv_item_view_6).bindRxClick {
            updateTabSelection(findViewById<TextView>(R.id.tv_item_view_6))
            selectedIndex = 6
            loadData(0)
        }

        findViewById<TextView>(R.id.tv_item_view_7).bindRxClick {
            updateTabSelection(findViewById<TextView>(R.id.tv_item_view_7))
            selectedIndex = 7
            loadData(0)
        }

        findViewById<TextView>(R.id.tv_item_view_8).bindRxClick {
            updateTabSelection(findViewById<TextView>(R.id.tv_item_view_8))
            selectedIndex = 8
            loadData(0)
        }

        findViewById<TextView>(R.id.tv_item_view_9).bindRxClick {
            updateTabSelection(findViewById<TextView>(R.id.tv_item_view_9))
            selectedIndex = 9
            loadData(0)
        }

        // After every list scroll, moves each row scroll view in adapter.scrollViewList to the
        // shared adapter.scrollX, so rows keep the header's offset; syncing is held true around
        // the loop so listeners fired by scrollTo do not start another sync.
        findViewById<RecyclerView>(R.id.RV_my_top_rank_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if(!adapter.syncing){
                    adapter.syncing = true
                    adapter.scrollViewList?.forEach { view->
                        view.scrollTo(adapter.scrollX, 0)
                    }
                    adapter.syncing = false
                }
            }

        })

        // Scrolling the header drives onScrollChange, which pushes the new offset to every row.
        findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).setOnCustomScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY)
        }

        // 表头跟随列表的横向滚动
        adapter.setScrollListener { newX ->
                findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)?.scrollTo(newX, 0)
        }

        // Handles every load result: it hides the loading dialog, ends any pull refresh, then
        // fills the list or marks load-more failed.
        model.boxStoreList.observe(this) { response->
            getLoading()?.dismiss()
            findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            // Turns load-more back on after onRefresh switched it off.
            adapter.loadMoreModule.isEnableLoadMore = true
            // A null response leaves the list unchanged and only fails a load-more that is in
            // progress.
            if (response == null) {
                if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            // Shows response.msg as a toast when code is "0", and still goes on to read the data.
            if (response.code == "0") {
                ToastUtils.showLong(response.msg, *arrayOf<Any>())
            }
            response.data?.let {pageData->
                pageData.list?.let {
                    // Page 1 replaces the whole list; later pages are appended.
                    if (page == 1) {
                        adapter.setList(it)
                    } else {
                        adapter.addData(it)
                    }
                    // Fewer than 20 rows ends paging: 13 rows stop load-more, while 20 rows let
                    // the next scroll ask for pageData.next.
                    if (it.size < 20) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // Updated even when list is null, as long as data is present.
                page = pageData.next
            } ?: run {
                if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    /**
     * model and adapter are built before initView and bindOpenBoxTabs, which both use them, and
     * uid is read before the first loadData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils2.checkActivity(this)
        setContentView(R.layout.activity_new_page_store_rank_level)

        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopDataViewModel::class.java)

        adapter = StoreRankLevelAdapter(R.layout.item_new_page_store_rank_level)

        readIntentExtras()
        initView()
        bindOpenBoxTabs()
        // Built after the tab listeners are bound, which is fine as they use it only on click, but
        // before updateTabSelection below needs it; its order matches selectedIndex 1 to 9.
        mSelectList = arrayListOf<TextView>(
            findViewById<TextView>(R.id.id_open_box_index),
            findViewById<TextView>(R.id.id_open_box_num_actual),
            findViewById<TextView>(R.id.id_open_box_num_differ),
            findViewById<TextView>(R.id.id_open_box_completion),
            findViewById<TextView>(R.id.id_ticket_num),//优惠券
            findViewById(R.id.tv_item_view_6),
            findViewById(R.id.tv_item_view_7),
            findViewById(R.id.tv_item_view_8),
            findViewById(R.id.tv_item_view_9)
        )
        updateTabSelection(findViewById<TextView>(R.id.id_open_box_num_actual))
        loadData(0)

        AppUtils2.refreshUserPhone(this)
    }

    /**
     * The watermark is added on every start, not only at creation.
     */
    override fun onStart() {
        super.onStart()
        WaterMarkHelper.instance.addWatermark(this)
    }

    /** next:0-刷新 其他-加载更多 */
    private fun loadData(next: Int = 0) {
        // Offline: stops the refresh, re-enables load-more, fails any running load-more, shows a
        // toast and returns with page unchanged, so the same page can be asked again.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.network_recheck_and_retry)
            return
        }
        adapter.setEmptyView(R.layout.layout_empty_view)
        // The delayed loading dialog is skipped during a pull refresh, which already shows its own
        // indicator.
        if (!findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout).isRefreshing) {
            getLoading()?.showWithDelay()
        }
        // Any nonzero next keeps page as it is; next is only tested against 0, and page is what
        // gets sent.
        if (next == 0) {
            page = 1
        }
        // rankType is set before the request so the adapter knows the sort column the incoming
        // rows belong to.
        adapter.rankType = selectedIndex

        // Sends the confirmed sign and open-box values, so picks not yet confirmed in the panel
        // are left out.
        model.loadBoxStoreByCondition(selectedIndex, signDialogStatus, uid, openBoxDialogStatus, page, searchKeyword, shopCode)
    }

    /**
     * Load-more is switched off so it cannot run during a pull refresh; the observer or the
     * offline branch of loadData turns it back on.
     */
    private fun onRefresh(it: RefreshLayout) {
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(0)
    }

    /**
     * Passes page, which is nonzero after a response, so loadData keeps it instead of resetting to
     * 1.
     */
    private fun onLoadMore() = loadData(page)

    private fun onSelectClick(it: View) {
        // The panel opens and closes in turn. The lastPanelToggle checks stop a repeat of the same
        // action, for example closing twice in a row.
        if (findViewById<ConstraintLayout>(R.id.CL_dialog_view).visibility == View.VISIBLE) {
            // Trace: from -1 with the panel hidden, a click opens it and sets 0; the next click
            // finds it visible with 0, closes it and sets 1; a click on a visible panel with 1
            // already set leaves it visible.
            if (lastPanelToggle != 1) {
                findViewById<ConstraintLayout>(R.id.CL_dialog_view).visibility = View.GONE
            }
            lastPanelToggle = 1
        } else {
            if (lastPanelToggle != 0) {
                findViewById<ConstraintLayout>(R.id.CL_dialog_view).visibility = View.VISIBLE
                // Buttons are repainted from the confirmed values, so picks made but not confirmed
                // at an earlier opening are no longer shown; signStatus and openBoxStatus
                // themselves are not touched.
                when (signDialogStatus) {
                    2 -> {
                        findViewById<TextView>(R.id.tv_sign_bt).isSelected = false
                        findViewById<TextView>(R.id.tv_not_sign_bt).isSelected = false
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tv_sign_bt).isSelected = true
                        findViewById<TextView>(R.id.tv_not_sign_bt).isSelected = false
                    }
                    0 -> {
                        findViewById<TextView>(R.id.tv_sign_bt).isSelected = false
                        findViewById<TextView>(R.id.tv_not_sign_bt).isSelected = true
                    }
                }

                when (openBoxDialogStatus) {
                    2 -> {
                        findViewById<TextView>(R.id.tv_open_box_bt).isSelected = false
                        findViewById<TextView>(R.id.tv_not_open_bt).isSelected = false
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tv_open_box_bt).isSelected = true
                        findViewById<TextView>(R.id.tv_not_open_bt).isSelected = false
                    }
                    0 -> {
                        findViewById<TextView>(R.id.tv_open_box_bt).isSelected = false
                        findViewById<TextView>(R.id.tv_not_open_bt).isSelected = true
                    }
                }
            }
            lastPanelToggle = 0

        }

    }
    /**
     * The opened and unopened buttons act as a pair: picking one deselects the other. Only the
     * pending openBoxStatus changes, and the list waits for confirm; only reset brings it back to
     * 2.
     */
    private fun onOpenBoxClick(it : View){
        it.isSelected = true
        findViewById<TextView>(R.id.tv_not_open_bt).isSelected = false
        openBoxStatus = 1
    }
    private fun onNotOpenClick(it : View){
        it.isSelected = true
        findViewById<TextView>(R.id.tv_open_box_bt).isSelected = false
        openBoxStatus = 0
    }
    /**
     * Same pairing for the sign buttons, setting only the pending signStatus.
     */
    private fun onSignClick(it:View){
        it.isSelected = true
        signStatus = 1
        findViewById<TextView>(R.id.tv_not_sign_bt).isSelected = false
    }
    private fun onNotSignClick(it:View){
        it.isSelected = true
        signStatus = 0
        findViewById<TextView>(R.id.tv_sign_bt).isSelected = false
    }

    /**
     * Stores the new offset in adapter.scrollX so the list-scroll sync reuses it, then moves the
     * header and every row; the syncing flag stops the scrollTo calls from re-entering here.
     */
    private fun onScrollChange(it: CustomHorizontalScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // 使用标志位避免循环同步
        if (adapter.syncing) return
        adapter.syncing = true
        val scrollViewList = adapter.scrollViewList
        adapter.scrollX = scrollX
        // 滚动主 ScrollView
        findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).scrollTo(scrollX, 0)
        scrollViewList?.forEach {  view->
            view.scrollTo(scrollX, 0)
        }

        adapter.syncing = false
    }
    /**
     * setBounds is needed because setCompoundDrawables draws with the drawable's own bounds; the
     * blue icon also opens the filter panel, the black one only swaps the icon.
     */
    private fun updateChoiceIcon(
        choice:Boolean
    ){
        if(choice){
            var drawable = resources.getDrawable(R.mipmap.bar_choice_blue,null)
            drawable?.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_bar_choice).setCompoundDrawables(drawable,null,null,null)
            findViewById<ConstraintLayout>(R.id.CL_dialog_view).visibility = View.VISIBLE
        }else{
            var drawable = resources.getDrawable(R.mipmap.bar_choice_black,null)
            drawable?.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_bar_choice).setCompoundDrawables(drawable,null,null,null)
        }
    }

    /**
     * Marks only the given view as selected, compared by reference; a view not in mSelectList
     * leaves every tab unselected.
     */
    private fun updateTabSelection(selectedView: TextView) {
        for (i in mSelectList.indices) {
            mSelectList[i].isSelected = selectedView == mSelectList[i]
        }
    }


    // 清除文本事件
    private fun onClearClick(it: View) {
        // Two steps: a tap with text clears the box and keyword only, keeping shopCode and not
        // reloading; a tap on an empty box clears both terms, reloads and hides the search tools
        // and keyboard.
        if (findViewById<EditText>(R.id.search_Edt).text.isNullOrEmpty()) {
            searchKeyword = null
            shopCode = null
            loadData(0)
            findViewById<EditText>(R.id.search_Edt).clearFocus()
            findViewById<LinearLayout>(R.id.Search_utils_view).visibility = View.GONE
            KeyboardUtils.hideSoftInput(this)
            return
        }
        findViewById<EditText>(R.id.search_Edt).setText("")
        searchKeyword = null
    }

    // 搜索栏的焦点变化事件
    private fun onSearchFocusChange(view: View, hasFocus: Boolean) {
        // Gaining focus shows the search tools, hides iv_search_pg and posts a click event keyed
        // by the view id; losing focus reverses the two views.
        if (hasFocus) {
            findViewById<LinearLayout>(R.id.Search_utils_view).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_search_pg).visibility = View.GONE
            postBuriedClickEvent(BuriedEventFactory.getClickKey(view.id))
        } else {
            findViewById<ImageView>(R.id.iv_search_pg).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.Search_utils_view).visibility = View.GONE
        }
    }
}
