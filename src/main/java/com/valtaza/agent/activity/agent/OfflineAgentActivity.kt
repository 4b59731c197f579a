/*
 * Runs the offline write-off screen, where a scanned store's redemption vouchers, coupons or
 * holiday event vouchers are redeemed for a chosen quantity. start() puts the scan result and QR
 * string in companion fields. onCreate registers the LiveData observers before initView binds the
 * store header and picks the starting tab from the scan's counts. The exchange tab lists brands
 * taken from the scan's brand_list, while the coupon and event tabs build a fresh OffWirteAdapter
 * and request data through WriteOffViewModule; the observers then fill that list, preselect its
 * first item and seed the quantity field. Confirming sends OfflineViewModel.addOfflineScan, and a
 * success opens the after-dialog, which rescans the stored code so that the scan result rebuilds
 * the screen through initView.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabExLayout
import com.liulishuo.okdownload.OkDownloadProvider
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.OffWirteAdapter
import com.valtaza.agent.adapter.RedemptionAdapter
import com.valtaza.agent.api.data.ShopActTicketBean
import com.valtaza.agent.modules.BrandListBean
import com.valtaza.agent.modules.OfflineScanBean
import com.valtaza.agent.view.CustomizeOffAfter
import com.valtaza.agent.view.CustomizeZMDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.OfflineViewModel
import com.valtaza.agent.viewmodel.WriteOffViewModule
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import tab.TabSelectListener
import app.clipboard.GlideImageLoader
import network.NetworkUtils2

/*线下核销核销*/
class OfflineAgentActivity :BaseExtendActivity(){

    /**
     * The tab ids double as positions in tabTitles and in the SlidingTabExLayout: switchTab calls
     * setCurrentTab with 0, 1 or 2, and onTabSelect stores the tapped position straight into
     * currentTab, so these values and that order must stay in step.
     */
    private var TAB_EXCHANGE = 0
    private val TAB_COUPON = 1
    private val TAB_EVENT = 2

    private lateinit var offlineViewModel: OfflineViewModel
    private lateinit var writeOffViewModel: WriteOffViewModule
    /**
     * Read by the click handlers and by submitWriteOff to decide which request and which arguments
     * apply; it is written by onTabSelect and again by switchTab.
     */
    private var currentTab = TAB_EXCHANGE
    /**
     * Page number for the next coupon or event request. Each list observer overwrites it with the
     * response's next, and loadData resets it to 0 when it is given 0 or 1. While it is 0, the
     * observers replace the list instead of appending to it.
     */
    private var pageIndex = 0
    /**
     * Quantity parsed from the input when the write-off is submitted, kept so that
     * showOffAfterDialog can show it once the server answers.
     */
    private var offlineNumber = 0
    /**
     * Built only when a coupon or event tab is shown, and replaced on every such switch. The
     * exchange-tab branches of the click handlers do not read it.
     */
    private lateinit var writeOffAdapter: OffWirteAdapter
    /**
     * Rebuilt on each switch to the exchange tab that has a non-empty brand_list.
     */
    private lateinit var redemptionAdapter: RedemptionAdapter

    // 兑换券选中的品牌，未选择时为 -1
    private var selectMode = 1
    /**
     * Holds the prizeratetype of the checked coupon or event item, and is null on the exchange
     * tab. submitWriteOff sends it as the last argument of addOfflineScan. selectMode, above, is
     * set to -1 by switchTab and to the picked brand by the brand click handler; a value of 2 on
     * the exchange tab switches the confirmation to CustomizeZMDialog.
     */
    private var selectedActId: Int ?=null

    /**
     * Tab labels in the TAB_ index order: exchange, coupon, event.
     */
    private var tabTitles = arrayOf(
        StringUtils.getString(R.string.redemption_voucher),
        StringUtils.getString(R.string.discount_coupon),
        StringUtils.getString(R.string.holiday_special_events)

    )

