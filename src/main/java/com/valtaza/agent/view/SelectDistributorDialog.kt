/*
 * Shows distributors in a bottom-sheet dialog, one page at a time, and passes the tapped row's
 * name, the dialog's oid and the row's uid to the listener set through setOnSelectListener.
 * onViewCreated builds the adapter and the view model, wires the list, the observer and the
 * refresh and load-more listeners, then requests page 0. Every page answer comes back through the
 * single LiveData observer. The observer uses the shared nextPage value to choose between
 * replacing and appending rows, then stores the answer's next value for the following load-more.
 * refreshPending delays a pull-to-refresh until a pending load-more has answered.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DialogSelectAdapter
import com.valtaza.agent.order.bean.Distributor
import com.valtaza.agent.order.bean.DistributorList
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.AllOrderViewModel
import app.math.LoadMoreFooterView
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * oid is only handed back with a selection, and orderType only filters the request for users other
 * than type 3; both are written to the saved state and read back in onCreate, since a recreated
 * fragment is built through the no-argument constructor with the defaults.
 */
class SelectDistributorDialog(
    var oid: Int = 0,
    var orderType: Int = 0
) : DialogFragment() {

    private lateinit var adapter: DialogSelectAdapter
    private lateinit var model: AllOrderViewModel
    private var callback: ((name: String, oid: Int, uid: Int) -> Unit)? = null
    /**
     * Page asked for by the next load-more; while it is 0 the next answer counts as a first page
     * and replaces the rows.
     */
    private var nextPage = 0
    /** Set by a refresh pulled while a load-more was pending; the observer then starts it. */
    private var refreshPending = false

    fun setOnSelectListener(callback: (name: String, oid: Int, uid: Int) -> Unit) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to the current values, so a fresh start keeps the constructor
        // arguments.
        savedInstanceState?.let {
            oid = it.getInt("oid", oid)
            orderType = it.getInt("orderType", orderType)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("oid", oid)
        outState.putInt("orderType", orderType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window settings below turn the dialog into a full-width sheet anchored at the
        // bottom, with a transparent background and the popWindow animation.
        val win = dialog?.window!!
        val view: View = inflater.inflate(R.layout.dialog_order_select, win.findViewById(android.R.id.content), false)

        win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        win.setGravity(Gravity.BOTTOM)
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        win.setWindowAnimations(R.style.popWindow_anim_style)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this dialog, so each new dialog instance starts with its own
        // list state.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)

        adapter = DialogSelectAdapter()


        setupRecyclerView()
        observeDistributors()
        bindListeners()

        // Must follow the setup calls above, since its answer is handled by the observer they
        // register.
        loadDistributors(0)
    }

    fun observeDistributors() {
        model.getDistributorListEvent().observe(this, object : Observer<DistributorList?> {
            override fun onChanged(distributorList: DistributorList?) {
                // The pending load-more answered; the refresh's first page replaces the rows.
                if (refreshPending) {
                    refreshPending = false
                    loadDistributors(0)
                    return
                }
                // A null answer or null list stops the refresh spinner and marks the end, so the
                // footer stops asking for more.
                if (distributorList == null || distributorList.list == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.dialog_select_sl).finishRefresh()

                    adapter.loadMoreModule.isEnableLoadMore = true //允许加载更多
                    adapter.loadMoreModule.loadMoreEnd() //完成加载并标记没有更多数据
                } else if (distributorList != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.dialog_select_sl).finishRefresh()

                    adapter.loadMoreModule.isEnableLoadMore = true //允许加载更多
                    val loginBean = PrefsCache.getLoginBean()
                    val myUid = loginBean?.user_info?.id
                    // The uid falls back to 0 and the mobile to an empty string, but the row is
                    // only inserted when myUid is not null.
                    val self = Distributor(myUid ?: 0, "自己", loginBean?.user_info?.mobile ?: "")
                    val data = distributorList.list
                    if (data != null) {
                        // loadDistributors(0) sets nextPage to 0 before the request, so this
                        // branch handles both the first load and a refresh.
                        if (nextPage == 0) {
                            adapter.setList(data)
                            // the logged-in user is put on top of the first page
                            if (myUid != null) {
                                adapter.addData(0, self)
                            }
                        } else {
                            adapter.addData(data)
                        }
                        // Short pages count as the last page: 7 rows call loadMoreEnd, while 10
                        // rows call loadMoreComplete and let the next scroll request nextPage.
                        if (data.size < 10) {
                            //完成加载并标记没有更多数据
                            adapter.loadMoreModule
                                .loadMoreEnd()
                        } else {
                            //完成加载
                            adapter.loadMoreModule
                                .loadMoreComplete()
                        }
                    }
                    // The answer's next value becomes the page for the following onLoadMore.
                    nextPage = distributorList.next
                }
            }
        })
    }


    fun bindListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.dialog_select_sl).apply {
            setOnRefreshListener(this@SelectDistributorDialog::onRefresh)
        }
        adapter.loadMoreModule.setOnLoadMoreListener(this@SelectDistributorDialog::onLoadMore)
        // Load-more is not triggered while the first page is too short to fill the list.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        adapter.setEmptyView(R.layout.view_empty_order)
    }

    private fun onRefresh(it: RefreshLayout) {
        // Turning load-more off stops a scroll from requesting an old nextPage while page 0 loads;
        // the observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        // A pending load-more answer cannot be told apart from a first page, so the refresh waits
        // for it.
        if (adapter.loadMoreModule.isLoading) {
            refreshPending = true
            return
        }
        loadDistributors(0)
    }

    private fun onLoadMore() {
        loadDistributors(nextPage)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any existing instance of this fragment is removed before showing, and any exception is
        // only printed, in which case the dialog is not shown.
        try {
            val ft = manager.beginTransaction()
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun setupRecyclerView() {
        val rv = requireView().findViewById<RecyclerView>(R.id.dialog_select_RV)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // Selection is driven by child clicks, so it fires only on the child views that
        // DialogSelectAdapter registers.
        adapter.setOnItemChildClickListener(this::onItemChildClick)
    }

    private fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // On a first page the self row sits at position 0, so positions line up with adapter data
        // including that row.
        val item = adapter.data[position] as Distributor
        val name = item.name
        // A row with a null name closes the dialog without calling the listener.
        if (callback != null && name != null) {
            callback!!.invoke(name, oid, item.uid)
        }
        dismiss()
    }

    fun loadDistributors(page: Int) {
        LogUtils.e("=====0=$model  +model next=$nextPage")
        // Page 0 resets nextPage so the observer replaces the rows; any other page is requested as
        // given.
        val p: Int = if (page == 0) {
            nextPage = 0
            0
        } else page

        val userType = PrefsCache.getUser()
        // Users of type 3 use fetchDistributorPage, which takes no orderType.
        if (userType == 3) {
            model.fetchDistributorPage(p)
        } else {
            // An orderType of 0 or below is sent as null.
            val orderTypeParam = if (orderType > 0) orderType else null
            model.fetchDistributorList(p, orderTypeParam)
        }
    }

}
