/*
 * Shows a shop's visit records: it takes the current shop from the activity-scoped
 * PromotionModule, asks VisitViewModel for that shop's visits, and draws the newest visit with its
 * steps, or an empty view when there are none. Shop info reaches the fragment two ways: from the
 * LiveData's existing value in onFirstVisible, or through the observer registered in
 * onViewCreated. Both paths store it in shopInfo and call loadVisitsForShop. The "see more" text
 * and each step row open other screens, passing shop details and the visit id pair as Bundle
 * extras. Views are fetched through findCachedView, which memoizes findViewById results.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ds.JalraDexIActivity
import com.valtaza.agent.activity.kpi.ds.JalraDexOActivity
import com.valtaza.agent.activity.kpi.ds.JalraDexTakeSituationActivity
import com.valtaza.agent.activity.kpi.visit.DeliverSalesVisitStepRecordActivity
import com.valtaza.agent.activity.kpi.visit.VisitOrderActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordResp
import com.valtaza.agent.activity.kpi.visit.model.VisitStepListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.adapter.DeliveryStoreVisitShopAdapter
import com.valtaza.agent.api.data.KpiShopInfoBean
import com.valtaza.agent.api.data.ShopCardNumRequest
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap

class VisitDataFragment : BaseFragment() {
    lateinit var visitViewModel: VisitViewModel
    lateinit var promotionModule: PromotionModule
    lateinit var storeVisitShopAdapter: DeliveryStoreVisitShopAdapter
    var shopInfo: KpiShopInfoBean? = null

    /**
     * Created on first access with the activity as owner, so this instance is shared with the
     * activity and with other fragments using the same owner. It needs the fragment to be attached
     * because it calls requireActivity. LazyThreadSafetyMode.NONE skips locking around the first
     * access.
     */
    private val promotionModuleLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(PromotionModule::class.java)
    }

    /**
     * Holds the visit_id of the visit most recently drawn by showRecentVisit.
     */
    private var currentVisitId = 0


    /**
     * Emptying the map makes findCachedView look each view up again in the current view hierarchy.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }



    override fun getLayoutId(): Int {
        return R.layout.frg_visit_data
    }

    /**
     * Reads the LiveData's current value rather than waiting for a change, so shop info set before
     * this point still starts a load. A code other than "1", or null data, does nothing.
     */
    override fun onFirstVisible() {
        val value = getPromotionModel().kpiShopInfo.value
        if (value != null && value.code == "1") {
            val infoData = value.data ?: return
            shopInfo = infoData
            loadVisitsForShop(infoData)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are created here. observeShopInfo and observeVisitRecords, and
        // everything they trigger, therefore rely on onViewCreated having run. NewInstanceFactory
        // builds the class through its no-argument constructor.
        visitViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(
            VisitViewModel::class.java
        )
        // Scoped to this fragment, so this is a separate instance from the activity-scoped one
        // returned by getPromotionModel.
        promotionModule = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(
            PromotionModule::class.java
        )
        observeShopInfo()
        observeVisitRecords()
    }

    private fun observeVisitRecords() {
        visitViewModel.getVisitRecordEvent()
            .observe(viewLifecycleOwner, object : Observer<ResponWrap<VisitRecordResp>?> {
                // A null response or a null list hides the visit panel and shows the empty view.
                // Otherwise the first item is drawn, and showVisitList then sets the final
                // visibility.
                override fun onChanged(it: ResponWrap<VisitRecordResp>?) {
                    //拜访记录
                    val loading = loading
                    loading?.dismissWithDelay()
                    val visitRecordItems = it?.data?.list
                    if (visitRecordItems == null) {
                        showVisitList(null)
                    } else {
                        // Ordering matters: showRecentVisit turns the panel visible, and
                        // showVisitList runs afterward to decide visibility. With 3 items, item 0
                        // is drawn and the panel stays visible. With an empty list nothing is
                        // drawn, the panel is hidden, and the empty view shows.
                        visitRecordItems.takeIf { visits ->
                            visits.isNotEmpty()
                        }
                            ?.get(0)
                            ?.also { first ->
                                showRecentVisit(first)
                            }
                        showVisitList(it!!.data?.list)
                    }
                }
            })
    }

    private fun loadVisitsForShop(it: KpiShopInfoBean) {
        shopInfo = it
        // Builds the request from shop_id, null, 1 and 10; only the first item of the reply is
        // shown on screen.
        visitViewModel.loadVisitRecord(
            VisitRecordReq(
                it.shop_id,
                null,
                1,
                10
            )
        )
    }


    private fun observeShopInfo() {
        val kpiShopInfo = getPromotionModel().kpiShopInfo
        kpiShopInfo
            .observe(viewLifecycleOwner, Observer {
                // Null emissions and responses whose code is not "1" are ignored. A success stores
                // the shop, reloads its visits, and requests the card number through the
                // fragment-scoped promotionModule.
                if (it == null) {
                    return@Observer
                }
                if (it.code == "1") {
                    val data = it.data ?: return@Observer
                    shopInfo = data
                    loadVisitsForShop(data)
                    promotionModule.loadShopCardNum(ShopCardNumRequest(data.shop_id))
                }

            })
        (findCachedView(R.id.tv_see_more_visit) as AppCompatTextView).onRxClick {
            // 跳转拜访步骤页面
            val instance = PrefsCache.getLoginBean()
            PrefsCache.setOrderingParty(shopInfo?.shop_id.toString())
            // The screen opens only when shopInfo and its shop_id are non-null. The ordering-party
            // preference above is written either way.
            shopInfo?.shop_id?.let {
                Intent(requireContext(), DeliverSalesVisitStepRecordActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putInt("_key_sid", it)
                    bundle.putInt("request_type", 1)
                    bundle.putInt("place_order_type", 0)
                    bundle.putString("acting_shop_name",
                        instance?.user_info?.name)
                    bundle.putString("order_party_name",
                        shopInfo?.name)
                    // The four parts are joined with no separator. Kotlin string templates write
                    // any null part as the text null.
                    bundle.putString(
                        "order_party_address",
                        "${shopInfo?.province}${shopInfo?.city}${shopInfo?.area}${shopInfo?.town}"
                    )
                    bundle.putString("order_details_address",
                        shopInfo?.addr)

                    putExtras(bundle)
                }.also {
                    startActivity(it)
                }
            }
        }
    }


    /**
     * Fills the recent-visit panel from one record. Status 3 shows a cancelled label; other
     * statuses show the in-store duration, or hide that label when duration is null.
     */
    private fun showRecentVisit(bean: VisitRecordItem) {
        (findCachedView(R.id.cons_recent_visit_layout) as ConstraintLayout).visibility =
            View.VISIBLE

        currentVisitId = bean.visit_id
        (findCachedView(R.id.tv_time_store_visit) as AppCompatTextView).text =
            bean.visit_date

        when (bean.status) {
            3 -> {
                (findCachedView(R.id.tv_in_store_time) as AppCompatTextView).visibility = View.VISIBLE
                val end = AppCompatResources.getDrawable(requireContext(), R.drawable.yellow_point)
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first. Without this the drawable would have empty bounds and
                // not appear.
                end?.setBounds(0, 0, end.minimumWidth, end.minimumHeight)
                (findCachedView(R.id.tv_in_store_time) as AppCompatTextView).setCompoundDrawables(
                    end,
                    null,
                    null,
                    null
                )
                (findCachedView(R.id.tv_in_store_time) as AppCompatTextView).text =
                    StringUtils.getString(R.string.canceled)
                (findCachedView(R.id.tv_in_store_time) as AppCompatTextView).setTextColor(
                    ColorUtils.getColor(
                        com.valtaza.network.R.color.color_e3001b
                    )
                )
            }
            else -> {
                // For example, a duration of 25 is passed as the string "25" into the
                // store_time_duration format.
                if (bean.duration != null) {
                    (findCachedView(R.id.tv_in_store_time) as AppCompatTextView).visibility = View.VISIBLE
                    val start = AppCompatResources.getDrawable(requireContext(), R.drawable.un_check)
                    start?.setBounds(0, 0, start.minimumWidth, start.minimumHeight)
                    (findCachedView(R.id.tv_in_store_time) as AppCompatTextView).setCompoundDrawables(
                        start,
                        null,
                        null,
                        null
                    )

                    (findCachedView(R.id.tv_in_store_time) as AppCompatTextView).text =
                        StringUtils.getString(R.string.store_time_duration, bean.duration.toString())
                    (findCachedView(R.id.tv_in_store_time) as AppCompatTextView).setTextColor(
                        ColorUtils.getColor(
                            R.color.black_2
                        )
                    )
                } else {
                    (findCachedView(R.id.tv_in_store_time) as AppCompatTextView).visibility = View.GONE
                }
            }
        }

        (findCachedView(R.id.tv_store_data_agent_name) as AppCompatTextView).text =
            bean.name
        // first is the visit_id, sent to every step screen as step_visit_id. second is the
        // co_visit_id, used only for the order step.
        val visitIds = makeVisitPair(bean.visit_id, bean.co_visit_id)

        // A new adapter is built and attached on each call, replacing the previous adapter on the
        // RecyclerView along with its click listener.
        storeVisitShopAdapter = DeliveryStoreVisitShopAdapter()
        (findCachedView(R.id.rv_list_visit) as RecyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        (findCachedView(R.id.rv_list_visit) as RecyclerView).adapter = storeVisitShopAdapter
        storeVisitShopAdapter.setList(bean.step_list)
        storeVisitShopAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Reads the tapped row from the adapter's own data, so the position is taken to
                // index the same step_list set above.
                val stepItem = adapter.data[position] as VisitStepListItem
                when (view.id) {
                    R.id.visitShopItem -> {
                        // Step values 1 to 4 each open a different screen. Any other step value,
                        // or a tap on another child view, does nothing.
                        when (stepItem.step) {
                            1 -> {
                                Intent(requireContext(), JalraDexIActivity::class.java).apply {
                                    val args = Bundle()
                                    args.putInt("step_visit_id", visitIds.first)
                                    args.putBoolean("_key_visit_record", true)
                                    args.putInt("_key_sid", shopInfo?.shop_id ?: 0)

                                    putExtras(args)
                                }.also {
                                    startActivity(it)
                                }
                            }
                            2 -> {
                                //to place order page

                                val instance = PrefsCache.getLoginBean()
                                // Stores the shop as the ordering party before the order screen
                                // opens, as the "see more" handler also does.
                                PrefsCache.setOrderingParty(shopInfo?.shop_id.toString())

                                Intent(requireContext(), VisitOrderActivity::class.java).apply {
                                    val args = Bundle()
                                    args.putInt("step_visit_id", visitIds.first)
                                    args.putInt("step_visit_office_id", visitIds.second)
                                    args.putBoolean("_key_visit_record", true)
                                    args.putInt("_key_sid", shopInfo?.shop_id ?: 0)

                                    args.putInt("place_order_type", 0)
                                    args.putString("acting_shop_name",
                                        instance?.user_info?.name)
                                    args.putString("order_party_name",
                                        shopInfo?.name)
                                    args.putString(
                                        "order_party_address",
                                        "${shopInfo?.province}${shopInfo?.city}${shopInfo?.area}${shopInfo?.town}"
                                    )
                                    args.putString("order_details_address",
                                        shopInfo?.addr)

                                    // Writes the same key as the line that put shop_id or 0. A
                                    // non-null shop_id is written again here; a null one leaves
                                    // the 0.
                                    shopInfo?.shop_id?.let {
                                        args.putInt("_key_sid", it)
                                    }
                                    // The tab index comes from AppUtils2.identityState applied to
                                    // the order status. When the step has no order, or the status
                                    // is null, 0 is passed in.
                                    args.putInt("tab_index",
                                        AppUtils2.identityState(stepItem.order?.status ?: 0));
                                    args.putInt("go_type", 1)


                                    putExtras(args)
                                }.also {
                                    startActivity(it)
                                }
                            }
                            3 -> {
                                Intent(
                                    requireContext(),
                                    JalraDexTakeSituationActivity::class.java
                                ).apply {
                                    val args = Bundle()
                                    args.putInt("step_visit_id", visitIds.first)
                                    args.putBoolean("_key_visit_record", true)
                                    args.putInt("_key_sid", shopInfo?.shop_id ?: 0)

                                    putExtras(args)
                                }.also {
                                    startActivity(it)
                                }
                            }
                            4 -> {
                                Intent(requireContext(), JalraDexOActivity::class.java).apply {
                                    // Logs the visit pair as JSON before the screen opens.
                                    LogUtils.d("VisitDataFragment=>onMultiClick: ${GsonUtils.toJson(visitIds)}")
                                    val args = Bundle()
                                    args.putInt("step_visit_id", visitIds.first)
                                    args.putBoolean("_key_visit_record", true)
                                    args.putInt("_key_sid", shopInfo?.shop_id ?: 0)

                                    putExtras(args)
                                }.also {
                                    startActivity(it)
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }

        })

    }

    /**
     * The panel and the empty view always get opposite visibilities. An empty list is treated the
     * same as null.
     */
    private fun showVisitList(list: List<VisitRecordItem>?) {
        (findCachedView(R.id.cons_recent_visit_layout) as ConstraintLayout).visibility =
            if (!list.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        (findCachedView(R.id.empty) as View).visibility = if (list.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Every caller goes through this, so all of them share the activity-scoped instance from
     * promotionModuleLazy.
     */
    private fun getPromotionModel(): PromotionModule =
        promotionModuleLazy.value

    private fun makeVisitPair(visit: Int, co_visit: Int) =
        Pair(visit, co_visit)

    /**
     * Logs after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("onDestroyView: -------->")
    }

    /**
     * A cache hit is returned directly. Otherwise the view is looked up in the current root, and a
     * non-null result is stored under its id. When no view exists yet, or the id is absent, null
     * is returned. The callers' non-null casts then throw, so they must run after the view is
     * created.
     */
    fun findCachedView(view: Int): View? {
        return this.viewCache[view] ?: getView()?.findViewById<View>(view)?.also {
            viewCache[view] = it
        }

    }

    /**
     * Keyed by view resource id. Entries stay until clearViewCache empties the map.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()
}
