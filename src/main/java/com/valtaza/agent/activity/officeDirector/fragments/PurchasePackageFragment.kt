/*
 * Shows the purchase packages for one project and user, loaded through a view model and listed in
 * a recycler view. onViewCreated sets things up in a fixed order: it creates the view model and
 * adapter, reads the arguments, wires the list and its click handler, starts observing, and then
 * requests data. The lateinit fields must be assigned before the later steps touch them. Each
 * non-empty result fills the adapter and is also posted to LiveDataBusHelper. A click on a child
 * entry opens AgentExerciseActivity with data built from that entry.
 */
package com.valtaza.agent.activity.officeDirector.fragments

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.AgentExerciseActivity
import com.valtaza.agent.activity.officeDirector.activity.PackageCompletionStatusViewModel
import com.valtaza.agent.api.data.EvenExerciseData
import com.valtaza.agent.modules.MergePurDis
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.modules.Purchase
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.BaseFragment

class PurchasePackageFragment : BaseFragment() {
    /**
     * Scoped to this fragment, so it lives as long as the fragment, not just its view.
     */
    private lateinit var purModel: PackageCompletionStatusViewModel
    private var proId = 0
    private var uid = 0

    /**
     * Passed to loadPackageInfo. It stays null when the argument is missing or not positive.
     */
    private var officeId: Int? = null

    private lateinit var adapter: PurchaseElementAdapter

    /**
     * Emptied through the clearViewCache override.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_purchase_package
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // Looks up a view of the fragment's layout by id, caching it once found.
    fun findCachedViewById(id: Int): View? {
        // While getView() is null, the lookup returns null and caches nothing, so a later call can
        // still find the view.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    /**
     * Chooses the request in requestData: 1 loads the detail, 2 or 3 load the info, and any other
     * value sends no request.
     */
    private var formType = 2

    private fun readArguments() {
        arguments?.let {
            proId = it.getInt("_pro_id")
            uid = it.getInt("_uid")
            formType = it.getInt("_form_type", 2) // Default to 2 if not found
            // A missing or non-positive uid falls back to the logged-in user's id, or to 0 if
            // there is no login.
            if (uid <= 0) {
                uid = PrefsCache.getLoginBean()?.user_info?.id ?: 0 // Fallback
            }
            // A missing key reads as -1. Both -1 and 0 map to null, and 5 is kept as 5.
            val officeIdArg = it.getInt("office_id", -1)
            officeId = if (officeIdArg > 0) officeIdArg else null
        }
    }

    private fun setupRecyclerView() {
        // Requires the layout to be created already, which holds because this runs from
        // onViewCreated.
        val recyclerView = findCachedViewById(R.id.recyclerView) as RecyclerView
        recyclerView.adapter = adapter
        adapter.setClickListener(object : PurchaseElementAdapter.PurchaseClickListener {
            override fun onPurchaseClick(parentIndex: Int, childIndexInList: Int, parent: MergePurDis) {
                //进入购买套餐详情
                LogUtils.e("index:$parentIndex position:$childIndexInList")
                // Clicks do nothing unless AppUtils2.isPendingStatus() returns true.
                if (AppUtils2.isPendingStatus()) {
                    // Assumes the clicked child in parent.list is a PurUserPro, so
                    // buildExerciseData takes its non-null branch.
                    val item: Purchase = parent.list[childIndexInList] as PurUserPro
                    val evenTotalData = buildExerciseData(item)
                    val intent =
                        Intent(requireContext(), AgentExerciseActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("viewType", 100)
                    // Overrides the type of 1 that buildExerciseData set with the clicked item's
                    // own type.
                    evenTotalData?.type = item.type
                    bundle.putParcelable("evenTotalData", evenTotalData)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
    }

    private fun observeViewModel() {
        val packageLiveEvent = purModel.packageLiveEvent
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        packageLiveEvent.observe(getViewLifecycleOwner()) { userProReset: UserProReset? ->
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(userProReset)) {
                return@observe
            }
            val purDisList: List<MergePurDis>? = userProReset?.pur_dis_list

            // A null or empty pur_dis_list shows the empty view and is not published on the bus.
            if (purDisList.isNullOrEmpty()) {
                showEmptyView()
            } else {
                adapter.setList(purDisList)
                // Publishes the whole UserProReset, not only its list, under this key.
                LiveDataBusHelper
                    .setKeyValue("package_info_msg_key", UserProReset::class.java, userProReset!!)
            }
        }

    }

    private fun loadData(formType: Int) {
        // The spinner stays up until the observer receives a result.
        loading?.showWithDelay()
        requestData(formType, proId, uid)
        adapter.getOnItemClickListener()
    }

    private fun requestData(formType: Int, proId: Int, uid: Int) {
        when (formType) {
            1 -> purModel.loadPackageDetail(proId)
            2, 3 -> purModel.loadPackageInfo(proId, officeId)
        }
    }

    private fun showEmptyView() {
        // Only this path turns on the adapter's empty view.
        adapter.isUseEmpty = true
        val emptyView: View = ViewUtils.layoutId2View(R.layout.common_empty_layout)
        val message = emptyView.findViewById<AppCompatTextView>(R.id.message)
        message.text = StringUtils.getString(R.string.empty_message)
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        message.setTextColor(ColorUtils.getColor(R.color.color_333333))
        adapter.setEmptyView(emptyView)
    }

    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory needs PackageCompletionStatusViewModel to have a no-argument
        // constructor.
        purModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(
            PackageCompletionStatusViewModel::class.java
        )

        adapter = PurchaseElementAdapter(true)

        readArguments()
        setupRecyclerView()
        observeViewModel()
        loadData(formType)
    }

    /**
     * Turns a PurUserPro's fields into numbers through the AppUtils2 default converters. It takes
     * pro_id from the fragment's arguments and the name from the logged-in user. Any other
     * Purchase type yields null.
     */
    private fun buildExerciseData(item: Purchase?): EvenExerciseData? {
        return when (item) {
            is PurUserPro -> {
                val pro = item
                EvenExerciseData().apply {
                    pur_num = AppUtils2.toIntOrDefault(pro.user_pur_num)
                    pur_signed_num = AppUtils2.toIntOrDefault(pro.user_pur_allotted_num)
                    pur_signed_rate = AppUtils2.toFloatOrDefault(pro.pur_signed_rate)
                    pur_completed_num = AppUtils2.toIntOrDefault(pro.user_pur_completed_num)
                    pur_completed_rate = AppUtils2.toFloatOrDefault(pro.pur_completed_rate)
                    shop_num = AppUtils2.toIntOrDefault(pro.shop_num)
                    buy_num = AppUtils2.toIntOrDefault(pro.buy_num)
                    pro_id = proId
                    pur_id = AppUtils2.toIntOrDefault(pro.pur_id)
                    name = AppUtils2.toStringOrDefault(PrefsCache.getLoginBean()?.user_info?.name)
                    meal_name = pro.pur_name
                    // The click handler replaces this with the item's type before sending it.
                    type = 1
                    meal_type_name = "pur"
                }
            }

            else -> null
        }
    }

}
