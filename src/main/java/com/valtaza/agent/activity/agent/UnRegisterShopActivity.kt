/*
 * Shows a paged, searchable list of shops, narrowed by office, salesman, visit state, store level
 * and a repeat-customer flag, each row offering details, map navigation and a scan action. Every
 * load goes through loadWithLocation: location permission, then LocationRequest takes cached or
 * fresh coordinates, then loadPage sends an UnRegisterReq through VisitViewModel, and
 * VisitListObserver fills the adapter. The filter fields, selected ids, coordinates and pageNum
 * are shared by all of these steps. Office and salesman spinners rely on parallel id lists whose
 * index 0 holds a 0 entry for the "all" choice. Choosing an office loads that office's salesmen.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.ShadowLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.api.data.UnRegisterBean
import com.valtaza.agent.api.data.UnRegisterReq
import com.valtaza.agent.api.data.UnRegisterResp
import com.valtaza.agent.modules.ChoiceShopListResp
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.ChoiceSignViewModel
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.network.ResponWrap
import app.util.LocationDialogHelper
import app.util.PermissionRequests
import app.util.isNullOrZero
import app.util.orDefault
import app.util.safeString
import app.util.toDoubleSafe
import app.util.toIntSafe
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.android.synthetic.main.activity_un_register_shop.*
import app.ui.spinner.SpinnerStateListener
import network.NetworkUtils2
import permission.PermissionRationale
import app.text.watcher.SimpleTextWatcher

class UnRegisterShopActivity : BaseExtendActivity() {

    /**
     * Page sent as next. loadPage sets it to the page asked for, and VisitListObserver then
     * replaces it with the response's next. Only a non-empty response updates it that way.
     * onLoadMore sends whatever value is stored here.
     */
    private var pageNum : Int = 1
    /**
     * Stays aligned with the office spinner's item list. Index 0 is the 0 entry for the "all
     * offices" label, and each later index holds the office at the same spinner position.
     */
    private var officeIds: java.util.ArrayList<Int> = arrayListOf()
    /**
     * Null means no office filter; it is sent as office_id in every request.
     */
    private var selectedOfficeId: Int? = null
    /**
     * Salesman ids aligned with spinner_select_man's items in the same way as officeIds, with 0 at
     * index 0.
     */
    private var salesmanUids: ArrayList<Int> = arrayListOf<Int>()
    /**
     * Null means no salesman filter; it is cleared whenever the office selection changes.
     */
    private var selectedSalesmanId: Int? = null

    // UI 组件缓存
    private lateinit var innerAdapter: UnRegisterListAdapter
    /**
     * Kept so VisitListObserver can close the filter popup once a response arrives after the
     * confirm button is pressed.
     */
    private var popWindow: CommonPopWindow? = null

    // 筛选条件
    private var filterType: Int? = TYPE_NONE
    /**
     * Holds the label text of the chosen level TextView, not an id. openFilterPopup restores the
     * selection by comparing texts.
     */
    private var storeLevel: String? = null // 门店层级
    /**
     * REPEAT_NONE means no choice; loadPage turns it into a null ishc with takeIf, so only 0 or 1
     * reach the request.
     */
    private var repeatCustomer: Int? = REPEAT_NONE // 是否重客: 1-重客，0-非重客
    /**
     * Read once when the activity is built. updateSpinnerVisibility matches it against fixed mode
     * numbers.
     */
    private var viewMode = PrefsCache.getUser()

    // 定位相关
    private lateinit var locationHelper: LocationHelper
    /**
     * Filled from the cached location or a fresh fix before each location-based load. loadPage
     * sends them as lat and lng.
     */
    private var latitude: String? = null
    private var longitude: String? = null

    val visitViewModel by viewModels<VisitViewModel>()
    val choiceSignViewModel by viewModels<ChoiceSignViewModel>()

    /**
     * The adapter must exist before initView, which attaches it to the RecyclerView and registers
     * its listeners. Observers are attached before updateSpinnerVisibility, which may start office
     * or salesman loads. The list itself is first loaded in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_un_register_shop)
        innerAdapter = UnRegisterListAdapter()
        // 初始化视图
        initExtras()
        initView()
        observeViewModels()
        updateSpinnerVisibility()
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 each time the screen comes to the foreground, including the first start.
        // Returning from the details or scan screens therefore refreshes the list.
        loadWithLocation()
    }

    /**
     * No extras are read; kept as an empty step of onCreate.
     */
    fun initExtras() = Unit

    fun initView() {
        // 初始化办事处级联选择
        initOfficeSpinner()
        //业务代表级联选择选择
        initSalesmanSpinner()

        // 返回按钮
        mBackLayout.bindRxClick {
            finish()
        }

        //rv  列表
        RvBillList.apply {
            adapter = innerAdapter
        }
        // 下拉刷新
        SLBillLayout.setOnRefreshListener { onRefresh() }
        // 上拉加载
        innerAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        //item的子view的点击事件
        innerAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                pos: Int
            ) {
                // The adapter only holds UnRegisterBean rows, so the cast matches the item at the
                // clicked position.
                val item = adapter.data[pos] as UnRegisterBean
                when (view.id) {
                    R.id.UnReigsetDetailBt -> {//查看详情
                        val intent = Intent(
                            this@UnRegisterShopActivity,
                            UnRegisterRelateDetailsActivity::class.java
                        )
                        val bundle = Bundle()
                        // The row id is the only value passed to the details screen, under the key
                        // sfa_id_details.
                        bundle.putString("sfa_id_details", item.id)  //传值
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    R.id.address_tv -> {//导航
                        // Navigation runs only after location permission is granted.
                        // MapNavigateAction then does nothing unless the row has an address and
                        // both coordinates.
                        PermissionRequests.requestLocationPermission(
                            rationale = PermissionRationale(getString(R.string.hint), getString(R.string.experience_40)),
                            onGranted = MapNavigateAction(item,this@UnRegisterShopActivity)
                        )
                    }

                    R.id.StoreMoveLayout -> {//二维码移动
                        val id = item.id
                        // Rows without an id never open the scan screen.
                        if (!id.isNullOrEmpty()){
                            EnvelopeScanActivity.start(this@UnRegisterShopActivity, id)
                        }
                    }
                }
            }
        })
        // 搜索框软键盘执行搜索按钮点击事件
        search_Edt.setOnEditorActionListener(SearchEditorActionListener(activity = this ))
        // 搜索栏 - 筛选按钮
        order_select_bt.bindRxClick { view ->
            openFilterPopup(view)
        }

        //搜索栏 - 搜索框 - 清空按钮
        search_Edt.addTextChangedListener(object : SimpleTextWatcher() {
            // Keeps the clear icon in step with the text. A visible icon means there is something
            // to clear.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    iv_search_delete.visibility = View.VISIBLE
                } else {
                    iv_search_delete.visibility = View.GONE
                }
            }
        })
        // Reloads page 1 directly through loadPage, skipping the permission and location step, so
        // the last stored coordinates are reused.
        iv_search_delete.bindRxClick {
            // 清空搜索逻辑
            clearSearchText()
            // 重新加载数据
            loadPage(1)
        }
    }
    /**
     * 观察 ViewModel 数据变化
     */
    fun observeViewModels() {
        // 观察列表数据
        visitViewModel.getUnRegisterLiveData().observe(this, VisitListObserver())
        // 观察办事处列表数据
        choiceSignViewModel.choiceShopList.observe(this, OfficeListObserver())
        // 观察业务代表列表数据
        choiceSignViewModel.officeShopList.observe(this, SalesmanListObserver())
    }

    /**
     * Selection goes to onOfficeSelected. The open and closed callbacks only swap the up and down
     * background drawables.
     */
    fun initOfficeSpinner() {
        spinner.apply {
            setOnSpinnerItemSelectedListener { _, _, position, _ ->
                onOfficeSelected(this, position)
            }
            setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
                override fun onSpinnerOpened() {
                    spinner.background = AppCompatResources.getDrawable(
                        this@UnRegisterShopActivity,
                        R.drawable.spinner_up_bg
                    )
                }

                override fun onSpinnerClosed() {
                    spinner.background = AppCompatResources.getDrawable(
                        this@UnRegisterShopActivity,
                        R.drawable.spinner_down_bg
                    )
                }
            })
            setPopupBackG(AppCompatResources.getDrawable(this@UnRegisterShopActivity, R.drawable.spinner_pop_bg))
        }
    }


    /**
     * Same wiring as the office spinner, with selection going to onSalesmanSelected.
     */
    fun initSalesmanSpinner() {
        spinner_select_man.apply {
            setOnSpinnerItemSelectedListener { _, _, position, _ ->
                onSalesmanSelected(position)
            }

            setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
                override fun onSpinnerOpened() {
                    spinner_select_man.background = AppCompatResources.getDrawable(
                        this@UnRegisterShopActivity,
                        R.drawable.spinner_up_bg
                    )
                }

                override fun onSpinnerClosed() {
                    spinner_select_man.background = AppCompatResources.getDrawable(
                        this@UnRegisterShopActivity,
                        R.drawable.spinner_down_bg
                    )
                }
            })
            setPopupBackG(AppCompatResources.getDrawable(this@UnRegisterShopActivity, R.drawable.spinner_pop_bg))
        }
    }


    /**
     * 下拉刷新
     */
    private fun onRefresh() {
        // Load-more is turned off while page 1 reloads, so a scroll to the end cannot start a
        // second request. VisitListObserver turns it back on when the response arrives.
        innerAdapter.loadMoreModule.isEnableLoadMore = false
        loadWithLocation(1)
    }

    /**
     * 上拉加载
     */
    private fun onLoadMore() {
        // Sends the next value saved from the last non-empty response, not a local counter.
        loadWithLocation(pageNum)
    }

    /**
     * When offline, it ends the refresh, shows a retry view and a toast, and sends nothing.
     * Otherwise it sends every current filter. A sentinel filter becomes null, so filterType
     * TYPE_NONE sends is_related = null, while 0 sends 0.
     */
    private fun loadPage(page: Int) {
        // 检查网络
        if (!NetworkUtils2.isConnected()) {
            SLBillLayout.finishRefresh()
            innerAdapter.setEmptyView(createRetryView())
            ToastUtils.showLong(R.string.unConnectedNet)
            return
        }
        // Puts back the normal empty view in case the retry view from an earlier offline attempt
        // is still set.
        innerAdapter.setEmptyView(getEmptyView())
        getLoading()?.show()

        // 获取搜索关键词
        val keyword = if (search_Edt?.text.isNullOrEmpty()) ""
        else search_Edt.text.toString()

        // Stored before the request so VisitListObserver can tell page 1 (replace the rows) from
        // later pages (append).
        pageNum = page
        visitViewModel.submitUnRegister(
            UnRegisterReq(
                office_id = selectedOfficeId,
                uid = selectedSalesmanId,
                lat = latitude,
                lng = longitude,
                keyword = keyword,
                is_related = filterType.takeIf { it != TYPE_NONE },
                level = storeLevel,
                ishc = repeatCustomer.takeIf { it != REPEAT_NONE },
                next = page,
            )
        )
    }
    /**
     * 办事处选择后的处理
     */
    private fun onOfficeSelected(
        spinner: NiceSpinner,
        position: Int
    ) {
        // Before the office list arrives officeIds is empty, so no selection state changes. The
        // list still reloads from page 1 below.
        if (officeIds.isNotEmpty()) {
            // Position maps straight to an id. With offices 12 and 15, ids are [0, 12, 15], so
            // position 2 gives 15, and position 0 gives 0, which becomes null ("all offices").
            selectedOfficeId = officeIds[position]
            if (selectedOfficeId.isNullOrZero()) {
                selectedOfficeId = null
                // 清空销售代表选择
                salesmanUids.clear()
                // For "all offices" the salesman spinner is emptied, because no office is chosen
                // to load salesmen for.
                spinner_select_man.setNeedReset(true)
                spinner_select_man.setItems(salesmanUids, true)
            } else {
                // SalesmanListObserver refills salesmanUids and the salesman spinner when this
                // load returns.
                choiceSignViewModel.loadOfficeShopList(selectedOfficeId)
            }
            // Any office change drops the salesman choice, since it may not belong to the new
            // office.
            spinner_select_man.setText("")
            selectedSalesmanId = null
        }
        loadWithLocation(1)
    }

    /**
     * 销售代表选择后的处理
     */
    private fun onSalesmanSelected(position: Int) {
        if (salesmanUids.isNotEmpty()) {
            // Position 0 is the 0 entry, which becomes null, so "all salesmen" removes the uid
            // filter.
            selectedSalesmanId = salesmanUids[position]
            if (selectedSalesmanId.isNullOrZero()) {
                selectedSalesmanId = null
            }
            loadWithLocation(1)
        }
    }

    /**
     * 创建无网络重试视图
     */
    fun createRetryView(): View {
        // A new view is inflated each time. Its button retries page 1 through the permission and
        // location path.
        return layoutInflater.inflate(R.layout.layout_no_network, RvBillList, false).apply {
            findViewById<ConstraintLayout>(R.id.recyClerViewCalayout01).setBackgroundResource(com.valtaza.network.R.color.white)
            findViewById<Button>(R.id.recyClerViewComRecy).bindRxClick {
                loadWithLocation(1)
            }
        }
    }

    /**
     * 搜索编辑器动作监听器
     */
    private class SearchEditorActionListener(
        private var lastClick: Long = 0L,
        private val activity: UnRegisterShopActivity,
    ) : TextView.OnEditorActionListener {
        /**
         * Only the search action is handled, and it returns true even when debounced so the
         * keyboard does not run its default action. Other actions return false. Taps closer than
         * 500 ms are ignored, so two taps 300 ms apart load once.
         */
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val currentTime = System.currentTimeMillis()
                // 点击事件防抖
                if (currentTime - lastClick > 500) { //避免太快，设置0.5秒钟
                    lastClick = currentTime
                    // No search is started while pull-to-refresh is running, so two page-1
                    // requests do not overlap.
                    if (!(activity.SLBillLayout.isRefreshing)) {
                        activity.loadPage(1)
                        KeyboardUtils.hideSoftInput(activity) //收起键盘
                    }
                }
                return true
            }
            return false
        }
    }


    //筛选弹窗
    private fun openFilterPopup(it: TextView) {
        // The popup is rebuilt each time and preset from the current fields. Tapping options
        // changes the fields at once; the confirm button only restyles the filter button and
        // reloads.
        val builder = CommonPopWindow.PopupWindowBuilder(this)
        val contentView = ViewUtils.layoutId2View(R.layout.window_unregister_seclect)
        // 筛选类型
        val typeRadioGroup = contentView.findViewById<RadioGroup>(R.id.group_screening_check)
        // The listener is set before the check() calls below, so presetting a choice runs
        // onFilterChecked and stores the same value again.
        typeRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onFilterChecked(group,checkedId)
        }
        // 默认选中状态
        if (filterType != TYPE_NONE) {
            // filterType 1 checks is_visited, and any other value except TYPE_NONE checks
            // no_visit.
            typeRadioGroup.check(
                if (filterType == 1) R.id.is_visited
                else R.id.no_visit
            )
        }
        // 门店层级
        val storeLevelALRL01 = contentView.findViewById<TextView>(R.id.tv_store_leve_1)
        val storeLevelALRL02 = contentView.findViewById<TextView>(R.id.tv_store_leve_2)
        val storeLevelALRL03 = contentView.findViewById<TextView>(R.id.tv_store_leve_3)

        // Marks the level whose label text equals the stored storeLevel. A null storeLevel leaves
        // all three unselected.
        storeLevel?.let { currentLevel ->
            if (storeLevelALRL01.text.toString() == currentLevel) {
                storeLevelALRL01.isSelected = true
            }
            if (storeLevelALRL02.text.toString() == currentLevel) {
                storeLevelALRL02.isSelected = true
            }
            if (storeLevelALRL03.text.toString() == currentLevel) {
                storeLevelALRL03.isSelected = true
            }
        }

        // 门店层级点击事件
        storeLevelALRL01.bindRxClick {
            // Toggle with one choice at most. Tapping the selected level clears storeLevel.
            // Tapping another stores its text and unselects the rest: with level 1 selected,
            // tapping level 2 sets storeLevel to level 2's text and unselects level 1.
            storeLevel = if (storeLevelALRL01.isSelected) null else storeLevelALRL01.text.toString()
            storeLevelALRL01.isSelected = !storeLevelALRL01.isSelected
            storeLevelALRL02.isSelected = false
            storeLevelALRL03.isSelected = false
        }
        storeLevelALRL02.bindRxClick {
            storeLevel = if (storeLevelALRL02.isSelected) null else storeLevelALRL02.text.toString()
            storeLevelALRL01.isSelected = false
            storeLevelALRL02.isSelected = !storeLevelALRL02.isSelected
            storeLevelALRL03.isSelected = false
        }
        storeLevelALRL03.bindRxClick {
            storeLevel = if (storeLevelALRL03.isSelected) null else storeLevelALRL03.text.toString()
            storeLevelALRL01.isSelected = false
            storeLevelALRL02.isSelected = false
            storeLevelALRL03.isSelected = !storeLevelALRL03.isSelected
        }

        // 重客
        val duplicateCustomerRG = contentView.findViewById<RadioGroup>(R.id.group_repeat_customer)
        // Set before the preset check() for the same reason as the type group.
        duplicateCustomerRG.setOnCheckedChangeListener { group, checkedId ->
            onRepeatChecked(group,checkedId)
        }
        // 默认选中状态
        if (repeatCustomer != REPEAT_NONE) {
            // repeatCustomer 1 checks the repeat-customer button, and 0 checks the other one.
            duplicateCustomerRG.check(
                if (repeatCustomer == 1) R.id.is_duplicate_customer
                else R.id.undu_plicate_customer
            )
        }
        //重置按钮
        contentView.findViewById<TextView>(R.id.tvRest).bindRxClick{
            // clearCheck reports an id of -1, which matches no branch in onFilterChecked or
            // onRepeatChecked. The explicit sentinel assignments below are what reset the fields.
            // Reset neither reloads nor restyles; that waits for confirm.
            storeLevel = null
            storeLevelALRL01.isSelected = false
            storeLevelALRL02.isSelected = false
            storeLevelALRL03.isSelected = false
            typeRadioGroup.clearCheck()
            duplicateCustomerRG.clearCheck()
            filterType = TYPE_NONE
            repeatCustomer = REPEAT_NONE
        }
        // 确定按钮
        contentView.findViewById<TextView>(R.id.b_shopKpi).bindRxClick {
            val orderSelectBt = findViewById<TextView>(R.id.order_select_bt)
            // With all three filters unset, the filter button goes back to its neutral color and
            // icon. Otherwise it uses the theme color, showing that a filter is active.
            if (storeLevel==null && filterType==TYPE_NONE && repeatCustomer==REPEAT_NONE)
            {
                orderSelectBt.setTextColor(ColorUtils.getColor(R.color.txt_black4))
                val drawable = AppCompatResources.getDrawable(this@UnRegisterShopActivity, R.mipmap.filter_up)
                // setCompoundDrawables draws using the drawable's current bounds, so they are set
                // from its minimum size first.
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                orderSelectBt.setCompoundDrawables(drawable, null, null, null)
            } else {
                orderSelectBt.setTextColor(ColorUtils.getColor(R.color.mainColor))
                val drawable = AppCompatResources.getDrawable(this@UnRegisterShopActivity, R.mipmap.filter_down_theme)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                orderSelectBt.setCompoundDrawables(drawable, null, null, null)
            }
            // The popup stays open here; VisitListObserver closes it when the result comes back.
            loadPage(1)
        }
        // Full screen width and 85% of the height, so a 2000 px tall app screen gives a 1700 px
        // popup.
        popWindow = builder
            .setView(contentView)
            .size(ScreenUtils.getAppScreenWidth(), (ScreenUtils.getAppScreenHeight() * 0.85).toInt())
            .create()
            .showAsDropDown(it)
    }

    /**
     * Ids not listed, such as -1 from clearCheck, leave filterType unchanged.
     */
    private fun onFilterChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.is_visited -> filterType = 1
            R.id.no_visit -> filterType = 0
        }
    }

    /**
     * Maps the two buttons to 0 and 1. Other ids, such as -1 from clearCheck, leave repeatCustomer
     * unchanged.
     */
    private fun onRepeatChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.undu_plicate_customer -> repeatCustomer = 0
            R.id.is_duplicate_customer -> repeatCustomer = 1
        }
    }


    /**
     *  recycle 子项的数据处理
     */
    class UnRegisterListAdapter :
        BaseQuickAdapter<UnRegisterBean, BaseViewHolder>(R.layout.item_un_register), LoadMoreModule{
        /**
         * Read once per adapter instance; isSimpleMode checks it for every row.
         */
        val mode = PrefsCache.getUser()

        init {
            // Only these child views produce item-child clicks, which the activity's
            // DebounceItemClickListener handles by view id.
            addChildClickViewIds(R.id.StoreMoveLayout, R.id.address_tv, R.id.UnReigsetDetailBt)
        }


        /**
         * Binds one row. Texts are set first, then bindAddressDistance decides which address and
         * distance views show. The scan controls depend on is_related and the mode, and the tags
         * depend on channel, level and ishc.
         */
        override fun convert(holder: BaseViewHolder, item: UnRegisterBean) {
            //距离KM，
            val distanceKm = "${BigDecimal(item.distance.toDoubleSafe()).divide(BigDecimal("1000"), 2, RoundingMode.DOWN)}km"
            holder
                .setText(R.id.STName, item.storename.safeString())  //item的门店名称
                .setText(R.id.tv_address, item.address.safeString()) //item的地址
                .setText(R.id.tv_distance, distanceKm)
            //设置 item 门店信息
            bindAddressDistance(holder, item)
            //设置业务代表和办事处的名称
            bindOfficeName(holder, item)

            //门店编码
            val tradetype = item.channeltype.orDefault("")
            // Hides the store-code line when the row has no code, rather than showing an empty
            // label.
            if (item.storecode.isNullOrEmpty()){
                holder.getView<TextView>(R.id.STCodeTv).visibility = View.GONE
            }else {
                holder.getView<TextView>(R.id.STCodeTv).visibility = View.VISIBLE
                holder.setText(R.id.STCodeTv,"门店编码：${item.storecode}")
            }

            //二维码移动图标，item的二维码移动图标、说明文字的显示隐藏
            if (isSimpleMode()) {
                if (item.is_related != 0) {
                    holder.getView<ShadowLayout>(R.id.StoreMoveLayout).visibility = View.VISIBLE
                    holder.getView<AppCompatImageView>(R.id.cannot_move_iv).visibility = View.GONE
                }else {
                    holder.getView<ShadowLayout>(R.id.StoreMoveLayout).visibility = View.INVISIBLE
                    holder.getView<AppCompatImageView>(R.id.cannot_move_iv).visibility = View.VISIBLE
                }
            } else {
                if (item.is_related != 0) {
                    holder.getView<ShadowLayout>(R.id.StoreMoveLayout).visibility = View.GONE
                    holder.getView<AppCompatImageView>(R.id.cannot_move_iv).visibility = View.GONE
                }else {
                    holder.getView<ShadowLayout>(R.id.StoreMoveLayout).visibility = View.INVISIBLE
                    holder.getView<AppCompatImageView>(R.id.cannot_move_iv).visibility = View.VISIBLE
                }
            }
            // 渠道 (item)
            holder.setText(R.id.tv_channel, item.channeltype.safeString()).setGone(R.id.tv_channel_tip, item.channeltype.isNullOrEmpty())
                // 层级 (item)
                .setText(R.id.tv_level, item.level.safeString()).setBackgroundResource(R.id.tv_level, R.drawable.mf_item_shopgradel)
                .setGone(R.id.tv_level_tip, item.level.isNullOrEmpty())
                // 重客 (item)
                .setText(R.id.tv_duplicate_customer, "重客").setBackgroundResource(R.id.tv_duplicate_customer, R.drawable.mf_item_shopcheng01)
                .setGone(R.id.tv_duplicate_customer_tip, item.ishc != 1)

            // 渠道类型标签背景
            when (tradetype) {
                "现代" -> holder.setBackgroundResource(
                    R.id.tv_channel,
                    R.drawable.mf_item_shoptp01
                )

                "传统" -> holder.setBackgroundResource(
                    R.id.tv_channel,
                    R.drawable.mf_item_shoptp03
                )

                "电商" -> holder.setBackgroundResource(
                    R.id.tv_channel,
                    R.drawable.mf_item_shoptp02
                )

                "现渠" -> holder.setBackgroundResource(
                    R.id.tv_channel,
                    R.drawable.mf_item_shoptp01
                )

                "特渠" -> holder.setBackgroundResource(
                    R.id.tv_channel,
                    R.drawable.mf_item_shoptp04
                )

                else -> holder.setBackgroundResource(
                    R.id.tv_channel,
                    R.drawable.mf_item_shoptp00
                )
            }
        }

        /**
         * True only for modes 0 and 4. These modes show the move control on related rows and hide
         * the office and salesman line.
         */
        fun isSimpleMode(): Boolean {
            return mode == 0 || mode == 4
        }

        /**
         * 设置办事处和业务代表名称
         */
        fun bindOfficeName(helper: BaseViewHolder, item: UnRegisterBean) {
            // 办事处名称 | 业务代表姓名
            val yuanTsmName = item.name.safeString()
            // Shows "office | name", or only the name when the office name is empty. In simple
            // mode the line is hidden in either case.
            val yuanOfficeName = item.office_name.safeString()
            if (yuanOfficeName.isEmpty()) {
                helper.setText(R.id.tvOfficeDetail, yuanTsmName)
            } else {
                helper.setText(R.id.tvOfficeDetail, "$yuanOfficeName | $yuanTsmName")
            }
            helper.setGone(R.id.tvOfficeDetail, isSimpleMode())
        }

        /**
         * 设置地址距离
         */
        fun bindAddressDistance(holder: BaseViewHolder, item: UnRegisterBean) {
            // With no address the whole navigation part is hidden, whatever the distance or
            // coordinates are.
            if (item.address.isNullOrEmpty()) {
                // 没有地址则不要导航部分
                holder.setGone(R.id.address_tv, true)
            } else {
                holder.setGone(R.id.address_tv, false)
                // With no distance and no coordinates, the navigation icon and the distance
                // views are hidden.
                if (item.distance == null && item.lat.isNullOrEmpty() && item.lng.isNullOrEmpty()) {
                    holder.setGone(R.id.IvARMatKPI, true)
                        .setGone(R.id.tv_distance, true)
                        .setGone(R.id.tv_distanceM, true)
                        .setGone(R.id.address_tv_tip, true)
                    return
                }
                // Example: no distance but a latitude present shows the icon, hides both distance
                // views, and shows the address tip.
                holder.setGone(R.id.IvARMatKPI, false)
                holder.setGone(R.id.tv_distance, item.distance == null)
                    .setGone(R.id.tv_distanceM, item.distance == null)
                // The tip is hidden only when both coordinates are empty; one of them is enough to
                // show it.
                holder.setGone(R.id.address_tv_tip, item.lng.isNullOrEmpty() && item.lat.isNullOrEmpty())
            }
        }
    }

    /**
     *  跳转地图的逻辑类
     */
    private class MapNavigateAction (private val item: UnRegisterBean, private val activity: UnRegisterShopActivity) :
        Function0<Unit> {
        /**
         * Runs as the onGranted step of the permission request. It needs a non-empty address and
         * both coordinates, and otherwise returns without showing anything.
         */
        override fun invoke() {
            val address = item.address
            if (address.isNullOrEmpty()) {
                return
            }
            val lng = item.lng.safeString()
            val lat = item.lat.safeString()
            if (lng.isNotEmpty() && lat.isNotEmpty()) {
                //mapView导航事件
                LocationDialogHelper()
                    .showNavigationDialog(activity,activity.supportFragmentManager,address, lng, lat)
            }
        }
    }


    /**
     * 定位请求类
     */
    private inner class LocationRequest(private val page: Int) : Function0<Unit> {
        /**
         * A cached location is used right away; otherwise a fix is requested and
         * requestLocationAndLoad loads the page from the callback. In both cases a new
         * LocationHelper is made and stored in the activity's field.
         */
        override fun invoke() {
            // 初始化定位
            val locationHelper = LocationHelper(this@UnRegisterShopActivity, supportFragmentManager)
            val staticLocation = LocationHelper.getCachedLatLng()
            // 没有缓存的定位时先开始定位
            if (staticLocation == null) {
                locationHelper.requestLocation {
                    requestLocationAndLoad(locationHelper, this@UnRegisterShopActivity, page)
                }
            } else {
                // Cached coordinates are turned into strings and sent with the page request
                // unchanged.
                latitude = staticLocation.latitude.toString()
                longitude = staticLocation.longitude.toString()
                loadPage(page)
            }
            this@UnRegisterShopActivity.locationHelper = locationHelper
        }
    }

    /**
     * 主要是在定位的网络请求
     */
    fun loadWithLocation(page: Int = 1) {
        // Every load goes through the permission request first. LocationRequest runs only as its
        // onGranted step, so coordinates are refreshed before the page request.
        PermissionRequests.requestLocationPermission(
            rationale = PermissionRationale(getString(R.string.hint), getString(R.string.experience_2)),
            onGranted = LocationRequest(page)
        )
    }

    //定位回调后加载数据
    private fun requestLocationAndLoad(locationHelper: LocationHelper, activity: UnRegisterShopActivity, page: Int) {
        // A missing location makes the safe call give null, and null.toString() is "null". The
        // string check below therefore detects a missing fix.
        val lat = locationHelper.currentLocation?.latitude.toString()
        val lng = locationHelper.currentLocation?.longitude.toString()
        if (lat!="null" && lng!="null"){
            activity.latitude = lat
            activity.longitude = lng
            // Only a complete fix leads to a load. Otherwise the loading dialog is closed and a
            // toast is shown, and the list keeps its current rows.
            activity.loadPage(page)
        }else {
            activity.getLoading()?.dismiss()
            ToastUtils.showLong(StringUtils.getString(R.string.experience_3))
        }
    }

    /**
     * Hides the icon here as well, so it is gone even before the text watcher runs.
     */
    private fun clearSearchText() {
        //清空搜索框
        search_Edt.text.clear()
        iv_search_delete.visibility = View.GONE
    }


    /**
     * 列表数据观察器类
     */
    private inner class VisitListObserver : Observer<ResponWrap<UnRegisterResp>?> {
        override fun onChanged(value: ResponWrap<UnRegisterResp>?) {
            onVisitListChanged(value)
        }

        private fun onVisitListChanged(responWrap: ResponWrap<UnRegisterResp>?) {
            // Every response closes the loading dialog and the filter popup, whether or not it has
            // rows.
            getLoading()?.dismiss()
            popWindow?.dismiss()
            val data = responWrap?.data?.list
            // A null or empty list ends paging. On page 1 the old rows are also cleared and the
            // empty view shown. This path returns before pageNum is updated, so pageNum keeps the
            // page that was asked for.
            if (data.isNullOrEmpty()) {
                SLBillLayout.finishRefresh()
                innerAdapter.loadMoreModule.isEnableLoadMore = true
                innerAdapter.loadMoreModule.loadMoreEnd() //显示没有更多数据
                if (pageNum == 1) {
                    innerAdapter.data.clear()
                    innerAdapter.notifyDataSetChanged() //切换数据的时候
                    innerAdapter.setEmptyView(getEmptyView())
                }
                return
            }
            responWrap?.data?.apply {
                SLBillLayout.finishRefresh()
                innerAdapter.loadMoreModule.isEnableLoadMore = true
                list?.let {
                    if (pageNum == 1) {
                        // Page 1 replaces the rows, so a new filter or search never mixes with old
                        // results. Later pages append.
                        innerAdapter.setList(it)
                    } else {
                        innerAdapter.addData(it)
                    }
                    // Fewer than 10 rows is taken as the last page: 7 rows ends paging, while
                    // exactly 10 allows another load.
                    if (it.size < 10) {
                        innerAdapter.loadMoreModule.loadMoreEnd() //显示没有更多数据
                    } else {
                        innerAdapter.loadMoreModule.loadMoreComplete() //显示继续加载
                    }
                }
            }
            // The next page to ask for comes from the server, with 0 if it is absent. onLoadMore
            // sends this value.
            pageNum = responWrap?.data?.next ?: 0
        }
    }


    /**
     * 办事处列表观察器类
     */
    private inner class OfficeListObserver : Observer<ResponWrap<ChoiceShopListResp>?> {
        private fun handleOfficeListData(responWrap: ResponWrap<ChoiceShopListResp>?) {
            if (responWrap == null) return
            // A null response or missing list keeps the previous ids and spinner items.
            val data = responWrap.data?.list ?: return

            // 处理办事处ID列表
            val ids = data.map { it.office_id.toIntSafe() }
            officeIds.clear()
            // The 0 entry at index 0 lines up with the "all offices" label added at index 0 of the
            // names. onOfficeSelected can then index both lists by the same position.
            officeIds.add(0, 0)
            officeIds.addAll(ids)

            // 处理办事处名称列表
            val names = ArrayList((data.map { it.office_name })).apply {
                // This label's position matches the 0 entry in officeIds.
                add(0, getString(R.string.select_all_officers))
            }
            spinner.setNeedReset(true)
            spinner.setItems(names, true)
        }

        override fun onChanged(t: ResponWrap<ChoiceShopListResp>?) {
            handleOfficeListData(t)
        }
    }

    /**
     * 业务代表列表观察器类
     */
    private inner class SalesmanListObserver : Observer<ResponWrap<ChoiceShopListResp>?> {
        override fun onChanged(value: ResponWrap<ChoiceShopListResp>?) {
            onSalesmanListChanged(value)
        }

        private fun onSalesmanListChanged(responWrap: ResponWrap<ChoiceShopListResp>?) {
            if (responWrap == null) return
            // A null response or missing list keeps the previous salesman ids and items.
            val data = responWrap.data?.list ?: return

            // 处理销售代表ID列表
            val ids = data.map { it.uid.toIntSafe() }
            salesmanUids.clear()
            // The 0 entry lines up with the "all salesmen" label, just as in the office list.
            salesmanUids.add(0, 0)
            salesmanUids.addAll(ids)

            // 处理销售代表名称列表
            val names = ArrayList((data.map { it.name })).apply {
                add(0, getString(R.string.select_all_salesmen))
            }
            spinner_select_man.setNeedReset(true)
            spinner_select_man.setItems(names, true)
        }
    }

    /**
     * 根据模式更新UI显示
     */
    fun updateSpinnerVisibility() {
        // Mode 7 hides only the office spinner and loads its own salesman list. Modes 8 and 81–84
        // load the office list. Every other mode hides the whole spinner bar.
        when (viewMode) {
            7 -> {
                spinner.visibility = View.GONE
                // Unlike onOfficeSelected, this call passes no office id. SalesmanListObserver
                // fills the salesman spinner from its result.
                choiceSignViewModel.loadOfficeShopList()
            }

            8, 81, 82, 83, 84 -> {
                // These modes see both spinners. Only the office list is loaded here; the salesman
                // list waits for an office to be chosen.
                choiceSignViewModel.loadChoiceShopList()
            }

            else -> {
                // The whole spinner bar is hidden, so selectedOfficeId and selectedSalesmanId stay
                // null for these modes.
                LL_spinner_view.visibility = View.GONE
            }
        }
    }


    /**
     * 网络请求成功，页面没有数据后显示
     *
     */
    private fun getEmptyView(): View {
        // Inflates a new view each call with fixed text at 16sp, so each setEmptyView call gets
        // its own view instance.
        val view = ViewUtils.layoutId2View(R.layout.layout_no_data)
        view.findViewById<AppCompatTextView>(R.id.tv_replace_text).apply {
            text = "暂无数据~"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ColorUtils.getColor(R.color.txt_black2))
        }
        return view
    }

}

/**
 * 筛选条件的常量
 */
const val TYPE_NONE = -1
/**
 * -1 is the "no choice" value for filterType and repeatCustomer. It is kept apart from the 0 and 1
 * values that are sent, and loadPage turns it into null.
 */
const val REPEAT_NONE = -1
