/*
 * Shows a paged list of red envelope records under a balance summary, and lets the user narrow the
 * list by a category popup, a date range, a user type or a delivery person. Every list request
 * goes through loadPage, which copies the shared pageIndex cursor into the shared query and asks
 * AgentViewModel for a page. The LiveData observers set up in observeViewModel then fill the
 * adapter, advance pageIndex from the response and rebuild the spinners. The date, user type and
 * delivery filters exclude each other: picking one rebuilds query with only that field set and
 * resets the other two controls, while brandsType travels alongside as a separate category.
 * onViewCreated must create the view model and read the arguments before initViews, which starts
 * the first requests.
 */
package com.valtaza.agent.activity.agent.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.WithdrawNewActivity
import com.valtaza.agent.adapter.EnvelopeAdapter
import com.valtaza.agent.api.data.RedList
import com.valtaza.agent.modules.DeliveryObj
import com.valtaza.agent.modules.RedPackListBean
import com.valtaza.agent.modules.RedpacketSumBean
import com.valtaza.agent.modules.UserTypeBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.base.popWindow.CommonPopWindow
import network.NetworkUtils2
import java.util.Calendar

class RedEnvelopeBalanceFragment : BaseFragment() {

    /**
     * Created in initViews; loadPage and the list observer both use it, so no page may be loaded
     * before initViews has run.
     */
    private lateinit var adapter: EnvelopeAdapter
    /**
     * Held so the option handlers can dismiss the popup; it is assigned when showAsDropDown
     * returns, which is before any option can be tapped.
     */
    private var popWindow: CommonPopWindow? = null
    /**
     * Category sent with each list request. 0, which the first popup option also sets, goes out as
     * null; 1 to 3 come from the popup options or from the fragment arguments.
     */
    private var brandsType: Int = 0
    /**
     * Today's date as shown in the time label, with the month stored 1-based.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    /**
     * Spinner labels: index 0 is the placeholder and index n is userTypes[n - 1].
     */
    private val userTypeNames = mutableListOf<String>()

    /**
     * Last non-empty user type list from the view model; an empty response keeps the previous
     * contents.
     */
    var userTypes: MutableList<UserTypeBean> = mutableListOf()

    /**
     * Spinner labels for the delivery filter, matching deliveryObjs shifted by one for the
     * placeholder.
     */
    private val deliveryNames = mutableListOf<String>()
    var deliveryObjs: MutableList<DeliveryObj> = mutableListOf()
    /**
     * Set by the first selection callback each listener receives, and that callback is skipped;
     * the spinner reports its initial selection once after setup, and the flag keeps that report
     * from reloading the list.
     */
    var userTypeSpinnerInit = false  // 用户类型
    var deliverySpinnerInit = false  // 配送人
    private var deliverySpinner: Spinner? = null
    private var userTypeSpinner: Spinner? = null
    /**
     * Money of the last item whose verify button was tapped, quoted in the toast after a receive
     * result of ok.
     */
    private var selectedAmount: String = ""
    /**
     * Cursor for the next list request; it is reset to 0 for a fresh load and replaced by the
     * response's next after each non-empty page.
     */
    private var pageIndex = 0

    private lateinit var agentModel: AgentViewModel
    /**
     * Shared filter for list requests. Filter handlers replace it whole, and loadPage overwrites
     * its next field from pageIndex before each send.
     */
    var query: RedList = RedList("", 0, "", 0, 10)

