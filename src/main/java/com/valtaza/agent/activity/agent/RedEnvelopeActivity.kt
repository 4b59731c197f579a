/*
 * Shows a paged list of red envelopes with their balance totals, filtered by a date range, a
 * delivery person or a customer, and lets the user open an envelope. Every filter change builds a
 * new `map`, resets the other filters and calls loadPage(0); loadPage stores the `next` cursor in
 * `map` and asks AgentViewModel for the page. The result comes back through the redListData
 * observer, which replaces or appends rows and keeps the returned cursor for the next load-more.
 * The observers for the sum, the order status, the user types and the deliveries update the
 * header, reload after a successful open and build the two spinners. The skip flags and first-load
 * flags keep programmatic spinner changes from setting off more reloads.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.EnvelopeAdapter
import com.valtaza.agent.api.data.RedList
import com.valtaza.agent.modules.DeliveryObj
import com.valtaza.agent.modules.RedPackListBean
import com.valtaza.agent.modules.UserTypeBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.umeng.analytics.MobclickAgent
import java.util.Calendar

/**
 * (红包)
 *
 * 废弃页面
 */

@Deprecated("废弃页面")
class RedEnvelopeActivity : BaseExtendActivity(){
    private  lateinit var agentModel: AgentViewModel
    lateinit var adapter: EnvelopeAdapter
    /**
     * Today's date parts, used only for the date label set by setDefaultTime.
     */
    private var year: Int=0
    private var month : Int=0
    private var day : Int=0
    /**
     * Set true by the customer spinner's first callback, so the selection the spinner reports when
     * it is attached does not start a load.
     */
    var isFirstLoad2 = false
    /**
     * Same as isFirstLoad2, for the delivery spinner.
     */
    var isFirstLoad = false
    /**
     * Set only when resetSpinners moves a spinner off a non-zero position; the position-0 callback
     * that follows is then swallowed once, so the reset does not reload the list again.
     */
    private var skipDeliveryReset = false
    private var skipCustomerReset = false
    private var spDeliveryList: Spinner? = null
    private var spCustomerManagementList: Spinner? = null
   /**
    * Amount of the envelope last opened, kept for the success toast in the orderStatus observer.
    */
   private var num: String? = ""
    /**
     * Paging cursor. It is 0 for a first page; otherwise it holds the next value from the last
     * response and is passed back through map.next.
     */
    private var next : Int = 0
    /**
     * Current filter sent with every list request. From its uses, the first argument carries
     * "begin~end", the second a customer f_uid, the third a delivery uid, and the optional last
     * one a customer f_type.
     */
    var map: RedList = RedList("", 0, "", 0, 10)

    private val spCustomerManagementLists: MutableList<String> = mutableListOf()

    /**
     * Customer entries behind the customer spinner; spinner position p maps to customerList[p -
     * 1].
     */
    var customerList: MutableList<UserTypeBean> = mutableListOf()

    private val spDeliveryLists: MutableList<String> = mutableListOf()

    /**
     * Delivery entries behind the delivery spinner; position p maps to getDeliveryList[p - 1],
     * with the user's own entry put at index 0 when login info exists.
     */
    var getDeliveryList: MutableList<DeliveryObj> = mutableListOf()

