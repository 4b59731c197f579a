/*
 * Lets the user pick packages and their discount entries for one shop, submit them with a contact
 * name and phone, and then opens the electronic contract screen. onCreate reads the ids from the
 * intent, creates PromotionModule, asks it for the shop's package list and registers two
 * observers. The userShopProWrap observer fills the list through setupPackageList, and item clicks
 * change is_selected on the adapter's beans. submitSelectedPackages reads those flags into a map,
 * and the confirm dialog sends it through submitVisitRecord. The visitSubmitResult observer then
 * opens the contract screen.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.dialog.PurchaseDialog
import com.valtaza.agent.adapter.PurListNewAdapter
import com.valtaza.agent.api.data.CreateShopPurBean
import com.valtaza.agent.api.data.DisRequest
import com.valtaza.agent.api.data.PurListNewBean
import com.valtaza.agent.api.data.UserShopProNewBean
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.view.ChooseFinishDialog
import com.valtaza.agent.view.ConfirmInformationDialog
import com.valtaza.agent.viewmodel.PromotionModule
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class ChoosePackageNewActivity : BaseExtendActivity() {

    /**
     * These default to 0 when the intent carries no value. They are sent with the load request and
     * the submit, and they are forwarded to the contract screen.
     */
    private var pro_id: Int = 0
    private var shop_id: Int = 0
    private var shopPhone: String = ""

    private lateinit var model: PromotionModule
    private lateinit var mAdapter: PurListNewAdapter

    /**
     * When there are no extras at all, the fields keep their defaults. The shop id is read from
     * the "s_id" key but forwarded under "shop_id".
     */
    private fun readIntentExtras() {
        val b = intent.extras ?: return
        pro_id = b.getInt("pro_id", 0)
        shop_id = b.getInt("s_id", 0)
        shopPhone = b.getString("shop_phone", "")
    }

    fun iniObserver() {
        // A null wrapper counts as a network failure. Code "1" with non-null data builds the list,
        // and "0" shows the server message. Any other code, or "1" with null data, changes nothing
        // on screen.
        model.userShopProWrap.observe(this, { t ->
            if (t == null) {
                ToastUtils.showLong(R.string.string_network_exception)
                return@observe
            }
            when (t.code) {
                "1" -> {
                    val bean = t.data ?: return@observe
                    setupPackageList(bean)
                }
                "0" -> ToastUtils.showLong(t.msg)
            }
        })

        // The loading dialog is dismissed first, for every result including null, so the spinner
        // never stays up after a failed submit.
        model.visitSubmitResult.observe(this, { t ->
            loading?.dismiss()

            if (t == null) {
                ToastUtils.showLong(R.string.string_network_exception)
                return@observe
            }

            when (t.code) {
                "1" -> {
                    val intent = Intent(this, ElectronicContractActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("pro_id", pro_id)
                    bundle.putInt("shop_id", shop_id)
                    bundle.putString("flow_id", "")
                    bundle.putInt("flow_status", 0)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                "0" -> ToastUtils.showLong(t.msg)
            }
        })
    }

    fun initView() {

        model.loadUserShopProBind(pro_id, shop_id)

        //确定
        bindRxClick(findViewById<AppCompatTextView>(R.id.tv_determine_choose_new)) {
            submitSelectedPackages()
        }

        bindRxClick(findViewById<FrameLayout>(R.id.fg_choose_back_new)) {
            // mAdapter exists only after the list has loaded, so the isInitialized check lets back
            // just finish before that instead of throwing. Once data is there, any selected item
            // asks for confirmation first.
            val isSelected = ::mAdapter.isInitialized && mAdapter.data.any { it.is_selected == 1 }
            if (isSelected) showFinishDialog() else finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_directors_new)//布局文件layout
        // model must be assigned before initView, which calls model.loadUserShopProBind, and before iniObserver.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // The extras must be read before initView, because model.loadUserShopProBind sends pro_id and shop_id.
        readIntentExtras()
        initView()
        iniObserver()
    }

    private fun setupPackageList(bean: UserShopProNewBean) {
        // A null pur_list shows a toast and never creates mAdapter, so later submit and back
        // behave as if nothing were selected.
        var selectedPur = bean.pur_list
        if (selectedPur != null) {
            // This collects the pur_repeat ids of every preselected package and may hold
            // duplicates. For example, selected A [3,5] and B [5] give [3,5,5]. The click handler
            // below keeps changing this same list through its closure.
            val stringIds = arrayListOf<Int>()
            selectedPur.forEach {
                if (it.is_selected == 1 && !it.pur_repeat.isNullOrEmpty()) {
                    it.pur_repeat!!.forEach {
                        stringIds.add(it)
                    }
                }
            }
            mAdapter = PurListNewAdapter(stringIds)
            val recyclerView = findViewById<RecyclerView>(R.id.rw_list_purchase_new)
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = mAdapter
            mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    when (view.id) {
                        R.id.img_choose_product -> {
                            val bean = mAdapter.data[position]
                            showPurchaseDialog(bean)
                        }
                        R.id.img_determine_services -> {
                            // becomes false once repeated ids were removed
                            var isAdd = true
                            // Selecting appends the item's pur_repeat ids. Deselecting removes one
                            // occurrence per id, because remove drops the first match, so [3,5,5]
                            // minus B's [5] leaves [3,5]. Any other is_selected value changes
                            // nothing, and isAdd stays true.
                            when(mAdapter.data[position].is_selected)
                            {
                                0->{
                                    mAdapter.data[position].is_selected = 1
                                    val rote = mAdapter.data[position].pur_repeat.orEmpty()
                                    if (rote.isNotEmpty()) {
                                        rote.forEach {
                                            stringIds.add(it)
                                        }
                                    }
                                }
                                1->{
                                    mAdapter.data[position].is_selected = 0
                                    val rote = mAdapter.data[position].pur_repeat.orEmpty()
                                    if (rote.isNotEmpty()) {
                                        rote.forEach { id ->
                                            stringIds.remove(id)
                                            // This reset runs inside the per-id loop and only
                                            // clears entries with rule 0. When pur_repeat is
                                            // empty, dis_list is left as it is and isAdd stays
                                            // true.
                                            if (mAdapter.data[position].dis_list != null) {
                                                mAdapter.data[position].dis_list!!.forEach {
                                                    t ->
                                                    if (t.rule == 0) {
                                                        t.is_selected =0
                                                    }
                                                }
                                            }
                                            isAdd = false
                                        }
                                    }
                                }
                            }
                            // updateSelection receives the current id list and whether the click
                            // added ids. notifyDataSetChanged then redraws every row.
                            mAdapter.updateSelection(stringIds, isAdd)
                            mAdapter.notifyDataSetChanged()
                        }

                    }
                }
            })
            // Items are set after the listener is attached. The clicks above change the
            // is_selected flags of these items, which submitSelectedPackages later reads from
            // mAdapter.data.
            mAdapter.setList(selectedPur)
        } else  {
            ToastUtils.showLong("套餐数据获取失败，请重新请求")
        }
    }

    private fun submitSelectedPackages() {
        // Keys are pur_id as strings, and values are the dis_ids whose is_selected is 1. For
        // example, selected pur 7 with dis 11 selected and dis 12 not gives {"7":[11]}. A selected
        // package with no chosen dis still maps to an empty list, and a repeated pur_id keeps the
        // later item's list.
        val data = hashMapOf<String,List<Int>>()

        if (::mAdapter.isInitialized) mAdapter.data.forEach { item ->
            val list = arrayListOf<Int>()
            if (item.is_selected == 1) {
                val pur_id = item.pur_id.toString()
                item.dis_list?.forEach {
                    if (it.is_selected == 1)
                    {
                        list.add(it.dis_id)
                    }
                }
                data[pur_id] = list
            }
        }

        LogUtils.d("osh",data.toString())

        // When nothing is selected, or the list never loaded, a toast is shown instead of the
        // dialog.
        if (data.size > 0) {
            showConfirmDialog(data)
        }
        else {
            ToastUtils.showLong(StringUtils.getString(R.string.please_select_a_package))
        }
    }

    private fun showConfirmDialog(packages: HashMap<String, List<Int>>) {
        val dialog = ConfirmInformationDialog(shopPhone).apply {
            // The map keys are parsed back to Int here. The name and phone come from what the
            // dialog returns, while shopPhone was only given to the dialog.
            setOnConfirm { data ->
                loading?.show()
                // The loading dialog shown here is dismissed by the visitSubmitResult observer.
                // Each chosen package goes as one pur entry of the sign-up, its chosen dis ids as its dis.
                model.submitVisitRecord(pro_id, shop_id, null, packages.map { (pur, dis) ->
                    CreateShopPurBean(pur.toInt(), null, null, null, null, null, dis.map { DisRequest(it, null) }.toMutableList(), null, null)
                }, data.name, data.phone, null, null)
                dismiss()
            }
        }
        dialog.show(supportFragmentManager, "confirm_info")
    }

    private fun showPurchaseDialog(value: PurListNewBean) {
        // Null name and s_type become empty strings, and every other counter this screen does not
        // have is passed as 0 or null.
        val purPro = PurUserPro(
            value.pur_id,
            value.pur_name ?: "",
            value.t_type,
            value.s_type ?: "",
            value.dis_min_num,
            value.need_num,
            value.pur_award_num,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            null,
            value.goods_list,
            null
        )
        val match = value.goods_rep_list?.filter { it.pur_id == value.pur_id }
        if (match != null) {
            match.forEach { }
        }

        PurchaseDialog().showPurchaseInfoDialog(this, purPro, null)
            .show()
    }

    private fun showFinishDialog() {
        val finishDialog = ChooseFinishDialog()
        // The screen closes only when the dialog confirms. Otherwise the selections stay as they
        // are.
        finishDialog.confirmCallback = {
            finish()
        }
        finishDialog.show(
            supportFragmentManager,
            "finish_dialog"
        )
    }
}
