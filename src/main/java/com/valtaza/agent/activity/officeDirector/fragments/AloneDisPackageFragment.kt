/*
 * Shows a package's discount items in a RecyclerView and lets the user open one in
 * AgentExerciseActivity. onViewCreated creates the ViewModel and adapter, reads the arguments,
 * wires the list and its click listener, and starts observing packageLiveEvent; the load runs only
 * after that. Which ViewModel load runs depends on the form type from the arguments. Each emission
 * dismisses the loading indicator, then shows either the empty view or a titled header with the
 * list. A non-empty result is also published on LiveDataBusHelper under "package_info_msg_key".
 */
package com.valtaza.agent.activity.officeDirector.fragments

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.AgentExerciseActivity
import com.valtaza.agent.activity.officeDirector.activity.PackageCompletionStatusViewModel
import com.valtaza.agent.api.data.EvenExerciseData
import com.valtaza.agent.modules.Purchase
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * packageName : com.valtaza.agent.activity.officeDirector.fragments
 */
class AloneDisPackageFragment : BaseFragment() {
    private lateinit var purModel: PackageCompletionStatusViewModel
    /**
     * Read from "_pro_id"; it is the id for both loads and is copied into the EvenExerciseData
     * built on a click.
     */
    private var proId: Int = 0
    private var uid: Int = 0
    /**
     * Stays null unless the "office_id" argument is positive.
     */
    private var officeId: Int? = null
    private lateinit var adapter: DisPackageAdapter
    /**
     * Selects the request in requestData; 2 is kept when no arguments are set.
     */
    private var formType: Int = 2
    override fun getLayoutId(): Int = R.layout.package_com_frag_cm_ui

    override fun onFirstVisible() {}
    /**
     * The view-dependent setup runs here, not in onFirstVisible, because setupAdapter and
     * observeViewModel call requireView() and bind to viewLifecycleOwner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化 ViewModel
        purModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(PackageCompletionStatusViewModel::class.java)
        adapter = DisPackageAdapter()
        // Must run before the delayed load, which uses proId, officeId and formType.
        readArguments()

        setupAdapter()

        observeViewModel()

        // The load starts after 500 ms on the main thread, once the adapter and observer are in
        // place. It runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            delay(500)


            loadData(formType)
        }
    }

    /**
     * Only UserProResetDis items are converted; any other Purchase gives null. pro_id takes proId,
     * and name is the logged-in user's name.
     */
    private fun toExerciseData(item: Purchase): EvenExerciseData? {
        var evenTotalData: EvenExerciseData? = null
        if (item is UserProReset.UserProResetDis) {
            evenTotalData = EvenExerciseData(
                pro_id = proId,
                dis_id = item.dis_id,
                pur_num = item.user_dis_num,
                pur_signed_num = item.user_dis_allotted_num,
                pur_signed_rate = item.dis_signed_rate,
                pur_completed_num = item.user_dis_completed_num,
                pur_completed_rate = item.dis_completed_rate,
                shop_num = item.shop_num,
                meal_name = item.dis_name,
                name = AppUtils2.safeName(PrefsCache.getLoginBean()?.user_info?.name),
                status = 1,
                meal_type_name = "dis"
            )
        }
        return evenTotalData
    }

