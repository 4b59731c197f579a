/*
 * Lists a shop's signed-up events and links to each event's task screen and to the terminal
 * alliance screen. onViewCreated builds a fragment-scoped NewOrderViewModel and reads the shop id
 * from arguments. initViews binds the adapter and starts loadShopActs(sid), then observeData
 * subscribes to shopActList. The response code decides whether the rows are replaced, but list
 * visibility follows the data alone. Views come from a per-id cache that clearViewCache empties.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.alliance.TerminalAllianceActivity
import com.valtaza.agent.activity.kpi.DistributorShopTaskActivity
import com.valtaza.agent.adapter.SignUpDistributorAdapter
import com.valtaza.agent.api.data.ShopActList
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.base.BaseFragment

class VisitUnionEvenFragment : BaseFragment() {
    lateinit var dataModule: NewOrderViewModel
    lateinit var signUpAdapter: SignUpDistributorAdapter

    // Views looked up by id, kept until clearViewCache()
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Uses the same lookup as the price fragment. It returns null without storing when there is no
     * root view or no such id, so a later call retries.
     */
    private fun <T : View> Int.findViewCached(): T? {
        return viewCache.getOrPut(this) {
            view?.findViewById<T?>(this) ?: return null
        } as? T
    }

    /**
     * Shop id from the arguments, or -1 if it is absent. It is sent as "shop_id" and "_key_sid" in
     * the intents below.
     */
    private var sid: Int = -1

    override fun getLayoutId(): Int = R.layout.fragment_kpi_visit_union_event

    override fun onFirstVisible() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("onDestroyView: -------->")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[NewOrderViewModel::class.java]
        signUpAdapter = SignUpDistributorAdapter()

        loadArguments()
        initViews()
        // The load starts in initViews before this subscription. Because shopActList is LiveData,
        // a value that is already set is delivered once the observer becomes active.
        observeData()
    }

    private fun loadArguments() {
        arguments?.apply {
            sid = getInt("_key_sid", -1)
        }
    }

    private fun observeData() {
        dataModule.shopActList.observe(viewLifecycleOwner, Observer { responWrap ->
            (R.id.rv_kpi_all_event_list).findViewCached<RecyclerView>()?.visibility = if (!responWrap.data?.list.isNullOrEmpty()) View.VISIBLE else View.GONE
            (R.id.ViewBg).findViewCached<View>()?.visibility = if (!responWrap.data?.list.isNullOrEmpty()) View.VISIBLE else View.GONE
            // The list and background are shown whenever data.list is non-empty, whatever the
            // code. Only code "1" replaces the adapter rows, so "0" or any other code leaves the
            // previous rows on screen.
            when (responWrap.code) {
                "1" -> signUpAdapter.setList(responWrap.data?.list)
                "0" -> {}
            }
        })
    }

    private fun initViews() {
        // This replaces the adapter made in onViewCreated. Since the observer reads signUpAdapter
        // only when it runs, this instance is the one that gets filled.
        signUpAdapter = SignUpDistributorAdapter()
        (R.id.rv_kpi_all_event_list).findViewCached<RecyclerView>()?.adapter = signUpAdapter
        dataModule.loadShopActs(sid)
        signUpAdapter.setEmptyView(R.layout.layout_empty)
        signUpAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast needs the adapter data to hold only ShopActList items. Only the
                // cl_check_info child opens a screen; other child ids do nothing.
                val item = adapter.data[position] as ShopActList
                when (view.id) {
                    R.id.cl_check_info -> startActivity(Intent(requireContext(), DistributorShopTaskActivity::class.java).apply {
                        val bundle = Bundle()
                        bundle.putInt("act_id", item.act_id)
                        bundle.putInt("shop_id", sid)
                        putExtras(bundle)
                    })
                }
            }
        })
        (R.id.cons_previous_promotions).findViewCached<ConstraintLayout>()?.onClickThrottled(block = TerminalAllianceClickListener())
    }

    /**
     * Opens TerminalAllianceActivity with sid as a plain int under "_key_sid". The value is read
     * at click time.
     */
    private inner class TerminalAllianceClickListener : (ConstraintLayout) -> Unit {
        override fun invoke(layout: ConstraintLayout) {
            startActivity(Intent(requireContext(), TerminalAllianceActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putInt("_key_sid", sid)
                putExtras(bundle)
            })
        }
    }

    /**
     * Drops all cached views so that later lookups search the current view hierarchy again.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }
}