    companion object {

        fun start(activity: Context) {
            activity.startActivity(Intent(activity, RedEnvelopeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tv_red_envelope)
        val factory = ViewModelProvider.NewInstanceFactory()
        // NewInstanceFactory builds AgentViewModel through its no-argument constructor, and the
        // provider keeps one instance for this activity.
        agentModel = ViewModelProvider(this, factory).get(AgentViewModel::class.java)
        bindClicks()
        // initView creates the adapter before it loads the first page, since loadPage sets the
        // adapter's empty view.
        initView()
        iniObserver()
    }

    /**
     * 初始化控件
     */
    fun initView(){
        initRecyclerView()

        findViewById<TextView>(R.id.tv_envelope_income_price).onRxClick {
        }
        findViewById<RelativeLayout>(R.id.lin_management_time_red_01).setOnClickListener {
            val dialog = SelectDataDialog()
            // A chosen range clears both spinners and replaces the whole filter with only the date
            // range, so no person or customer filter stays active.
            dialog.setRangeCallback { beginDate, endDate ->
                findViewById<TextView>(R.id.tv_management_time_red_01).text = "$beginDate" + "~" + "$endDate"
                val start = "$beginDate"
                val end = "$endDate"
                resetSpinners(1)
                map = RedList("$start" + "~" + "$end", 0, "", 0, 10)
                loadPage(0)

            }

            dialog.show(supportFragmentManager, "date")

        }
        // The label shows today, but map still holds an empty date field, so the first load asks
        // for the unfiltered list.
        setDefaultTime()
        loadFirstPage()
        // Filling the customer and delivery spinners waits on these two requests; they are built
        // in the userTypeList and deliveryData observers.
        agentModel.fetchUserTypeList(0, 100, 0)
        agentModel.getDeliveries("", 1)
    }

    /**
     * 设置默认时间
     */
    fun setDefaultTime() {
        val c: Calendar = Calendar.getInstance()
        year = c.get(Calendar.YEAR)
        // Calendar.MONTH starts at 0, so month index 2 becomes 3; the label is not zero-padded,
        // giving e.g. "-3-5".
        month = c.get(Calendar.MONTH) + 1
        day = c.get(Calendar.DAY_OF_MONTH)

        findViewById<TextView>(R.id.tv_management_time_red_01).text = "$year" + "-" + "$month" + "-" + "$day"
    }

    /**
     * 设置recyclerView
     */
    private fun initRecyclerView() {
        adapter = EnvelopeAdapter()
        // Load-more starts in its ended state until the first response arrives.
        adapter.loadMoreModule.loadMoreEnd()
        findViewById<RecyclerView>(R.id.rw_red_envelope).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rw_red_envelope).adapter = adapter

        findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).setOnRefreshListener {
            refreshList()
        }

        // Asks for the page after the last cursor returned; next is updated by the redListData
        // observer.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPage(next)
        }
        // A first page too short to fill the screen does not set off load-more on its own.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // Rows are cast to RedPackListBean; the debounced listener drops rapid repeat
                // taps.
                val redPackListBean = adapter.data[position] as RedPackListBean
                when (view.id) {
                    R.id.tv_verify -> {/*开启红包*/
                        // Opens the envelope on the server; the outcome arrives in orderStatus,
                        // and money is saved now for that toast.
                        agentModel.fetchOrderMessage(redPackListBean.id)
                        num = redPackListBean.money.toString()
                    }
                }
            }
        })

    }

    /**
     * 页面监听
     */
    @SuppressLint("SetTextI18n")
    fun iniObserver(){
        agentModel.redpacketSum.observe(this){
            if (it==null){
                return@observe
            }
            // Code "1" fills the three amounts from data; code "0" shows the server message; any
            // other code is ignored.
            if (it.code=="1"){
                it.data?.let {obj->
                    findViewById<TextView>(R.id.tv_red_account_balance).text = "¥${obj.balance}"
                    findViewById<TextView>(R.id.tv_envelope_grand_total_price).text = "¥${obj.c_withdraw}"
                    findViewById<TextView>(R.id.tv_envelope_income_price).text = "¥${obj.c_balance}"
                }

            }else if (it.code=="0"){
                ToastUtils.showLong(it.msg)

            }
        }

        agentModel.redListData.observe(this) {
            // Every response closes the loading dialog and stops the pull-to-refresh, and
            // load-more is turned back on after refreshList turned it off.
            loading?.dismissWithDelay()
            // An empty or null list on a continuation ends load-more and keeps the rows; on a
            // first page (next == 0) it clears the rows, so the empty view is shown.
            if (it?.list.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (next != 0) {
                    adapter.loadMoreModule.loadMoreEnd()

                }else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }

                return@observe
            }
            it?.let { it1 ->
                findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                val list = it1.list
                list?.let { it ->
                    if ((next != 0 && next != it1.next)) {
                        adapter.addData(it)
                    } else {
                        adapter.setList(it)
                    }
                    // Fewer than 10 rows marks the last page.
                    if (it.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Reached only with a non-empty list, so it is not null here; the returned cursor is
            // kept for the next load-more.
            next = it!!.next
        }

        agentModel.orderStatus.observe(this) {
            val succeeded = it=="ok"
            if (succeeded) {
                // After a successful open, all filters are dropped, the first page and the totals
                // are fetched again, and num gives the amount for the toast.
                map = RedList("", 0, "", 0, 10)
                loadFirstPage()
                agentModel.fetchRedpacketSum()

                ToastUtils.showLong("恭喜您获得" + num + "元")
            } else if (it=="fail"){
                // On "fail" the reason comes from orderMessage; any other status value shows
                // nothing.
                ToastUtils.showLong(agentModel.orderMessage.value)
            }
        }
        agentModel.userTypeList.observe(this){
            if (!it?.list.isNullOrEmpty()){
                // An empty or null result keeps the previous customerList, but the spinner is
                // still rebuilt.
                customerList = it?.list as MutableList<UserTypeBean>
            }
            setCustomerManagementList()
        }
        agentModel.deliveryData.observe(this){
            if (!it?.list.isNullOrEmpty()){
                getDeliveryList = it?.list as MutableList<DeliveryObj>
            }
            setDeliveryList()
        }

    }


    /**
     * 刷新列表
     */
    private fun refreshList() {
        // Load-more stays off while the refresh runs so the two can't overlap; the list observer
        // turns it on again.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage(0)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the page, so the totals update after coming back from another
        // screen.
        agentModel.fetchRedpacketSum()
    }

    private fun loadFirstPage() {
        loadPage(0)
    }

    /**
     * 请求数据
     */
    private fun loadPage(currentPage: Int) {
        val netWorkStatus = NetworkUtils2.isConnected()
        // With no connection, the request is skipped and next is left unchanged; the empty view
        // gets a button that retries from page 0.
        if (!netWorkStatus) {
            findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).finishRefresh()
            adapter.setEmptyView(initEmptyView())
            ToastUtils.showLong(R.string.network_tips)
            return
        }
        adapter.setEmptyView(R.layout.empty_loading_layout)
        loading?.showWithDelay()

        // A first-page request resets the cursor before it is copied into map.next.
        if (currentPage == 0) {
            next = 0
        }
        map.next = next
        agentModel.fetchRedList(map)
    }

    /**
     * 初始化空白数据
     * */
    private fun initEmptyView(): View {
        return layoutInflater.inflate(
            R.layout.empty_data_layout, findViewById<RecyclerView>(R.id.rw_red_envelope), false
        ).also {
            it.findViewById<Button>(R.id.btn_empty_refresh).onRxClick {
                loadPage(0)
            }
        }
    }

    /**
     * 绑定控件-点击事件
     */
    private fun bindClicks() {
        findViewById<RelativeLayout>(R.id.rel_red_back).onRxClick {
            finish()
        }

        findViewById<ConstraintLayout>(R.id.cons_envelope_grand_total_price).onRxClick {
            RecordingActivity.start(this)

        }
        findViewById<ConstraintLayout>(R.id.cons_tv_red_account_balance).onRxClick {
            MobclickAgent.onEvent(this, "mWithdrawal")
        }
    }

    /**
     * 重置下拉
     */
    private fun resetSpinners(resetType: Int){
        // Type 1 (date range) clears both spinners; type 2 (delivery chosen) clears the customer
        // spinner and the date label; type 3 (customer chosen) clears the delivery spinner and the
        // date label. A skip flag is set only for a spinner that is not already at 0, since
        // setting a Spinner to its current position reports no new selection.
        when(resetType){
            1 -> {
                skipDeliveryReset = (spDeliveryList?.selectedItemPosition ?: 0) != 0
                skipCustomerReset = (spCustomerManagementList?.selectedItemPosition ?: 0) != 0
                spDeliveryList?.setSelection(0)
                spCustomerManagementList?.setSelection(0)
            }
            2 -> {
                skipCustomerReset = (spCustomerManagementList?.selectedItemPosition ?: 0) != 0
                spCustomerManagementList?.setSelection(0)
                setDefaultTime()

            }
            3 -> {
                skipDeliveryReset = (spDeliveryList?.selectedItemPosition ?: 0) != 0
                spDeliveryList?.setSelection(0)
                setDefaultTime()

            }
        }
    }

    /**
     * 设置配送人员下拉
     */
    private fun setDeliveryList(){
        // Puts a "自己" entry for the logged-in user at index 0 of getDeliveryList, and the "人员筛选"
        // header at label position 0, so label p lines up with entry p - 1.
        val infos = PrefsCache.getLoginBean()
        val user = infos?.user_info
        val  deliveryObj= user?.let {
             DeliveryObj( uid = it.id, name = "自己", mobile = infos?.user_info?.mobile)
        }
        spDeliveryLists.add("人员筛选")
        deliveryObj?.let { getDeliveryList.add(0, it) }

        // Entries with a null name get an empty label, so the labels stay aligned with
        // getDeliveryList for the position - 1 lookup.
        getDeliveryList.forEachIndexed{ _, item->
           spDeliveryLists.add(item.name ?: "")

        }

        spDeliveryList = findViewById<View>(R.id.sp_delivery_list) as Spinner

        val delieryAdapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item,   spDeliveryLists )
        delieryAdapter.setDropDownViewResource(com.valtaza.network.R.layout.support_simple_spinner_dropdown_item)
        spDeliveryList?.adapter = delieryAdapter
        spDeliveryList?.setSelection(0)
        // The listener is attached after the selection is set to 0; the first callback it gets is
        // consumed by isFirstLoad.
        spDeliveryList?.onItemSelectedListener = DeliveryListSelected()

    }

    /**
     * 客户管理下拉显示
     */

    private fun setCustomerManagementList(){
        spCustomerManagementLists.add("客户筛选")
        // Entries with a null name get an empty label, so the labels stay aligned with
        // customerList for the position - 1 lookup.
        customerList.forEachIndexed{ _, item->
            spCustomerManagementLists.add(item.name ?: "")

        }
        spCustomerManagementList = findViewById<View>(R.id.sp_customer_management_list) as Spinner

        val managementAdapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, spCustomerManagementLists )
        managementAdapter.setDropDownViewResource(com.valtaza.network.R.layout.support_simple_spinner_dropdown_item)
        spCustomerManagementList?.adapter = managementAdapter
        spCustomerManagementList?.setSelection(0)
        spCustomerManagementList?.onItemSelectedListener = CustomerManagementSelected()
    }

    /**
     * 配送人员下拉
     */
    inner class DeliveryListSelected : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?, view: View?, position: Int, id: Long
        ) {
            //设置选中状态居中
            (view as TextView?)?.setTextColor(applicationContext.resources.getColor(R.color.c_333))
            view?.textSize = 10f
            view?.gravity= Gravity.CENTER

            // The first callback is the spinner reporting its initial selection, not a user
            // choice, so it only sets the flag.
            if (!isFirstLoad) {
                isFirstLoad = true

                return
            }

            if (isFirstLoad){
                when (position) {
                    0 -> {
                        // A position-0 callback caused by resetSpinners is swallowed once; a real
                        // choice of the header clears every filter and reloads.
                        if (skipDeliveryReset) {
                            skipDeliveryReset = false
                            return
                        }
                        map = RedList("", 0, "", 0, 10)
                        resetSpinners(2)
                        loadPage(0)

                    }
                    else -> {
                            // position - 1 skips the header label.
                            val getDeliveryListId = getDeliveryList[position - 1].uid
                            map = RedList("", 0, "$getDeliveryListId", 0, 10)
                            resetSpinners(2)
                            loadPage(0)

                    }
                }

            }


        }

        override fun onNothingSelected(benp: AdapterView<*>?) {
            // 这个方法不用实现
        }
    }

    /**
     * 客户管理下拉
     */
    inner class CustomerManagementSelected : AdapterView.OnItemSelectedListener {
        @SuppressLint("ResourceAsColor")
        override fun onItemSelected(
            parent: AdapterView<*>?, view: View?, position: Int, id: Long
        ) {
            //设置选中状态居中
            (view as TextView?)?.setTextColor(applicationContext.resources.getColor(R.color.c_333))
            view?.textSize = 10f
            view?.gravity= Gravity.CENTER

            // Same first-callback rule as the delivery spinner, with its own flag.
            if (!isFirstLoad2) {
                isFirstLoad2 = true

                return
            }

            if (isFirstLoad2){
                when (position) {
                    0 -> {
                        // A position-0 callback caused by resetSpinners is swallowed once; a real
                        // choice of the header clears every filter and reloads.
                        if (skipCustomerReset) {
                            skipCustomerReset = false
                            return
                        }
                        map = RedList("", 0, "", 0, 10)
                        resetSpinners(3)
                        loadPage(0)


                    }
                    else -> {
                            val customerManagementList = customerList[position - 1].f_uid
                            val customerManagementListType = customerList[position - 1].f_type
                            // A customer filter sends both the customer's f_uid and its f_type,
                            // and it replaces any date or delivery filter.
                            map = RedList("", customerManagementList, "", 0, 10, customerManagementListType)
                            resetSpinners(3)
                            loadPage(0)

                    }
                }

            }
        }

        override fun onNothingSelected(benp: AdapterView<*>?) {
            // 这个方法不用实现
        }
    }
}