    /**
     * Used by showEmpty so that no title sits above the empty view; showHeader undoes it.
     */
    private fun hideHeader() {
        requireView().findViewById<View>(R.id.vw_bg).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_pur_package_name).visibility = View.GONE
    }

    private fun readArguments() {
        // With no arguments, every field keeps its default.
        arguments?.let {
            proId = it.getInt("_pro_id", 0)
            uid = it.getInt("_uid", 0)
            formType = it.getInt("_form_type", 2)
            // 如果 uid <= 0，兜底为当前 Prefs 里登录用户
            if (uid <= 0) {
                uid = PrefsCache.getLoginBean()?.user_info?.id ?: 0
            }
            // A missing key yields -1 and an id of 0 is also dropped; both leave officeId null.
            officeId = it.getInt("office_id", -1).takeIf { id -> id > 0 }
        }
    }

    private fun setupAdapter() {
        // 设置 RecyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = this@AloneDisPackageFragment.adapter
        // Clicks are ignored unless AppUtils2.isPendingStatus() returns true.
        this@AloneDisPackageFragment.adapter.setOnItemClickListener { clickedAdapter, _, position ->
            if (AppUtils2.isPendingStatus()) {
                val userPackageInfo = clickedAdapter.data[position]
                // The clicked item is cast to UserProResetDis before conversion.
                val evenTotalData = toExerciseData(userPackageInfo as UserProReset.UserProResetDis)
                val intent = Intent(requireContext(), AgentExerciseActivity::class.java)
                val b = Bundle()
                b.putInt("viewType", 100)
                // The item's type is set after construction because toExerciseData does not pass
                // it; the safe call skips this when conversion returned null.
                evenTotalData?.type = userPackageInfo.type
                b.putParcelable("evenTotalData", evenTotalData)
                intent.putExtras(b)
                startActivity(intent)
            }
        }
    }


    private fun observeViewModel() {

        // 监听套餐
        purModel.packageLiveEvent.observe(viewLifecycleOwner) { packageInfo ->
            getLoading()?.dismissWithDelay()
            // A null or empty result returns early and leaves the current list and header as they
            // are.
            if (ObjectUtils.isEmpty(packageInfo)) return@observe
            if (packageInfo.dis_list.isNullOrEmpty()) {
                showEmpty()
            } else {
                val dis = requireView().findViewById<TextView>(R.id.tv_pur_package_name)
                val pur = packageInfo.dis_list!!.firstOrNull()
                // The title comes from the first item only: a type_id of 0 gives the
                // purchased-package title, and any other value gives the other string.
                dis.text = (if (pur?.type_id == 0) StringUtils.getString(R.string.title_purchased_package)
                else StringUtils.getString(R.string.exe_complete_status_jiekuan_text))
                showHeader()

                adapter.setList(packageInfo.dis_list!!)

                // Published only on a non-empty list, so listeners of this key never receive an
                // empty package.
                LiveDataBusHelper.setKeyValue(
                    "package_info_msg_key",
                    UserProReset::class.java,
                    packageInfo
                )
            }
        }


    }


    private fun loadData(formType: Int) {
        // Nothing here dismisses this; only the packageLiveEvent observer does.
        getLoading()?.showWithDelay()
        // 调用 ViewModel 加载数据, 根据 formType
        requestData(formType, proId, uid)
    }


    private fun requestData(formType: Int, proId: Int, uid: Int) {
        // Form type 1 loads the package detail by proId alone. Types 2 and 3 load the package info
        // with officeId, which may be null. Any other value makes no request.
        when (formType) {
            1 -> {

                purModel.loadPackageDetail(proId)
            }

            2, 3 -> {
                purModel.loadPackageInfo(proId, officeId)
            }

            else -> {


            }
        }

    }


    private fun showEmpty() {

        // Turns on the adapter's empty view so it shows while the list has no data.
        adapter.isUseEmpty = true

        // A new empty layout is inflated on every call, with a 16 sp tip in color_333333.
        val emptyView = ViewUtils.layoutId2View(R.layout.status_empty_simple_single)
        val v: AppCompatTextView = emptyView.findViewById(R.id.default_tv_tip)
        v.text = StringUtils.getString(R.string.data_empty_tip)
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        v.setTextColor(ColorUtils.getColor(R.color.color_333333))
        adapter.setEmptyView(emptyView)


        hideHeader()
    }

    private fun showHeader() {
        // Reverses hideHeader; it is called after the title text is set and before the list is
        // filled.
        requireView().findViewById<View>(R.id.vw_bg).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_pur_package_name).visibility = View.VISIBLE
    }


}
