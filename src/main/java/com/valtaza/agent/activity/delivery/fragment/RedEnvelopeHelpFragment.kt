/*
 * Shows a paged list of red-envelope records with a total-amount header, filtered either by a date
 * range picked in a dialog or by a spinner entry that lives in the host activity. onViewCreated
 * obtains the AgentViewModel, then initViews builds the list, fires the first list load and the
 * sum request, and observeData registers the LiveData observers. Every list request goes through
 * loadList, which sends the shared query, with page as its cursor, together with filterUid. The
 * list observer replaces or appends rows depending on page and then stores the server's next
 * cursor back into page.
 */
package com.valtaza.agent.activity.delivery.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.util.formatBalance
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyHelpAdapter
import com.valtaza.agent.api.data.RedList
import com.valtaza.agent.modules.UserTypeBean
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment

class RedEnvelopeHelpFragment :BaseFragment(){
    /**
     * Set by initDefaultDate to today's date, with month converted to the 1–12 range.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    private var typeSpinner: Spinner? = null
    /**
     * Cursor copied into query.next; 0 means a fresh load whose result replaces the rows, and
     * after each non-empty response it becomes the server's next value.
     */
    private var page = 0
    /**
     * Sent alongside query to fetchRedList; null means no spinner filter, otherwise it holds the
     * chosen entry's f_uid.
     */
    var filterUid: Int? = null


    /**
     * Cleared through clearViewCache so views from an earlier layout are not returned after the
     * view is recreated.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // 缓存查找过的控件
    fun findViewCached(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // When the fragment has no view or the id is absent, null is returned and nothing is
            // cached, so a later call retries the lookup.
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    private lateinit var adapter: MyHelpAdapter

    private val spinnerItems: MutableList<String> = ArrayList()
    val userTypes: MutableList<UserTypeBean> = ArrayList()

    /**
     * Rebuilt with a fresh RedList whenever the date or spinner filter changes; only its next
     * field is updated between pages.
     */
    var query=RedList("", 0, "", 0, 10)
    private lateinit var agentModel:AgentViewModel
    private var timeRange=""

    /**
     * Handed to the dialog so it reopens with the previous selection, and replaced by whatever the
     * dialog returns.
     */
    private val selectedDates: ArrayList<Calendar> = ArrayList()


    private fun createEmptyView(): View {
        // Inflated against the RecyclerView without attaching it, so the RecyclerView's layout
        // params apply; the reload button restarts from page 0.
        return layoutInflater.inflate(R.layout.layout_error_custom_view, findViewCached(R.id.rw_my_help) as RecyclerView, false).apply {
            findViewById<Button>(R.id.btn_reload).onRxClick{ loadList(0) }
        }
    }

    //数据监听
    private fun observeData(){
       agentModel.redListData.observe(viewLifecycleOwner){
           getLoading()?.dismissWithDelay()
           // A null or empty result on page 0 clears the rows so the empty view shows; on a later
           // page it only marks the list as finished.
           if (it?.list.isNullOrEmpty()){
               (findViewCached(R.id.sf_swipeLayout_my_help) as SmartRefreshLayout)?.finishRefresh()
               adapter.loadMoreModule.isEnableLoadMore=true
               if (page!=0){
                   adapter!!.loadMoreModule.loadMoreEnd(false)
               }else{
                   adapter.data.clear()
                   adapter.notifyDataSetChanged()
               }
           }else{
               (findViewCached(R.id.sf_swipeLayout_my_help) as SmartRefreshLayout)?.finishRefresh()
               adapter!!.loadMoreModule.isEnableLoadMore=true
               val list = it?.list
               if (list != null) {
                   if (page==0){
                       adapter.setList(list)
                   }else{
                       adapter.addData(list)
                   }
                   // A short page ends load-more: 7 rows gives loadMoreEnd, while exactly 10 gives
                   // loadMoreComplete and allows another request.
                   if (list.size<10){
                       adapter.loadMoreModule.loadMoreEnd(false)
                   }else{
                       adapter.loadMoreModule.loadMoreComplete() }
               }
               // The server's cursor is kept for the next load-more call.
               page= it.next
           }
       }
        // 总金额
        agentModel.redpacketSum.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            // Code "1" shows the formatted h_balance, "0" toasts the message, and any other code
            // is ignored.
            when (it.code) {
                "1" -> {

                    (findViewCached(R.id.tv_delivery_income_price) as TextView).text = it.data?.h_balance.toString().formatBalance()
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
                else -> {
                }
            }
        }
    }




    //时间默认当天
    private fun initDefaultDate() {
        val calendar = java.util.Calendar.getInstance()
        year = calendar[java.util.Calendar.YEAR]
        month = calendar[java.util.Calendar.MONTH] + 1
        day = calendar[java.util.Calendar.DAY_OF_MONTH]
        (findViewCached(R.id.tv_my_help_time)as TextView) .setText(StringUtils.getString(R.string.My_tip_date))
    }

    override fun onFirstVisible() {
    }

