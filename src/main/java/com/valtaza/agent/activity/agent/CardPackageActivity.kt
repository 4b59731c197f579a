/*
 * Shows a card package screen with two tabs: the first is filled by fetchCardList, the second by
 * fetchRedCardList, and both share one RecyclerView adapter and one RedList query. Each tab keeps
 * its own next cursor. loadPage and onLoadMore copy that cursor into the query, and the LiveData
 * observers use it to decide whether a reply replaces or extends the list, then store the returned
 * next. Customer and salesman spinners and a date-range dialog each rebuild the query and reset
 * the cursor, and choosing one filter resets the others. Header counts, customer types and
 * salesmen come from separate view-model calls made in initView, and their observers fill the
 * header and rebuild the spinners.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CardPackageAdapter
import com.valtaza.agent.api.data.RedList
import com.valtaza.agent.modules.CardListBean
import com.valtaza.agent.modules.DeliveryBean
import com.valtaza.agent.modules.DeliveryObj
import com.valtaza.agent.modules.UserTypeBean
import com.valtaza.agent.modules.UserTypeListBean
import com.valtaza.agent.order.ui.ExchangeActivity
import com.valtaza.agent.utils.PrefsCache as UserCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.network.LiveDataBus
import app.math.LoadMoreFooterView as CustomLoadMoreView
import network.NetworkUtils2
import java.util.ArrayList
import java.util.Calendar

class CardPackageActivity : BaseExtendActivity() {
    /**
     * Paging cursor for the first tab. 0 means start from the first page; otherwise it holds the
     * next value from the last cardList reply.
     */
    var tabOneNext = 0
    /**
     * The same cursor for the second tab, written by the redCardList observer.
     */
    var tabTwoNext = 0
    /**
     * While false, the spinner's next onItemSelected call only sets the flag back to true and
     * loads nothing. It starts false, and clearFilter clears it when it moves a spinner to
     * position 0.
     */
    var customerSpinnerInited = false
    var salesmanSpinnerInited = false
    private var salesmanSpinner: Spinner? = null
    private var customerSpinner: Spinner? = null
    private var year = 0
    private var month = 0
    private var day = 0
    private lateinit var agentModel: AgentViewModel
    private lateinit var adapter: CardPackageAdapter
    /**
     * Spinner labels: index 0 is a placeholder, so spinner position p reads userTypes[p - 1].
     */
    val customerNames:MutableList<String> = ArrayList()
    var userTypes:MutableList<UserTypeBean> = ArrayList()
    /**
     * Same layout as customerNames: position p reads deliveryObjs[p - 1].
     */
    private val salesmanNames:MutableList<String> = ArrayList()
    var deliveryObjs:MutableList<DeliveryObj> = ArrayList()
    var tabOneSelected = true
    /**
     * Query shared by both tabs. The listeners and updateDateUI replace it whole, and runLoadData
     * only overwrites its next field, so a filter stays in force across pages until it is
     * replaced.
     */
    var redList:RedList = RedList("", 0, "", 0, 10)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_package_each)
        // AgentViewModel is built with NewInstanceFactory. It must exist before initView, which
        // calls it at once.
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            AgentViewModel::class.java
        )
        initBackButton()
        initView()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Handles first-tab replies. The redCardList observer below repeats these steps with
        // tabTwoNext.
        agentModel.cardList.observe(this, Observer { cardList: CardListBean? ->
            loading?.dismissWithDelay()
            // An empty or null reply while paging (cursor not 0) ends load-more. On a first-page
            // load it empties the list so the empty view shows. Load-more is switched back on in
            // both cases because reloadFirstPage turns it off.
            if(cardList?.list.isNullOrEmpty()){
                findViewById<SmartRefreshLayout>(R.id.sf_card_package).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (tabOneNext != 0) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged() // 通知适配器数据已更新，刷新UI
                }
                return@Observer
            }
            cardList?.let { nonNullCardList ->
                findViewById<SmartRefreshLayout>(R.id.sf_card_package).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                // The reply is appended only when paging and the server moved the cursor;
                // otherwise it replaces the list. Example: cursor 0 replaces and stores next 10;
                // load more sends 10, and a reply with next 20 is appended.
                nonNullCardList.list?.let { list ->
                    if (tabOneNext != 0 && tabOneNext != nonNullCardList.next) {
                        adapter.addData(list)
                    }else{
                        adapter.setFirstTabSelected(tabOneSelected)
                        adapter.setList(list)
                    }
                    // A page shorter than 10 items is treated as the last one. For example, 7
                    // items stop load-more, while 10 items keep it ready.
                    if (list.size < 10){
                        adapter.loadMoreModule.loadMoreEnd() // 关闭加载更多功能，以防不必要地加载更多
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // This runs after every reply, empty ones included, so a null reply or a null next
            // puts the tab back at cursor 0.
            tabOneNext = cardList?.next ?: 0 // 更新下一页的 next
        })
        // Second tab's handler, with the same steps as the cardList observer but using tabTwoNext.
        // Both write into the one adapter.
        agentModel.redCardList.observe(this, Observer { redList ->
            loading?.dismissWithDelay()
            if (redList?.list.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.sf_card_package).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (tabTwoNext != 0) {
                    adapter.loadMoreModule.loadMoreEnd()
                }else{
                    adapter.data.clear()
                    adapter.notifyDataSetChanged() // 通知适配器数据已更新，刷新UI
                }
                return@Observer
            }
            redList?.let { nonNullCardList ->
                findViewById<SmartRefreshLayout>(R.id.sf_card_package).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                nonNullCardList.list?.let { list ->
                    if (tabTwoNext != 0 && tabTwoNext != nonNullCardList.next) {
                        adapter.addData(list)
                    }else{
                        adapter.setFirstTabSelected(tabOneSelected)
                        adapter.setList(list)
                    }
                    if (list.size < 10){
                        adapter.loadMoreModule.loadMoreEnd() // 关闭加载更多功能，以防不必要地加载更多
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            tabTwoNext = redList?.next ?: 0 // 更新下一页的 next
        })
        // On "ok", the header shows both counts and their sum, parsed as integers; for example,
        // ticket_ex_num "3" and ticket_num "5" show 8. On "fail", the hint is shown as a toast,
        // and any other status does nothing.
        agentModel.cardbagStatus.observe(this, Observer { status: String? ->
            if (status == "ok") {
                findViewById<TextView>(R.id.tv_redeemed_num).text =
                    agentModel.cardbagSum.value?.ticket_ex_num
                findViewById<TextView>(R.id.tv_no_redeemed_num).text =
                    agentModel.cardbagSum.value?.ticket_num
                val exTickNum = Integer.parseInt(
                    agentModel.cardbagSum.value?.ticket_ex_num
                        .toString()
                )
                val tickNum = Integer.parseInt(
                    agentModel.cardbagSum.value?.ticket_num.toString()
                )
                val allTickNum = exTickNum + tickNum
                findViewById<TextView>(R.id.tv_card_all_number).text =
                    allTickNum.toString()
            } else if (status == "fail") {
                Toast.makeText(applicationContext, agentModel.hint.value, Toast.LENGTH_SHORT)
                    .show()
            }
        })
        // A non-empty list replaces userTypes, while an empty or null one keeps the previous
        // types. Either way, the names are cleared and initCustomerFilter builds a new adapter and
        // listener.
        agentModel.userTypeList.observe(this, Observer { status: UserTypeListBean? ->
            if (!status?.list.isNullOrEmpty()) {
                if (userTypes.size > 1) {
                    userTypes.clear()
                }
                if (customerNames.size > 1) {
                    customerNames.clear()
                }
                userTypes = status?.list as MutableList<UserTypeBean>
            }
            customerNames.clear()
            initCustomerFilter()
        })
        // deliveryObjs is replaced only by a non-empty list. initSalesmanFilter then puts the self
        // entry at the front of whatever list is held.
        agentModel.deliveryData.observe(this, Observer { status: DeliveryBean? ->
            if (!status?.list.isNullOrEmpty()) {
                deliveryObjs = status?.list as MutableList<DeliveryObj>
            }
            initSalesmanFilter()
        })
    }

    /**
     * Empty view for the offline case. The RecyclerView is passed only as the parent for layout
     * params (attachToRoot false), and retry runs loadPage(0), which checks the connection again.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.no_network_view, findViewById<RecyclerView>(R.id.all_order_RV), false
        )
        val tvRetry = emptyView.findViewById<Button>(R.id.tv_retry)

        tvRetry.bindRxClick {
            loadPage(0)
        }

        return emptyView
    }


    @SuppressLint("ResourceAsColor")
    private fun initView() {
        // Requests the header counts that the cardbagStatus observer displays.
        agentModel.fetchCardbagSum()
        findViewById<ConstraintLayout>(R.id.cons_card_tab_01).bindRxClick {
            // Clicking the tab that is already selected does nothing; only a switch restyles the
            // tabs and reloads from the first page.
            if (tabOneSelected){

            }else{
                applyTabStyles(
                    R.color.color_2576ff, R.color.color_B6B3C8,
                    View.VISIBLE, View.GONE
                )
                tabOneSelected = true
                runRefreshList(tabOneSelected)
            }
        }

        // The second tab reacts only when the first tab was the selected one.
        findViewById<ConstraintLayout>(R.id.cons_card_tab_02).bindRxClick {
            if (tabOneSelected){
                applyTabStyles(
                    R.color.color_B6B3C8,R.color.color_2576ff,
                    View.GONE, View.VISIBLE
                )
                tabOneSelected = false
                runRefreshList(tabOneSelected)
            }
        }
        findViewById<TextView>(R.id.img_me_tight_02).bindRxClick {
            // Users of type 1 or 9 get no action here; everyone else goes to ExchangeActivity, and
            // this screen closes.
            if (UserCache.getUser() ==  1  || UserCache.getUser() ==  9){
            } else {
                ExchangeActivity.launch(this@CardPackageActivity)
                finish()
            }
        }
        initRecyclerView()
        // This first load runs before onCreate registers the observers. LiveData still hands its
        // latest value to an observer added later.
        loadPage(0)
        findViewById<RelativeLayout>(R.id.tv_cardPackage_Ly).setOnClickListener { v: View? ->
            showDateDialog(
                v
            )
        }
        setToday()
        // The last argument is 2 for the first tab here and in runRefreshList, and 1 for the
        // second tab.
        agentModel.fetchUserTypeList(0, 100, 2)
        agentModel.fetchDeliveries("", 1)
        // A post of "SalesManRefresh" on the bus reloads the current tab from its first page.
        LiveDataBus.getInstance().with("SalesManRefresh", String::class.java).observe(this) {
            loadPage(
                0
            )
        }
    }

    /**
     * 应用标签页样式：更新颜色和可见性
     *
     * @param textColorWhenSelect    选中状态时的文字颜色
     * @param textColorWhenUnselect  取消选中状态时的文字颜色
     * @param viewVisibilityWhenSelect 选中状态时指示器的可见性
     * @param viewVisibilityWhenUnselect 取消选中状态时指示器的可见性
     */
    @SuppressLint("ResourceAsColor", "WrongConstant")
    private fun applyTabStyles(
        @ColorRes textColorWhenSelect: Int,
        @ColorRes textColorWhenUnselect: Int,
        viewVisibilityWhenSelect: Int,
        viewVisibilityWhenUnselect: Int
    ) {
        // 1. 更新 Tab 文字颜色
        findViewById<TextView>(R.id.tv_no_redeemed).setTextColor(
            ColorUtils.getColor(textColorWhenSelect)
        )
        findViewById<TextView>(R.id.tv_no_redeemed_num).setTextColor(
            ColorUtils.getColor(textColorWhenSelect)
        )
        findViewById<TextView>(R.id.tv_no_redeemed_unit).setTextColor(
            ColorUtils.getColor(textColorWhenSelect)
        )

        // 2. 更新指示器可见性
        findViewById<View>(R.id.vw_card_view_01).visibility = viewVisibilityWhenSelect
        // Each first argument styles the first tab's views and each second argument the other
        // tab's, so callers pass colours and visibilities in tab order.
        findViewById<View>(R.id.vw_card_view_02).visibility = viewVisibilityWhenUnselect

        // 3. 更新另一个 Tab 的文字颜色
        findViewById<TextView>(R.id.tv_redeemed).setTextColor(
            ColorUtils.getColor(textColorWhenUnselect)
        )
        findViewById<TextView>(R.id.tv_redeemed_num).setTextColor(
            ColorUtils.getColor(textColorWhenUnselect)
        )
        findViewById<TextView>(R.id.tv_redeemed_unit).setTextColor(
            ColorUtils.getColor(textColorWhenUnselect)
        )
    }

    private fun initBackButton() {
        findViewById<RelativeLayout>(R.id.rel_card_back).bindRxClick {
            finish()
        }
    }

    private fun setToday() {
        // Calendar.MONTH counts from 0, hence the + 1. There is no zero padding, so March 5 shows
        // as "-3-5" after the year.
        val cal: Calendar = Calendar.getInstance()
        year = cal.get(Calendar.YEAR)
        month = cal.get(Calendar.MONTH) + 1
        day = cal.get(Calendar.DAY_OF_MONTH)
        findViewById<TextView>(R.id.tv_management_time).text = "$year-$month-$day"
    }

    private fun initRecyclerView() {
        // Refresh and load-more listeners are bound to this adapter, so it must exist before
        // loadPage runs or any observer fires.
        adapter = CardPackageAdapter()
        findViewById<RecyclerView>(R.id.rv_card_package).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_card_package).adapter = adapter
        initRefresh()
        initLoadMore()
        // 设置 LoadMore 视图
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
    }

    private fun initLoadMore() {
        // 设置加载更多监听器
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // With this off, load-more does not fire on its own when the first page does not fill the
        // screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun initCustomerFilter() {
        // The placeholder goes first, so position 0 means no customer filter; names that are null
        // are not added.
        customerNames.add("客户筛选")
        userTypes.forEach {
            it.name?.let { it1 -> customerNames.add(it1) }
        }
        customerSpinner = findViewById<View>(R.id.spinner_customer) as Spinner
        val customerAdapter: ArrayAdapter<String> = ArrayAdapter(
            this,
            R.layout.spinner_select_style, customerNames
        )

        customerAdapter.setDropDownViewResource(com.valtaza.network.R.layout.support_simple_spinner_dropdown_item)
        customerSpinner?.adapter = customerAdapter
        customerSpinner?.setSelection(0) //默认选中第一个列表状态
        val customerListener: AdapterView.OnItemSelectedListener =
            CustomerSpinnerListener()
        customerSpinner?.onItemSelectedListener = customerListener
    }

    private fun initSalesmanFilter() {
        val userInfo = UserCache.getUserInfo()
        // When cached user info exists, the user is offered as a "自己" entry built from their own
        // id and mobile.
        val deliveryObj: DeliveryObj? =
            if (userInfo != null && userInfo.user_info != null) DeliveryObj(
                userInfo.user_info?.id!!,
                "自己",
                userInfo.user_info?.mobile
            ) else null
        salesmanNames.add("人员筛选")
        if (deliveryObj != null) {
            // Inserting at index 0 makes spinner position 1 select the user's own entry.
            deliveryObjs.add(0, deliveryObj)
        }
        deliveryObjs.forEach {
            it.name?.let { it1 -> salesmanNames.add(it1) }
        }
        salesmanSpinner = findViewById<View>(R.id.spinner_salesman) as Spinner
        val salesmanAdapter: ArrayAdapter<String> = ArrayAdapter(
            this,
            R.layout.spinner_select_style, salesmanNames
        )

        salesmanAdapter.setDropDownViewResource(com.valtaza.network.R.layout.support_simple_spinner_dropdown_item)
        salesmanSpinner?.adapter = salesmanAdapter
        salesmanSpinner?.setSelection(0) //默认选中第一个列表状态
        val salesmanListener: AdapterView.OnItemSelectedListener =
            SalesmanSpinnerListener()
        salesmanSpinner?.onItemSelectedListener = salesmanListener
    }

    /**
     * Copies the chosen tab's cursor into the shared query and fetches; true means the first tab.
     * For example, isTabs false with tabTwoNext 20 fetches red cards from cursor 20.
     */
    private fun runLoadData(isTabs: Boolean) {
        if (isTabs){
            redList.next = tabOneNext
            agentModel.fetchCardList(redList)
        }else{
            redList.next = tabTwoNext
            agentModel.fetchRedCardList(redList)
        }
    }

    /**
     * Type 1 resets both spinners (used for a date range), 2 the customer spinner and 3 the
     * salesman spinner. Types 2 and 3 also put today back in the date label.
     */
    private fun clearFilter(type: Int) {
        when (type) {
            1 -> {
                // 重置业务员下拉框
                // A flag is cleared only for a spinner that moves, since only that one calls back.
                if (salesmanSpinner?.selectedItemPosition != 0) salesmanSpinnerInited = false
                salesmanSpinner?.setSelection(0, true)

                // 重置客户下拉框
                if (customerSpinner?.selectedItemPosition != 0) customerSpinnerInited = false
                customerSpinner?.setSelection(0, true)
            }


            2 -> { // 重置客户下拉框
                if (customerSpinner?.selectedItemPosition != 0) customerSpinnerInited = false
                customerSpinner?.setSelection(0, true)
                setToday()
            }



            3 -> { // 重置业务员下拉框
                if (salesmanSpinner?.selectedItemPosition != 0) salesmanSpinnerInited = false
                salesmanSpinner?.setSelection(0, true)
                setToday()
            }
        }
    }

    /**
     * The view argument is unused; the dialog returns a start and end date through the range
     * callback.
     */
    fun showDateDialog(view: View?) {
        val dialog: SelectDataDialog = SelectDataDialog()
        dialog.setRangeCallback { startDate, endDate ->
            updateDateUI(startDate, endDate)
        }
        dialog.show(supportFragmentManager, "date")
    }

    private fun updateDateUI(startDate: String, endDate: String) {
        // The label shows the range on two lines, while the query gets "start~end" on one.
        findViewById<TextView?>(R.id.tv_management_time)!!.text = "$startDate~\n$endDate"
        val time = "$startDate~$endDate"
        // Both spinners go back to their placeholders and both cursors to 0, so a date range
        // replaces any customer or salesman filter.
        clearFilter(1)
        tabOneNext = 0
        tabTwoNext = 0
        redList = RedList(time, 0, "", 0, 10)
        // The fetch goes straight to the view model instead of through runLoadData, so the new
        // query's next is the value passed to the RedList constructor.
        if (tabOneSelected){
            agentModel.fetchCardList(redList)
        }else{
            agentModel.fetchRedCardList(redList)
        }
    }

    /**
     * The observers stop the refresh animation when the reply arrives.
     */
    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.sf_card_package).setOnRefreshListener {
            reloadFirstPage()
        }
    }

    /**
     * Load-more stays off until an observer turns it back on; loadPage does not turn it on when it
     * stops for lack of network.
     */
    fun reloadFirstPage() {
        // 禁用加载更多，避免刷新时触发加载
        adapter.loadMoreModule.isEnableLoadMore = false
        // 重新加载第一页数据
        loadPage(0)
    }

    /**
     * On a tab switch, only the new tab's cursor is reset, customer types are refetched for that
     * tab, every filter is dropped, and the list is emptied before the first page loads.
     */
    private fun runRefreshList(isTabs: Boolean) {
        if (isTabs){
            tabOneNext = 0
            agentModel.fetchUserTypeList(0, 100, 2)
        }else{
            tabTwoNext = 0
            agentModel.fetchUserTypeList(0, 100, 1)
        }
        redList = RedList("", 0, "", 0, 10)
        salesmanSpinner?.setSelection(0)
        customerSpinner?.setSelection(0)
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        runLoadData(isTabs)
    }

    /**
     * pageIndex is only tested for 0 or 1 to reset the selected tab's cursor; runLoadData sends
     * the cursor, not pageIndex. For example, loadPage(20) keeps tabOneNext 20 and fetches from
     * it.
     */
    private fun loadPage(pageIndex: Int) {
        val isLoading = NetworkUtils2.isConnected()
        // Offline: nothing is fetched, the refresh animation stops, the retry view replaces the
        // empty view, and a toast is shown.
        if (!isLoading) {
            findViewById<SmartRefreshLayout>(R.id.sf_card_package).finishRefresh()
            // 设置自定义空视图（可以包含重试按钮）
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.newworkerror)
            return
        }
        // Restores the normal empty view in case an earlier offline attempt left the retry view.
        adapter.setEmptyView(R.layout.list_empty_view)
        loading?.showWithDelay()
        // 页码为 0 或 1 时重置当前标签页的 next，从第一页开始拉取
        if (pageIndex == 0 || pageIndex == 1) {
            if (tabOneSelected){
                tabOneNext = 0
            }else {
                tabTwoNext = 0
            }
        }
        LogUtils.e("=====TAB_POSITION=" + UserCache.getTabPosition() + " ")
        // Tells the adapter which tab is showing before the fetch.
        adapter.setFirstTabSelected(tabOneSelected)
        runLoadData(tabOneSelected)
    }

    /**
     * Called when the list is scrolled to its end; it passes the selected tab's cursor to
     * loadPage.
     */
    private fun onLoadMore() {
        if (tabOneSelected){
            loadPage(tabOneNext)
        }else{
            loadPage(tabTwoNext)
        }


    }

    /**
     * Applies a customer filter: the chosen type's f_uid and f_type replace the query, the
     * salesman spinner and date label reset, and the selected tab reloads from cursor 0.
     */
    inner class CustomerSpinnerListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?, selectedView: View?,
            postion: Int,
            id: Long
        ) {
            val tv = selectedView as TextView?
            val context = applicationContext

            // Styling runs before the flag check, so even a callback that loads nothing restyles
            // the selected text.
            context?.resources?.getColor(R.color.color_404040)?.let { displayColor ->
                tv?.setTextColor(displayColor)
            }
            tv?.gravity = Gravity.CENTER
            // 首次回调只标记为已初始化，不触发加载
            if (!customerSpinnerInited) {
                customerSpinnerInited = true
                return
            }
            if (tabOneSelected){
                tabOneNext = 0
            }else {
                tabTwoNext = 0
            }
            // Always true here, since the false case has already returned.
            if (customerSpinnerInited) {
                // Position 0 clears the customer filter. Position p uses userTypes[p - 1], so
                // position 2 takes the second type.
                redList = if (postion == 0) {
                    RedList("", 0, "", 0, 10)
                } else {
                    RedList("", userTypes[postion - 1].f_uid, "", 0, 10, userTypes[postion - 1].f_type)
                }
                LogUtils.d("客户选择")

                // This resets the salesman spinner and, when its selection moves, clears its flag, so
                // that spinner's next callback only sets the flag instead of loading again.
                clearFilter(3)
                runLoadData(tabOneSelected)
            }
        }

        override fun onNothingSelected(p0: AdapterView<*>?) {}
    }

    /**
     * Applies a salesman filter: the chosen entry's uid, as text, replaces the query, the customer
     * spinner and date label reset, and the selected tab reloads from cursor 0.
     */
    inner class SalesmanSpinnerListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            selectedView: View?,
            postion: Int,
            id: Long
        ) {
            val tv = selectedView as TextView?
            val context = applicationContext

            context?.resources?.getColor(R.color.color_404040)?.let { displayColor ->
                tv?.setTextColor(displayColor)
            }
            // Unlike the customer spinner, this one also sets the text size to 10.
            tv?.textSize = 10f
            tv?.gravity = Gravity.CENTER
            // 首次回调只标记为已初始化，不触发加载
            if (!salesmanSpinnerInited) {
                salesmanSpinnerInited = true
                return
            }
            if (salesmanSpinnerInited) {
                redList = if (postion == 0) {
                    RedList("", 0, "", 0, 10)
                } else {
                    // With the self entry present, position 1 filters by the user's own id and
                    // position 2 by deliveryObjs[1].
                    RedList("", 0, deliveryObjs[postion - 1].uid.toString(), 0, 10)
                }
                if (tabOneSelected){
                    tabOneNext = 0
                }else {
                    tabTwoNext = 0
                }
                LogUtils.d("人员选择")

                // Moving the customer spinner clears customerSpinnerInited, so that spinner's
                // resulting callback does not load a second time.
                clearFilter(2)
                runLoadData(tabOneSelected)
            }
        }

        override fun onNothingSelected(p0: AdapterView<*>?) {}
    }

    companion object
}