    /**
     * Builds the category popup anchored below the header; each option sets brandsType and the
     * header title through selectTypeAndTitle, then closes the popup.
     */
    private fun showFilterPopup(it: RelativeLayout) {
        val builder = CommonPopWindow.PopupWindowBuilder(requireContext())
        val view = ViewUtils.layoutId2View(R.layout.pop_filtros_red_envelope)
        val todeliver =
            view.findViewById<AppCompatTextView>(R.id.tv_pop_all_todeliver)
        onRxClick(todeliver) {
            selectTypeAndTitle(
                0,
                R.string.batch_delivery
            )
            popWindow?.dismiss()
        }
        val cancel = view.findViewById<AppCompatTextView>(R.id.tv_pop_cancel)
        onRxClick(cancel) {
            selectTypeAndTitle(
                1,
                R.string.order_cancel
            )
            popWindow?.dismiss()
        }
        val toshop = view.findViewById<AppCompatTextView>(R.id.tv_pop_toharvest_to_shop)


        onRxClick(toshop) {
            selectTypeAndTitle(
                2,
                R.string.to_harvest
            )

            popWindow?.dismiss()
        }

        val customer_shops = view.findViewById<AppCompatTextView>(R.id.tv_pop_customer_shops)

        // The invite store option is shown only when the bus holds a positive value and hidden
        // when it holds zero or less; with no value, the layout's own visibility stands.
        val invite_shop_key =
            LiveDataBusHelper.getValueByKey<Int>("invite_shop_key", Int::class.java)
        if (invite_shop_key != null) {
            if (invite_shop_key > 0) {
                customer_shops.visibility = View.VISIBLE
            } else {
                customer_shops.visibility = View.GONE
            }
        }
        onRxClick(customer_shops) {
            selectTypeAndTitle(
                3,
                R.string.Invite_store
            )
            popWindow?.dismiss()
        }
        popWindow = builder.setContentView(view).build().showAsDropDown(it)
    }


    /**
     * With no arguments, brandsType stays 0.
     */
    private fun readArguments() {
        arguments?.let {
            brandsType = it.getInt(ARG_BRANDS_TYPE, 0)
        }

    }

    /**
     * Keeps the current query filters and restarts from the first page with the new category.
     */
    private fun selectTypeAndTitle(type: Int, textId: Int) {
        brandsType = type
        requireView().findViewById<TextView>(R.id.tv_management_time_red_01).setText(
            StringUtils.getString(
                textId
            )
        )
        loadPage(0)
    }

    override fun getLayoutId(): Int = R.layout.fg_red_envelope

    override fun clearViewCache() {}
    override fun onFirstVisible() {}
    /**
     * Refreshes the balance summary on every resume, such as returning from the withdraw screen,
     * and not only on first creation.
     */
    override fun onResume() {
        super.onResume()

        agentModel.fetchRedpacketSum()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory creates an AgentViewModel scoped to this fragment; it must exist
        // before initViews issues requests.
        agentModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                AgentViewModel::class.java
            )
        readArguments()

        initViews()