    /**
     * The scan data lives in static fields, not in the Intent, so every instance reads the latest
     * values. The offlineScanResult observer overwrites currentScanBean when a rescan succeeds.
     */
    companion object{
        private var currentScanBean: OfflineScanBean? = null
        private var scanCode:String = ""

        // Stores the bean and the optional QR string before launching the activity;
        // showOffAfterDialog later rescans with scanCode.
        fun start(activity: Activity, offlineBean: OfflineScanBean, JXSqrCodeStr:String="") {
            // 将数据保存到静态变量中
            currentScanBean = offlineBean
            scanCode=JXSqrCodeStr
            val intent = Intent(activity, OfflineAgentActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Both ViewModels come from NewInstanceFactory, so they are built through no-argument
     * constructors. Observers are attached before initView, whose tab switch sends the first list
     * request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_agent)
        offlineViewModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()
        ).get(OfflineViewModel::class.java)
        writeOffViewModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()
        ).get(WriteOffViewModule::class.java)
        observeViewModels()
        initView()
    }


        /**
         * Wires the back, modify and write-off buttons and the tab listener, then binds the
         * current scan bean. It also runs again after a successful rescan, so it rebinds
         * everything against the new bean.
         */
        private fun initView() {
            findViewById<RelativeLayout>(R.id.rel_back).bindRxClick {
                finish()
            }
            // The modify button unlocks the quantity for editing. On the exchange tab it only goes
            // on when the write-off button is clickable, which the brand click handler sets only
            // for a brand with num above 0. On the coupon and event tabs it only shows a toast.
            findViewById<TextView>(R.id.tv_offline_modify).bindRxClick {
                when (currentTab) {
                    TAB_EXCHANGE -> {
                        if (findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).isClickable) {

                        } else {
                            return@bindRxClick
                        }
                    }

                    TAB_COUPON -> {
                        ToastUtils.showLong(StringUtils.getString(R.string.cannot_be_modified_toast))
                        return@bindRxClick
                    }

                    TAB_EVENT -> {
                        ToastUtils.showLong(StringUtils.getString(R.string.cannot_be_modified_toast2))
                        return@bindRxClick
                    }
                }
                // Clears the field, focuses it and toggles the soft keyboard so that a new
                // quantity can be typed straight away.
                findViewById<EditText>(R.id.et_offline_number).setText(null)
                findViewById<EditText>(R.id.et_offline_number).requestFocus()
                val imm =
                    findViewById<EditText>(R.id.et_offline_number).getContext()
                        .getSystemService(
                            INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            // A write-off needs a non-empty quantity that parses to a number other than 0;
            // otherwise the else branch explains what is missing for the current tab.
            findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).bindRxClick {
                if (!findViewById<EditText>(R.id.et_offline_number).getText()
                        .isNullOrEmpty() && findViewById<EditText>(R.id.et_offline_number).getText().toString()
                        .toInt() != 0
                ) {
                    when (currentTab) {
                        TAB_EXCHANGE -> {
                            // Exchange write-offs carry no act id: showWriteOffConfirm() falls
                            // back to actId 0, and submitWriteOff then sends null for
                            // selectedActId.
                            selectedActId = null//兑换券不用传
                            showWriteOffConfirm()

                        }

                       TAB_COUPON, TAB_EVENT -> {
                            var isSelect = false
                            var actId = 0
                            // Scans the whole list for the checked item. The item click handler
                            // keeps at most one item checked; if several were checked, the last
                            // one would win.
                            for (index in writeOffAdapter.data.indices) {
                                if (writeOffAdapter.data[index].check) {//选中
                                    isSelect = true
                                    selectedActId  = writeOffAdapter.data[index].prizeratetype
                                    // The act id depends on the scan source. With from 0, a coupon
                                    // uses pid and an event uses id; with any other from value,
                                    // both use act_id. For example, from 1 with act_id 42 gives
                                    // actId 42.
                                    actId = if (currentScanBean?.from == 0) {
                                        when (currentTab) {
                                            TAB_COUPON ->
                                                (writeOffAdapter.data[index] as ShopActTicketBean).pid
                                            TAB_EVENT ->
                                                (writeOffAdapter.data[index] as ShopActTicketBean).id
                                            else -> 0
                                        }
                                    } else {
                                        writeOffAdapter.data[index].act_id
                                    }
                                }
                            }
                            // The coupon wording of the toast is used on both the coupon and the
                            // event tab.
                            if (isSelect) {
                                showWriteOffConfirm(actId)
                            } else {
                                ToastUtils.showLong(StringUtils.getString(R.string.select_coupon_toast))
                            }
                        }
                    }

                } else {
                    // Empty or zero quantity: on the coupon and event tabs, the message depends on
                    // whether any items were loaded at all.
                    when (currentTab) {
                        TAB_EXCHANGE -> {
                            ToastUtils.showLong("请输入核销数量")
                        }

                        TAB_COUPON, TAB_EVENT -> {
                            if (writeOffAdapter.data.size > 0) {
                                when (currentTab) {
                                    TAB_COUPON -> {
                                        ToastUtils.showLong(StringUtils.getString(R.string.select_coupon_toast))
                                    }
                                    TAB_EVENT -> {
                                        ToastUtils.showLong(StringUtils.getString(R.string.select_event_voucher_toast))
                                    }
                                }
                            } else {
                                when (currentTab) {
                                    TAB_COUPON -> {
                                        ToastUtils.showLong(StringUtils.getString(R.string.no_coupon_toast))
                                    }
                                    TAB_EVENT -> {
                                        ToastUtils.showLong(StringUtils.getString(R.string.no_event_voucher_toast))
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // Sets the three titles; a tab tap stores the position and then rebuilds that tab
            // through switchTab.
            findViewById<SlidingTabExLayout>(R.id.new_off_ver_table).setViewTotal(tabTitles)
            findViewById<SlidingTabExLayout>(R.id.new_off_ver_table)
                .setOnTabSelectListener(object : TabSelectListener {
                    override fun onTabReselect(position: Int) {

                    }

                    override fun onTabSelect(position: Int) {
                        //兑换券/优惠券/节日活动
                        currentTab = position
                        switchTab(currentTab)
                    }
                })
            // Fills the header and opens the starting tab; a null bean leaves the screen unbound.
            bindScanBean(currentScanBean)
        }

        /**
         * Shows the store's avatar, name, contact and address, then picks the starting tab. num
         * above 0 opens the exchange tab, otherwise num_1 above 0 opens the coupon tab, and
         * otherwise the event tab opens even when num_2 is 0. For example, num 0 and num_1 3 opens
         * the coupon tab.
         */
        private fun bindScanBean(scanBean: OfflineScanBean?) {
            if (scanBean != null) {
                val picture = scanBean.f_picture
                if (picture != null) {
                    GlideImageLoader.loadImage(
                        this@OfflineAgentActivity,
                        picture,
                        findViewById<AppCompatImageView>(R.id.img_off_agent_avatar)
                    )
                }
                findViewById<AppCompatTextView>(R.id.tv_offline_agent_shop_name).setText(scanBean.f_name)
                findViewById<TextView>(R.id.tv_offline_agent_people_name).setText(scanBean.f_contact)
                findViewById<TextView>(R.id.tv_offline_agent_people_address).setText(scanBean.f_address)
                if (scanBean.num > 0) {
                    switchTab(TAB_EXCHANGE)
                } else {
                    if (scanBean.num_1 > 0) {// num_1 number of coupon
                        switchTab(TAB_COUPON)
                    } else {// num_2 number of event redemption vouchers
                        switchTab(TAB_EVENT)
                    }
                }
                // The three totals are written after switchTab has already run.
                findViewById<AppCompatTextView>(R.id.tv_all_exchange_number).setText(scanBean.num.toString() + "")
                findViewById<AppCompatTextView>(R.id.tv_all_coupons_number).setText(scanBean.num_1.toString() + "")
                findViewById<AppCompatTextView>(R.id.tv_all_coupons_event_number).setText(scanBean.num_2.toString() + "")
            }
        }

        /**
         * Rebuilds the chosen tab's views and data. The exchange tab works from the scan bean's
         * brand_list without any request, while the coupon and event tabs create a new adapter and
         * load page 0.
         */
        private fun switchTab(type: Int) {

            if (type == TAB_EXCHANGE) {
                findViewById<SlidingTabExLayout>(R.id.new_off_ver_table).setCurrentTab(0)
                findViewById<ConstraintLayout>(R.id.cons_event_voucher_off).visibility = View.GONE
                // INVISIBLE hides the title but keeps its layout space, unlike GONE.
                findViewById<AppCompatTextView>(R.id.tv_title_offline).visibility= View.INVISIBLE
                currentTab = TAB_EXCHANGE
                findViewById<AppCompatTextView>(R.id.tv_offline_number).text = StringUtils.getString(R.string.exchangeable_data)
                findViewById<AppCompatTextView>(R.id.tv_offline_number).setTextColor(ColorUtils.getColor(R.color.red))
                currentScanBean?.let {
                    //获取品牌规定列表
                    val brandList = it.brand_list
                    // With a null brand_list, the input and the button keep whatever state they
                    // had before.
                    if (brandList != null) {
                        // Each switch starts with no brand chosen: the quantity is empty and both
                        // the input and the write-off button are disabled until a brand is tapped.
                        selectMode = -1//每次切换重新初始化为-1
                        findViewById<EditText>(R.id.et_offline_number).setText(null)
                        findViewById<EditText>(R.id.et_offline_number).setEnabled(false)
                        findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(false)
                        findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(false)
                        /****************************************兑换券数据***********************************************/
                        if (brandList.size > 0) {
                            findViewById<ConstraintLayout>(R.id.cons_event_redemption_note).visibility = View.VISIBLE
                            //兑换数量无数据列表面提示
                            findViewById<AppCompatTextView>(R.id.tv_no_brand_content).visibility = View.VISIBLE
                            // A fresh adapter is built with every check cleared, so no brand is
                            // preselected even if one was chosen before.
                            redemptionAdapter = RedemptionAdapter()
                            for(item  in brandList){
                                item.check=false
                            }
                            redemptionAdapter.setList(brandList)
                            // The layout manager is built with OkDownloadProvider's context rather
                            // than the activity.
                            findViewById<RecyclerView>(R.id.rv_list_offline_redemption).layoutManager = LinearLayoutManager(
                                OkDownloadProvider.context
                            )
                            findViewById<RecyclerView>(R.id.rv_list_offline_redemption).adapter = redemptionAdapter
                            redemptionAdapter.setOnItemChildClickListener(object :
                                DebounceItemClickListener() {
                                override fun onDebouncedItemChildClick(
                                    adapter: BaseQuickAdapter<*, *>,
                                    view: View,
                                    position: Int
                                ) {
                                    val brandListBean = adapter.data[position] as BrandListBean
                                    // Only a tap on the card image selects a brand; the other
                                    // child views of the item are ignored.
                                    if (view.id ==R.id.iv_card) {
                                        postBuriedClickEvent("cons_off_redemption_item")
                                        for (index in redemptionAdapter.data.indices) {
                                            redemptionAdapter.data[index].check = false
                                        }
                                        redemptionAdapter.data[position].check = true
                                        // For example, a brand of 2 with num 3 sets selectMode to
                                        // 2, shows the cash-coupon label with 3, fills the input
                                        // with "3", and leads to the CustomizeZMDialog
                                        // confirmation.
                                        selectMode = brandListBean.brand
                                        updateNumberLabel(brandListBean.num, if(brandListBean.brand==2) 105 else 0)
                                        val spanBuilder = findViewById<TextView>(R.id.tv_no_brand_content)
                                        spanBuilder.visibility = View.GONE
                                        findViewById<EditText>(R.id.et_offline_number).setText(Editable.Factory.getInstance().newEditable(brandListBean.num.toString()))
                                        findViewById<EditText>(R.id.et_offline_number).setEnabled(true)
                                        // The button is only enabled here; picking a brand whose
                                        // num is 0 leaves it as it was.
                                        if (brandListBean.num > 0) {
                                            findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(true)
                                            findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(true)
                                        }
                                        redemptionAdapter.notifyDataSetChanged()
                                    }
                                }
                            })
                        } else {
                            // An empty brand list hides both the hint and the redemption note.
                            findViewById<TextView>(R.id.tv_no_brand_content).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.cons_event_redemption_note).visibility = View.GONE
                        }
                    }
                }
            } else if (type == TAB_COUPON || type == TAB_EVENT) {
                // Coupon and event share one list view. Only the tab index, title and loader
                // differ.
                if (type == TAB_COUPON) {
                    findViewById<SlidingTabExLayout>(R.id.new_off_ver_table).setCurrentTab(1)
                    findViewById<AppCompatTextView>(R.id.tv_title_offline).text = StringUtils.getString(R.string.coupon_verification_data)
                    currentTab = TAB_COUPON
                } else if (type == TAB_EVENT) {
                    findViewById<SlidingTabExLayout>(R.id.new_off_ver_table).setCurrentTab(2)
                    findViewById<AppCompatTextView>(R.id.tv_title_offline).text = StringUtils.getString(R.string.special_event_verification_data)
                    currentTab = TAB_EVENT
                }
                findViewById<ConstraintLayout>(R.id.cons_event_redemption_note).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_title_offline).visibility = View.VISIBLE

                // The quantity is locked at 0 until an item is selected or the first page arrives
                // and seeds it.
                findViewById<EditText>(R.id.et_offline_number).setEnabled(false)
                findViewById<EditText>(R.id.et_offline_number).setText("0")
                updateNumberLabel(0)
                findViewById<TextView>(R.id.tv_no_brand_content).visibility = View.GONE
                // A new adapter on every switch drops the previous tab's items; from is passed in
                // so the adapter can tell the two data sources apart.
                writeOffAdapter = OffWirteAdapter(currentScanBean?.from ?: 0)
                findViewById<RecyclerView>(R.id.rv_list_offline).layoutManager = LinearLayoutManager(
                    OkDownloadProvider.context
                )
                findViewById<RecyclerView>(R.id.rv_list_offline).adapter = writeOffAdapter
                // The load-more handler captures this call's type. Coupons from source 0 come in a
                // single unpaged load, so load-more simply ends; every other case requests
                // pageIndex, the next value stored by the last response.
                writeOffAdapter.loadMoreModule.setOnLoadMoreListener {
                    if(type==TAB_COUPON) {
                        if(currentScanBean?.from ==0) {
                            writeOffAdapter.loadMoreModule.loadMoreEnd()
                        }else{
                            loadData(type,pageIndex)
                        }
                    }else{
                        loadData(type,pageIndex)
                    }
                }

                writeOffAdapter.loadMoreModule.loadMoreView =
                    LoadMoreFooterView()
                // Selecting a ticket clears every other check, so the write-off button always
                // finds at most one checked item.
                writeOffAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                    override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val ticketBean = adapter.data[position] as ShopActTicketBean
                        if (view.id == R.id.ck_off_write_select) {
                            for (index in writeOffAdapter.data.indices) {
                                writeOffAdapter.data[index].check = false
                            }
                            writeOffAdapter.data[position].check = true
                            // For source 0, the full num is used; otherwise, on the coupon and
                            // event tabs, locked units are subtracted. For example, num 10 and
                            // lock_num 3 gives 7.
                            val nowNum =
                                if (currentScanBean?.from == 0) {
                                    writeOffAdapter.data[position].num
                                } else {
                                    if (currentTab == TAB_EXCHANGE) {
                                        writeOffAdapter.data[position].num
                                    } else {
                                        writeOffAdapter.data[position].num - writeOffAdapter.data[position].lock_num
                                    }
                                }
                            // This local type shadows the function's type parameter.
                            val type = writeOffAdapter.data[position].prizeratetype
                            // A sku_name is passed, so the label reads "可兑换" plus the product name
                            // and not the generic wording.
                            updateNumberLabel(nowNum, type, writeOffAdapter.data[position].sku_name)
                            findViewById<EditText>(R.id.et_offline_number).text = Editable.Factory.getInstance().newEditable(nowNum.toString())
                            writeOffAdapter.notifyDataSetChanged()
                        }
                    }
                })
                // A next of 0 makes loadData reset pageIndex, so each tab switch starts from the
                // first page.
                loadData(type,0)
            }
        }

        /**
         * Builds the quantity label as three spans: a black 14 sp prefix, the number in red2 at 18
         * sp bold, and the rank suffix in black at 14 sp. With no goodsName, prizeratetype 105
         * picks the cash-coupon wording and any other value the energy-coupon wording.
         */
        private fun updateNumberLabel(nowNum: Int,prizeratetype:Int=0,goodsName:String ?=null){
            val  exchangeable = if(goodsName==null) {
                if(prizeratetype==105){
                    StringUtils.getString(R.string.available_cash_coupons_to_redeem)
                }else{
                    StringUtils.getString(R.string.available_energy_coupons_to_redeem)
                }
            }else{
                "可兑换" + goodsName
            }
            SpanUtils.with(findViewById<TextView>(R.id.tv_offline_number))
                .append(exchangeable) // 添加可兑换字样
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                .setFontSize(14,true)
                .append(nowNum.toString())
                .setForegroundColor(ColorUtils.getColor(R.color.red2))
                .setFontSize(18,true)
                .setBold()
                .append(StringUtils.getString(R.string.rank))
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                .setFontSize(14,true)
                .create()
        }

        /**
         * Parses the quantity from the input and asks for confirmation. On the exchange tab with
         * brand 2 (selectMode 2), CustomizeZMDialog is shown; every other case gets a PromptDialog
         * like "确定核销5罐？". Either confirm action submits with the given actId and then closes the
         * dialog.
         */
        private fun showWriteOffConfirm(actId:Int = 0) {
            if(selectMode == 2 && currentTab == TAB_EXCHANGE) {
                val offlineDialog = CustomizeZMDialog(findViewById<EditText>(R.id.et_offline_number).text.toString().toInt())
                offlineDialog.onConfirmListener {
                    submitWriteOff(actId)
                    offlineDialog.dismiss()
                }
                offlineDialog.show(supportFragmentManager, "contact_zm_dialog")
            } else {
                // Show the dialog
                val promptDialog = PromptDialog.newInstance(
                    "",
                    "确定核销" + findViewById<EditText>(R.id.et_offline_number).text.toString().toInt() + "罐？",
                    "取消",
                    "确定"
                )
                promptDialog.setOnConfirm {
                    submitWriteOff(actId)
                    promptDialog.dismiss()
                }
                promptDialog.show(supportFragmentManager,"offline_agent")
            }
        }

        /**
         * Shows the loading indicator; the observer of offlineAddScanResult dismisses it. An empty
         * input counts as "0".
         */
        private fun submitWriteOff(actId: Int) {
            getLoading()?.showWithDelay()
            offlineNumber = findViewById<EditText>(R.id.et_offline_number).getText().let {
                if (it.isNullOrEmpty()) "0" else it
            }
                .toString().toInt()
            var uid = currentScanBean?.f_uid ?: 0
            var from = currentScanBean?.from ?: 0
            if(currentTab==TAB_COUPON){
                //处理优惠券数据
                val sid = currentScanBean?.f_sid ?: 0
                // Coupon write-offs send the store's f_sid and no select mode, but always include
                // selectedActId.
                offlineViewModel.addOfflineScan(uid, from, offlineNumber, actId, currentTab,sid,null,
                    selectedActId
                )
            }else if(currentTab==TAB_EXCHANGE || currentTab == TAB_EVENT){
                uid = currentScanBean?.f_uid ?: 0
                // Exchange and event send sid 0. Only the exchange tab sends selectMode.
                // selectedActId is sent only when actId is not 0, so it is never sent for
                // exchange, whose actId is always 0.
                offlineViewModel.addOfflineScan(uid, from, offlineNumber, actId, currentTab,0,if(currentTab==TAB_EXCHANGE) selectMode else null,if(actId!=0) selectedActId else null)
            }
        }

        /**
         * Shows the result of a successful write-off. It first rescans the stored code; when that
         * result arrives, the scan observer replaces currentScanBean and rebuilds the screen. The
         * dialog's cancel action opens the order detail for orderId and closes this screen.
         */
        private fun showOffAfterDialog(orderId:Int){
            offlineViewModel.scanOfflineQr(scanCode)
            val customizeDialog = CustomizeOffAfter(offlineNumber)
            customizeDialog.onCancelListener {
                OrderNewDetailsActivity.launcher.startActivity(this@OfflineAgentActivity, orderId)
                customizeDialog.dismiss()
                finish()
            }
            customizeDialog.show(supportFragmentManager, "contact_zm_dialog")
        }

        /**
         * Sets up one observer for the submit result, four list observers (one per loader), and
         * one for the rescan. Each list observer checks for an empty list, uses pageIndex to
         * choose between replacing and appending, and then stores the response's next.
         */
        private fun observeViewModels() {
            // Code "1" with data opens the after-dialog using the returned order id; code "0"
            // shows the server message; any other code does nothing beyond dismissing the loading
            // indicator.
            offlineViewModel.offlineAddScanResult.observe(this, Observer { result ->
                getLoading()?.dismissWithDelay()
                if (result == null) {
                    return@Observer
                }
                if (result.code == "1") {
                    result.data?.let {
                        showOffAfterDialog(it.oid)
                    }
                } else if (result.code == "0") {
                    ToastUtils.showLong(result.msg)
                }
            })

            // Paged coupon list, used when the source is not 0. An empty or missing list hides the
            // list area and disables write-off, and it also clears the list when this was the
            // first page.
            writeOffViewModel.ticketPageLiveData.observe(this, Observer { shopTicketList ->
                if (shopTicketList?.list  == null || shopTicketList.list!!.isEmpty()) {
                    writeOffAdapter.loadMoreModule.isEnableLoadMore = true
                    findViewById<ConstraintLayout>(R.id.cons_event_voucher_off).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(false)
                    findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(false)
                    if (pageIndex == 0) {
                        writeOffAdapter.data.clear() // 清空列表数据
                        writeOffAdapter.notifyDataSetChanged() // 通知 Adapter 数据已经更新
                    }
                    return@Observer
                }
                // From here on the list has at least one item, so reading element 0 is in range.
                writeOffAdapter.loadMoreModule.isEnableLoadMore = true
                findViewById<ConstraintLayout>(R.id.cons_event_voucher_off).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(true)
                findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(true)
                val list = shopTicketList.list

                list?.let{ shopList->
                    if (pageIndex == 0 || pageIndex == shopTicketList.next) {
                        //默认第一条数据选中
                        shopList[0].check = true
                        updateNumberLabel(shopList[0].num, shopList[0].prizeratetype,shopList[0].sku_name)
                        findViewById<EditText>(R.id.et_offline_number).setText(
                            Editable.Factory.getInstance().newEditable(shopList[0].num.toString()))

                        // A first page, or a response whose next equals the page just stored,
                        // replaces the whole list and preselects the first item; any other page is
                        // appended. The coupon quantity here is the full num, without subtracting
                        // lock_num.
                        writeOffAdapter.setList(shopList)
                    }else {
                        writeOffAdapter.addData(shopList)
                    }
                    // A page of fewer than 20 items is taken as the last one.
                    if (shopList.size < 20) {
                        writeOffAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        writeOffAdapter.loadMoreModule.loadMoreComplete()
                    }
                }

                // Stores the server's next page for the following load-more request.
                pageIndex =  shopTicketList.next
            })

            // Paged event list, used when the source is not 0. Only page 0 replaces the list, and
            // the seeded quantity subtracts the locked units.
            writeOffViewModel.ticketListLiveData.observe(this, Observer { shopTicketList ->
                if (shopTicketList?.list  == null || shopTicketList.list!!.isEmpty()) {
                    writeOffAdapter.loadMoreModule.isEnableLoadMore = true
                    findViewById<ConstraintLayout>(R.id.cons_event_voucher_off).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(false)
                    findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(false)
                    if (pageIndex == 0) {
                        writeOffAdapter.data.clear() // 清空列表数据
                        writeOffAdapter.notifyDataSetChanged() // 通知 Adapter 数据已经更新
                    }
                    return@Observer
                }
                writeOffAdapter.loadMoreModule.isEnableLoadMore = true
                findViewById<ConstraintLayout>(R.id.cons_event_voucher_off).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(true)
                findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(true)
                val list = shopTicketList.list
                list?.let { shopList ->
                    if (pageIndex == 0) {
                        //默认第一条数据选中
                        shopList[0].check = true
                        // For example, num 8 with lock_num 2 seeds the input with 6.
                        val nowNum = shopList[0].num - shopList[0].lock_num
                        updateNumberLabel(nowNum, shopList[0].prizeratetype,shopList[0].sku_name)
                        findViewById<EditText>(R.id.et_offline_number).setText(Editable.Factory.getInstance().newEditable(nowNum.toString()))

                        writeOffAdapter.setList(shopList)
                    } else {
                        writeOffAdapter.addData(shopList)
                    }
                    if (shopList.size < 20) {
                        writeOffAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        writeOffAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                pageIndex = shopTicketList.next
            })

            // Unpaged coupon list, used for source 0. Load-more was already turned off in
            // loadData, so this observer does not turn it back on.
            writeOffViewModel.shopTicketsLiveData.observe(this, Observer { result ->
                if (result.data?.list.isNullOrEmpty()) {
                    writeOffAdapter.loadMoreModule.isEnableLoadMore = true
                    findViewById<ConstraintLayout>(R.id.cons_event_voucher_off).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(false)
                    findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(false)
                    if (pageIndex == 0) {
                        writeOffAdapter.data.clear() // 清空列表数据
                        writeOffAdapter.notifyDataSetChanged() // 通知 Adapter 数据已经更新
                    }
                    return@Observer
                }
                findViewById<ConstraintLayout>(R.id.cons_event_voucher_off).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(true)
                findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(true)

                val list = result.data?.list
                list?.let {list->
                    if (pageIndex == 0) {
                        //默认第一条数据选中
                        list[0].check = true
                        updateNumberLabel(list[0].num, list[0].prizeratetype,list[0].sku_name)
                        findViewById<EditText>(R.id.et_offline_number)
                            .setText(
                                Editable.Factory
                                    .getInstance()
                                    .newEditable(list[0].num.toString()))

                        writeOffAdapter.setList(list)
                    } else {
                        writeOffAdapter.addData(list)
                    }
                    // This source treats fewer than 10 items as the end of the list, unlike the 20
                    // used by the other loaders.
                    if (list.size < 10) {
                        writeOffAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        writeOffAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The non-null assertion throws if data.next is missing.
                pageIndex =  result.data?.next!!

            })

            // Event list for source 0, requested 20 at a time. It uses the same replace-or-append
            // rule as the paged event list and seeds num minus lock_num.
            writeOffViewModel.ticketDetailLiveData.observe(this, Observer { shopTicketList ->
                if (shopTicketList?.list  == null || shopTicketList.list!!.isEmpty()) {
                    writeOffAdapter.loadMoreModule.isEnableLoadMore = true
                    findViewById<ConstraintLayout>(R.id.cons_event_voucher_off).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(false)
                    findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(false)
                    if (pageIndex == 0) {
                        writeOffAdapter.data.clear() // 清空列表数据
                        writeOffAdapter.notifyDataSetChanged() // 通知 Adapter 数据已经更新
                    }
                    return@Observer
                }
                writeOffAdapter.loadMoreModule.isEnableLoadMore = true
                findViewById<ConstraintLayout>(R.id.cons_event_voucher_off).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setEnabled(true)
                findViewById<AppCompatTextView>(R.id.tv_offline_agent_write_off).setClickable(true)
                val list = shopTicketList.list

                list?.let { shopList ->
                    if (pageIndex == 0) {
                        //默认第一条数据选中
                        shopList[0].check = true
                        val nowNum = shopList[0].num - shopList[0].lock_num

                        updateNumberLabel(nowNum ,shopList[0].prizeratetype,shopList[0].sku_name)
                        findViewById<EditText>(R.id.et_offline_number).setText(Editable.Factory.getInstance().newEditable(nowNum.toString()))

                        writeOffAdapter.setList(shopList)
                    } else {
                        writeOffAdapter.addData(shopList)
                    }
                    if (shopList.size < 20) {
                        writeOffAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        writeOffAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                pageIndex = shopTicketList.next
            })

            // A successful rescan replaces the static bean and reruns initView, so the header,
            // totals and starting tab follow the new counts; any failure only shows a toast.
            offlineViewModel.offlineScanResult.observe(this,  Observer { result ->
                if (result == null) {
                    return@Observer
                }
                if (result.code == "1") {
                    currentScanBean = result.data
                    initView()
                } else {
                    ToastUtils.showLong(result.msg)
                }
            })
        }

        /**
         * Sends the list request for the coupon or event tab; the exchange tab has no request.
         * Without a network connection it shows a toast and stops, leaving pageIndex unchanged.
         */
        private fun loadData(i: Int,next:Int=0) {
            if (!NetworkUtils2.isConnected()){
                ToastUtils.showLong(R.string.network_fail)
                return
            }
            // A next of 0 or 1 restarts from page 0; any larger value is requested as it stands,
            // for example next 2 asks for page 2 with size 20.
            if(next==0||next==1) {
                pageIndex = 0
            }
            // The coupon tab picks its loader by the scan's from value: 0 loads every ticket for
            // f_sid at once and turns load-more off, and any other value requests paged results of
            // 20.
            if (i == TAB_COUPON) {
                // from 为 0 时一次性加载，不分页
                if(currentScanBean?.from == 0){
                    writeOffAdapter.loadMoreModule.isEnableLoadMore = false
                    currentScanBean?.let {
                        writeOffViewModel.loadShopTickets(
                            it.f_sid
                        )
                    }
                }else{
                    currentScanBean?.let {
                        writeOffViewModel.loadTicketPage(
                            it.f_sid,
                            pageIndex, 20
                        )
                    }
                }
            } else if (i == TAB_EVENT) {
                // Event vouchers are looked up by f_uid. Source 0 uses loadTicketDetail and any
                // other source uses loadTicketList, and both are paged by 20.
                if(currentScanBean?.from == 0){
                    currentScanBean?.let {
                        writeOffViewModel.loadTicketDetail(
                            it.f_uid,
                            pageIndex, 20
                        )
                    }
                }else{
                    currentScanBean?.let {
                        writeOffViewModel.loadTicketList(
                            it.f_uid,
                            pageIndex, 20
                        )
                    }
                }
            }
        }
}