    // 加载更多
    private fun setupLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadList(page)
        }
        // With this false, load-more is not triggered on its own when the first page does not fill
        // the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }
    // 下拉刷新
    private fun setupRefresh() {
        (findViewCached(R.id.sf_swipeLayout_my_help) as SmartRefreshLayout).setOnRefreshListener {
            // Load-more is switched off while the list resets to page 0; the list observer
            // switches it back on.
            adapter.loadMoreModule.isEnableLoadMore=false
            loadList(0)
        }
    }

    /** 初始化 */
    private fun initViews(){

        (findViewCached(R.id.tv_my_help_time) as TextView).setOnClickListener {
            val selectDataDialog = SelectDataDialog()
            val calendarBundle = Bundle()
            calendarBundle.putInt(SelectDataDialog.SHOW_TYPE_KEY,SelectDataDialog.RANGE_SELECT_TYPE)
            calendarBundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1);// 选择日期的模式
            calendarBundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.tip_quxiao)) // 这只底部取消的文字
            calendarBundle.putSerializable(SelectDataDialog.CALENDAR_LIST_KEY, selectedDates)
            selectDataDialog.setArguments(calendarBundle)
            selectDataDialog
                .setListCallback { startDate, endDate, calendarBeans ->
                    selectedDates.clear()
                    selectedDates.addAll(calendarBeans)
                    // The stored selection is replaced before this check, so an empty pick also
                    // clears selectedDates.
                    if (calendarBeans.isNullOrEmpty()){
                        timeRange=""
                        (findViewCached(R.id.tv_my_help_time) as TextView).text=StringUtils.getString(R.string.My_tip_date)
                    }else{
                        // The range is sent as "start~end".
                        timeRange="$startDate~$endDate"
                        (findViewCached(R.id.tv_my_help_time) as TextView).text=timeRange
                    }
                    // A date filter drops the spinner filter and resets the spinner, so the two
                    // filters never apply together.
                    query = RedList(timeRange, 0, "", 0, 10)
                    filterUid = null
                    typeSpinner?.setSelection(0)
                    loadList(0)
                }
            selectDataDialog.show(childFragmentManager, "date")
        }


        // Must exist before setupRefresh and setupLoadMore, which both register listeners on it.
        adapter = MyHelpAdapter(0)
        (findViewCached(R.id.rw_my_help) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findViewCached(R.id.rw_my_help) as RecyclerView).adapter = adapter
        setupRefresh()
        setupLoadMore()
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        // Spinner position n maps to userTypes[n - 1], because position 0 is the fixed label added
        // in setupSpinner.
        userTypes.clear()
        userTypes.add(UserTypeBean(1,StringUtils.getString(R.string.filter_brand),null,null,0))
        userTypes.add(UserTypeBean(2,StringUtils.getString(R.string.My_tip_send),null,null,0))
        //处理默认日期
        initDefaultDate()

        setupSpinner()
        // 加载数据
        loadList(0)
        // The total is requested only here, not on refresh or filter changes.
        agentModel.fetchRedpacketSum()
    }



    private fun loadList(next: Int) {
        val isNetAvailable = NetworkUtils2.isNetworkAvailable()
        // When offline, refresh is stopped, the reload empty view is shown and no request is made;
        // page stays unchanged.
        if (!isNetAvailable) {
            (findViewCached(R.id.sf_swipeLayout_my_help) as SmartRefreshLayout)?.finishRefresh()
            //断网后显示自定义空界面
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.no_net)
            return
        }
        //设置空界面
        adapter.setEmptyView(R.layout.layout_no_data_custom_view)
        getLoading()?.showWithDelay()
        // next acts only as a reset flag, and query.next always comes from page. For example,
        // loadList(page) with page 20 sends 20, while loadList(0) sends 0.
        if (next == 0) {
            page = 0
        }
        query.next = page
        agentModel.fetchRedList(query,filterUid)

    }



    private fun setupSpinner() {
        spinnerItems.clear()
        spinnerItems.add("品牌筛选")
        for (userType in userTypes) {
            val name = userType.name
            if (name != null) {
                spinnerItems.add(name)
            }
        }
        // The spinner is looked up in the activity layout rather than in this fragment's view.
        typeSpinner = requireActivity().findViewById<View>(R.id.id_loacation_spinner) as Spinner
        val spanerAdapter =context?.let {
            ArrayAdapter(it, com.valtaza.network.R.layout.support_simple_spinner_dropdown_item, spinnerItems)
        }
        spanerAdapter?.setDropDownViewResource(com.valtaza.network.R.layout.support_simple_spinner_dropdown_item)
        typeSpinner?.adapter = spanerAdapter
        typeSpinner?.setSelection(0)
        val listener = ItemSelectedListener()
        typeSpinner?.onItemSelectedListener = listener
    }

    inner class ItemSelectedListener : AdapterView.OnItemSelectedListener {
        @SuppressLint("ResourceAsColor")
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            (view as TextView?)?.textSize = 12f
            view?.gravity = Gravity.CENTER

                // Choosing an entry clears the date filter and reloads from page 0; position 0
                // only clears filterUid and triggers no load.
                if (position>0){
                    filterUid=userTypes[position-1].f_uid
                    initDefaultDate()
                    timeRange=""
                    selectedDates.clear()
                    query=RedList(timeRange, 0, "", 0, 10)
                    loadList(0)
                }else{
                    filterUid=null
                }
        }

        override fun onNothingSelected(p0: AdapterView<*>?) {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel must exist before initViews, because initViews already calls loadList and
        // fetchRedpacketSum on it.
        val factory = ViewModelProvider.NewInstanceFactory()
        agentModel=ViewModelProvider(this,factory).get(AgentViewModel::class.java)
        initViews()
        observeData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_help

    }

    override fun clearViewCache() {
        viewCache.clear()
    }

}