        // Observers are attached after the first requests are sent; LiveData hands an observer its
        // latest value once it becomes active, so a result that arrived earlier is still
        // delivered.
        observeViewModel()

    }

    private fun observeViewModel() {
        agentModel.redpacketSumResult().observe(viewLifecycleOwner, Observer { resp ->
            if (resp == null) return@Observer
            // Only codes 1 and 0 are handled; any other code leaves the summary unchanged.
            when (resp.code) {
                "1" -> {
                    resp.data?.let { bindSummary(it) }
                }

                "0" -> {
                    ToastUtils.showLong(resp.msg)
                }


            }
        })

        agentModel.redListResult().observe(viewLifecycleOwner, Observer { respRedpackets ->

            loading?.dismissWithDelay()
            // A null response and an empty list both end here. The refresh stops and load more is
            // re-enabled; page 0 clears the list and shows the empty box, while a later page marks
            // the end.
            if (respRedpackets?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (pageIndex == 0) {
                    adapter.setList(null)
                    adapter.setEmptyView(R.layout.view_empty_box)
                } else {
                    adapter.loadMoreModule.loadMoreEnd(false) // no more data to load
                }
                return@Observer
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            respRedpackets?.list?.let {
                // Page 0, or a response whose next equals the cursor just sent, replaces the list;
                // anything else is appended. Example: the first page answers next = N, so load
                // more sends N; a reply carrying a different next is appended, while a reply
                // carrying N again replaces the list.
                if (pageIndex == 0 || pageIndex == respRedpackets.next) {
                    adapter.setList(it)
                } else {
                    adapter.addData(it)
                }

                // A page shorter than 10 rows is taken as the last one and stops load more; a full
                // page of 10 keeps it available.
                if (it.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false) // no more data to load
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // Only non-empty pages advance the cursor, so an empty reply leaves pageIndex where it
            // was.
            pageIndex = respRedpackets!!.next


        })

        // The receive result arrives as the string ok or fail. On ok, every filter is dropped from
        // query, the list restarts at page 0 and the balance is fetched again before the toast
        // reports the amount.
        agentModel.receiveRedpacketResult().observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            when (it) {
                "ok" -> {
                    query = RedList("", 0, "", 0, 10)
                    loadPage(0)
                    agentModel.fetchRedpacketSum()
                    ToastUtils.showLong("恭喜您获得"+selectedAmount+"元")
                }
                "fail" -> {
                    ToastUtils.showLong(agentModel.receiveRedpacketMsg().value)
                }
            }
        })
        agentModel.userTypeListResult().observe(viewLifecycleOwner, androidx.lifecycle.Observer { resp ->
            if (!resp?.list.isNullOrEmpty()) {
                userTypes = resp?.list as MutableList<UserTypeBean>
            }
            // The spinner is rebuilt on every emission, even when the list was empty and userTypes
            // was left unchanged.
            setupUserTypeSpinner()
        })
        // deliveryObjs is emptied on every emission before it is refilled, so the self entry that
        // setupDeliverySpinner inserts appears once per rebuild.
        agentModel.deliveryListResult().observe(viewLifecycleOwner, androidx.lifecycle.Observer { resp ->
            deliveryObjs = mutableListOf()
            if (!resp?.list.isNullOrEmpty()) {
                val deliveryList: MutableList<DeliveryObj> =
                    resp?.list as MutableList<DeliveryObj>

                deliveryObjs = deliveryList.toMutableList()
            }

            setupDeliverySpinner()
        })


    }

    private fun hideBottomIfNeeded() {
        val status = PrefsCache.getUser()
        // A user status of 302 hides the bottom frame; any other status leaves it as laid out.
        if (status == 302) {
            requireView().findViewById<FrameLayout>(R.id.FL_bottom_view).visibility = View.GONE
        }
    }

    private fun setupUserTypeSpinner() {
        // 初始化 spinner
        userTypeNames.clear()
        // The placeholder at index 0 stands for no user type filter, which is why the listener
        // subtracts one from the position.
        userTypeNames.add("客户筛选")
        for (data in userTypes) {
            userTypeNames.add(data.name ?: "")
        }

        // The spinner is looked up in the host activity's view tree rather than in this fragment's
        // view.
        userTypeSpinner = activity?.findViewById<View>(R.id.spinner_user_type) as Spinner
        val adapter =
            context?.let { ArrayAdapter(it, R.layout.spinner_item_layout, userTypeNames) }

        adapter?.setDropDownViewResource(com.valtaza.network.R.layout.support_simple_spinner_dropdown_item)
        userTypeSpinner?.adapter = adapter
        userTypeSpinner?.setSelection(0)  // 设置默认选项

        // 设置监听器
        userTypeSpinner?.let {
            it.onItemSelectedListener = UserTypeSpinnerListener()
        }
    }
    /**
     * Turns a user type choice into a query filtered by that entry's f_uid and f_type, then clears
     * the delivery and date filters and reloads from page 0.
     */
    inner class UserTypeSpinnerListener : AdapterView.OnItemSelectedListener {
        @SuppressLint("ResourceAsColor")
        override fun onItemSelected(p0: AdapterView<*>?, view: View?, position: Int, p3: Long) {
            ( view as TextView?)?.apply {
                setTextColor(ColorUtils.getColor(R.color.color_333))
                textSize = 10f
                gravity = Gravity.CENTER
            }
            if (!userTypeSpinnerInit) {
                userTypeSpinnerInit = true  // 第一次触发，跳过处理
                return
            }

            if (userTypeSpinnerInit) {
                postBuriedClickEvent("screening")

                // Position 0, the placeholder, removes every filter from query.
                query = if (position == 0) {
                    RedList("", 0, "", 0, 10)
                } else {
                    // Index 0 is the "客户筛选" placeholder, so position n maps to userTypes[n - 1].
                    // For example, position 2 uses userTypes[1]. Every user type has an entry, so
                    // the positions line up.
                    RedList(
                        "",
                        userTypes[position - 1].f_uid,
                        "",
                        0,
                        10,
                        userTypes[position - 1].f_type
                    )
                }

                // Type 3 resets the delivery spinner and the date label, so the user type filter
                // is the only one in use.
                resetSpinnersByType(3)
                loadPage(0)
            }

        }

        override fun onNothingSelected(p0: AdapterView<*>?) {

        }
    }

    private fun setupDeliverySpinner() {
        // The logged in user, when present, is offered as a 自己 entry ahead of the fetched delivery
        // people.
        val loginBean = PrefsCache.getLoginBean()
        // 初始化 spinner
        var selfDeliveryObj: DeliveryObj? = null
        loginBean?.let { bean ->
            bean.user_info?.let { userInfo ->
                selfDeliveryObj =
                    DeliveryObj(
                        userInfo.id,
                        "自己",
                        bean.user_info?.mobile
                    )
            }
        }
        deliveryNames.clear()
        deliveryNames.add("人员筛选")
        // Inserting the self entry at index 0 shifts every fetched person by one. Example: with a
        // logged in user and people A and B, the labels are 人员筛选, 自己, A, B, and position 2 maps to
        // deliveryObjs[1], which is A.
        selfDeliveryObj?.let { deliveryObjs.add(0, it) }
        for (data in deliveryObjs) {
            deliveryNames.add(data.name ?: "")
        }

        deliverySpinner = activity?.findViewById<View>(R.id.spinner_delivery_person) as Spinner
        val adapter =
            context?.let { ArrayAdapter(it, R.layout.spinner_item_layout, deliveryNames) }

        adapter?.setDropDownViewResource(com.valtaza.network.R.layout.support_simple_spinner_dropdown_item)
        deliverySpinner?.adapter = adapter
        deliverySpinner?.setSelection(0)  // 设置默认选项

        // 设置监听器
        deliverySpinner?.let {
            it.onItemSelectedListener = DeliverySpinnerListener()
        }
    }

    /**
     * Renders the currency symbol at 14sp, a space of size 6 and the amount at 20sp bold, both in
     * primary orange, into the given view.
     */
    fun bindAmount(textView: AppCompatTextView, money: String) {
        SpanUtils.with(textView)
            .append(getString(R.string.txc_rmb))   // 货币符号
            .setForegroundColor(
                ColorUtils.getColor(R.color.color_primary_orange))
            .setFontSize(14, true)
            .appendSpace(6)
            .append(money)               //金额
            .setForegroundColor(
                ColorUtils.getColor(R.color.color_primary_orange))
            .setFontSize(20, true)
            .setBold()
            .create()
    }
     /**
      * Writes the total balance in black, with the symbol at 18sp and the amount at 30sp bold,
      * then fills in c_balance and c_withdraw through bindAmount; each number is formatted from
      * its string form by AppUtils2.formatAmount.
      */
     private fun bindSummary (mBean: RedpacketSumBean){
         SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_red_envelope_money_all)).append(
             getString(
                 R.string.txc_rmb
             )
         )   // 货币符号
             .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
             .setFontSize(18, true)
             .appendSpace(6)
             .append(AppUtils2.formatAmount(mBean.balance.toString()))               //金额
             .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
             .setFontSize(30, true)
             .setBold()
             .create()
         bindAmount(requireView().findViewById<AppCompatTextView>(R.id.tv_red_envelope_left_subsidy),
             AppUtils2.formatAmount(mBean.c_balance.toString())
         )
         bindAmount(requireView().findViewById<AppCompatTextView>(R.id.tv_red_envelope_right_withdraw),
             AppUtils2.formatAmount(mBean.c_withdraw.toString())
         )

     }

    /**
     * Turns a delivery person choice into a query filtered only by that person's uid as text, then
     * clears the user type and date filters and reloads from page 0.
     */
    inner class DeliverySpinnerListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(p0: AdapterView<*>?, view: View?, position: Int, p3: Long) {
            ( view as TextView?)?.apply {
                setTextColor(ColorUtils.getColor(R.color.color_333))
                textSize = 10f
                gravity = Gravity.CENTER
            }

            if (!deliverySpinnerInit) {
                deliverySpinnerInit = true  // 第一次触发，跳过处理
                return
            }

            if (deliverySpinnerInit) {
                postBuriedClickEvent("screening")

                query =
                    if (position == 0) {     // 0 - 适用所有，看全部；其它为分组
                        RedList("", 0, "", 0, 10)
                    } else {
                        // Position n maps to deliveryObjs[n - 1], which is the self entry when
                        // setupDeliverySpinner inserted one at index 0.
                        RedList("", 0, deliveryObjs[position - 1].uid.toString(), 0, 10)
                    }

                resetSpinnersByType(2)
                loadPage(0)
            }
        }

        override fun onNothingSelected(p0: AdapterView<*>?) {

        }
    }

    /**
     * Wires the withdraw button, the list, the filters and the first requests; adapter must be
     * assigned before the first loadPage call below.
     */
    private fun initViews() {


        hideBottomIfNeeded()

        // Opens the withdraw screen with Withdraw_type 1; onResume reloads the summary when the
        // user comes back.
        onRxClick(requireView().findViewById<AppCompatButton>(R.id.btn_red_envelope_withdraw)) {
            val intent = Intent(activity, WithdrawNewActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Withdraw_type", 1)
            intent.putExtras(bundle)
            startActivity(intent)


        }
        adapter = EnvelopeAdapter()

        requireView().findViewById<RecyclerView>(R.id.rw_red_envelope).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rw_red_envelope).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).setOnRefreshListener(::onRefresh)
        adapter.loadMoreModule.setOnLoadMoreListener(::onLoadMore)

        // Debounced child clicks; only tv_verify is handled, sending the item id to
        // fetchOrderMessage and recording its money for the later toast.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                adapter.data[position].let { d ->
                    (d as RedPackListBean).apply {

                        when (view.id) {


                            R.id.tv_verify -> {


                                agentModel.fetchOrderMessage(d.id)
                                selectedAmount = d.money.toString()

                            }
                        }

                    }
                }

            }
        })

        requireView().findViewById<AppCompatTextView>(R.id.tv_time_screening_red_01)
            .setOnClickListener(::showDatePicker)
        setTodayDate()
        // Both filter lists are requested up front; their observers build the spinners when the
        // results arrive.
        agentModel.fetchUserTypeList(0, 100, 0)
        agentModel.fetchDeliveries("", 1)
        onRxClick(requireView().findViewById<RelativeLayout>(R.id.lin_management_time_red_01)) { lin_management_time_red_01 ->
            showFilterPopup(
                lin_management_time_red_01
            )
        }
        // A fragment created with type 3 opens on the invite store category with its title; any
        // other type loads page 0 with the header left as laid out.
        if (brandsType == 3) {
            selectTypeAndTitle(3, R.string.Invite_store)
        } else {
            loadPage(0)
        }
    }

    private fun setTodayDate() {
        val calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so 1 is added: for March the calendar gives 2 and the
        // label shows 3. The parts are not zero-padded.
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DAY_OF_MONTH]
        requireView().findViewById<AppCompatTextView>(R.id.tv_time_screening_red_01).setText("$year-$month-$day")
    }

    ////////////////////////////////////////////////////////////
    private fun resetSpinnersByType(type: Int) {
        // Each filter kind clears the other two: 1 follows a date range, 2 a delivery person and 3
        // a user type.
        when (type) {
            1 -> {
                // 恢复配送人和用户类型的筛选
                deliverySpinner?.setSelection(0) // 配送人筛选归零
                userTypeSpinner?.setSelection(0) // 用户类型筛选归零
            }
            2 -> {
                // 恢复用户类型的筛选和时间筛选
                userTypeSpinner?.setSelection(0) // 用户类型筛选归零
                setTodayDate()
            }
            3 -> {
                // 恢复配送人的筛选和时间筛选
                deliverySpinner?.setSelection(0) // 配送人筛选归零
                setTodayDate()
            }
        }
    }

    /**
     * Sends one list request built from query and pageIndex; the redListResult observer handles
     * the reply.
     */
    private fun loadPage(next: Int) {
        // When offline, the refresh stops and a reload view replaces the empty box; pageIndex and
        // query keep their values.
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_swipeLayout_envelope).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.NoNetWorks)
            return
        }
        adapter.setEmptyView(R.layout.view_empty_box)

        loading?.showWithDelay()

        // Only 0 resets the cursor; any other argument is ignored and the current pageIndex is
        // sent.
        if (next == 0) {
            pageIndex = 0
        }
        // 请求网络数据
        query.next = pageIndex
        // brandsType 0 is sent as null, so no category goes with the request.
        agentModel.fetchRedList(query, if (brandsType != 0) brandsType else null)
    }


    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Load more stays off until the list observer turns it back on when the reply arrives.
        adapter.loadMoreModule.isEnableLoadMore = false // disable load-more while refreshing
        loadPage(0)
    }

    private fun onLoadMore() {
        // Sends the cursor left by the last non-empty reply.
        loadPage(pageIndex)
    }
    /**
     * Opens the range picker; the chosen range comes back through onDateRangeSelected.
     */
    fun showDatePicker(view :View){
        postBuriedClickEvent("screening")
        val dialog = SelectDataDialog()
        dialog.setRangeCallback(::onDateRangeSelected)
        dialog.show(childFragmentManager, "date")
    }
    fun onDateRangeSelected(startDate: String, endDate: String) {
        // 处理选中的日期范围

        requireView().findViewById<AppCompatTextView>(R.id.tv_time_screening_red_01).setText("$startDate~$endDate")
        // The range is sent as start~end in the first RedList field, the same text the label
        // shows.
        val timeRange = "$startDate~$endDate"

        // Type 1 resets both spinners, so the date range becomes the only filter.
        resetSpinnersByType(1)
        // 根据选中日期查询数据
        query = RedList(timeRange, 0, "", 0, 10)
        loadPage(0)
    }
    /**
     * Empty view for the offline case; its reload button calls loadPage(0), which checks the
     * network again and can show this view once more.
     */
    fun createEmptyView(): View {
        val view =
            layoutInflater.inflate(R.layout.view_empty_nonet, requireView().findViewById<RecyclerView>(R.id.rw_red_envelope), false)
        onRxClick(view.findViewById<Button>(R.id.empty_reload)){

            loadPage(0)
        }
        return view

    }

    companion object {
        const val ARG_BRANDS_TYPE = "brands_type"

        /**
         * Stores the category under ARG_BRANDS_TYPE for readArguments; a type of 3 makes initViews
         * open on the invite store category.
         */
        fun newInstance(type: Int): RedEnvelopeBalanceFragment {
            val fragment = RedEnvelopeBalanceFragment()
            val args = Bundle()
            args.putInt(ARG_BRANDS_TYPE, type)
            fragment.arguments = args
            return fragment

        }
    }
}
