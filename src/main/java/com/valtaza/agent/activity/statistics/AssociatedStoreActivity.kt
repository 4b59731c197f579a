/*
 * Shows the shop record passed in the launch intent, lets the user pick a sales region and a
 * three-level channel, and submits an association request that carries the device location. In
 * onCreate the layout is set and the OfflineViewModel is created. readIntentExtras then binds the
 * views and starts the region and channel loads, and only after that are the observers attached.
 * The channel list reaches the channelList field through a VisitViewModel observer, and the popup
 * reads it from there. The selected ids live in fields shared by the spinner listener, the popup
 * and the confirm handler, and the confirm handler sends them through fetchShopPaperList, whose
 * observer routes each result code to a dialog, the details screen or a toast.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import callback.ClickCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.MyBalanceActivity
import com.valtaza.agent.activity.agent.ShopAuthSlidingTabActivity
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.statistics.dialog.AssociatedStoreDialog
import com.valtaza.agent.adapter.MustSellBrandAdapter
import com.valtaza.agent.api.data.SFAChannelList
import com.valtaza.agent.api.data.ShopPaperBean
import com.valtaza.agent.api.data.ShopPaperRequest
import com.valtaza.agent.api.data.HotRegList
import com.valtaza.agent.order.event.ShopPaperBack
import com.valtaza.agent.order.event.SystemDataEvent
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.view.AssociateDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.OfflineViewModel
import com.valtaza.base.popWindow.CommonPopWindow
import org.greenrobot.eventbus.EventBus
import app.shop.AssociatedTaskSucceededEventBus
import app.adapter.click.DebounceItemClickListener

/**
 * 关联网点页面。
 */
class AssociatedStoreActivity : BaseExtendActivity() {

    /**
     * Assigned in onCreate before anything reads it; being lateinit, any access before that
     * throws.
     */
    private lateinit var offlineModel: OfflineViewModel

    /**
     * 待关联的网点信息，从上一页面传入
     */
    private var shopPaper: ShopPaperBean? = null

    /**
     * 页面来源类型
     */
    private var pageType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_associated_store)
        // Scoped to this activity through ViewModelProvider, so the same instance and its LiveData
        // survive a configuration change.
        offlineModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                OfflineViewModel::class.java
            )
        // The loads start before the observers are attached; a LiveData observer still receives
        // the latest value once it is registered, so an early result is not lost.
        readIntentExtras()
        observeViewModels()
    }

    /** 页面通过 [finish] 正常退出。 */
    private fun finishPage() {
        finish()
    }

    /** 从启动 Intent 中读取网点数据和页面类型，初始化 UI 和数据。 */
    private fun readIntentExtras() {
        // With no extras, shopPaper stays null and pageType stays 0; bindShopInfo then skips all
        // text binding but still wires the buttons.
        intent.extras?.let {
            // Whatever is stored under this key is cast to ShopPaperBean, so callers must put
            // exactly that type there, as start does.
            it.getSerializable("ShopPaperBean")?.let { s ->
                shopPaper = s as ShopPaperBean
            }
            // Only start writes this key, and only when a bean is given; the value 2 adds a
            // task-succeeded event on a successful association.
            pageType = it.getInt("pageType", 0)
        }
        bindShopInfo(shopPaper)
        loadInitialData()
    }

    private fun loadInitialData() {
        // The remark section is shown unconditionally, and its text is read by the confirm handler
        // when the request is built.
        findViewById<ConstraintLayout>(R.id.remarkLayout).visibility = android.view.View.VISIBLE
        visitViewModel.loadHotRegion()
        visitViewModel.loadSfaChannel(null)
    }

    /** 将网点信息绑定到界面各 TextView 上。 */
    private fun bindShopInfo(bean: ShopPaperBean?) {
        bean?.let {
            findViewById<AppCompatTextView>(R.id.dialogPaperID).apply {
                // A paper_id of 0 or less hides the row, but the span text below is still built
                // into it.
                visibility = if (it.paper_id > 0) {
                    android.view.View.VISIBLE
                } else {
                    android.view.View.GONE
                }
                // Each row pairs a dark 16-size label with a grey 14-size value; the same pattern
                // repeats for name, contact and address, and a null value shows as an empty
                // string.
                SpanUtils.with(this)
                    .append(StringUtils.getString(R.string.label_contact))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_000018))
                    .setFontSize(16, true)
                    .append(it.paper_id.toString())
                    .setForegroundColor(ColorUtils.getColor(R.color.color_4D4C50))
                    .setFontSize(14, true)
                    .create()
            }
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.dialogStoreName))
                .append(StringUtils.getString(R.string.dialog_store_name_label))
                .setForegroundColor(ColorUtils.getColor(R.color.color_000018))
                .setFontSize(16, true)
                .append(it.shop_name ?: "")
                .setForegroundColor(ColorUtils.getColor(R.color.color_4D4C50))
                .setFontSize(14, true)
                .create()
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.dialogContact))
                .append(StringUtils.getString(R.string.dialog_contact_label))
                .setForegroundColor(ColorUtils.getColor(R.color.color_000018))
                .setFontSize(16, true)
                .append(it.shop_contact ?: "")
                .setForegroundColor(ColorUtils.getColor(R.color.color_4D4C50))
                .setFontSize(14, true)
                .append(" " + AppUtils2.maskPhone(it.shop_mobile))
                .setForegroundColor(ColorUtils.getColor(R.color.color_4D4C50))
                .setFontSize(14, true)
                .create()
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.dialogAddress))
                .append(StringUtils.getString(R.string.dialog_address_label))
                .setForegroundColor(ColorUtils.getColor(R.color.color_000018))
                .setFontSize(16, true)
                .append(it.shop_address ?: "")
                .setForegroundColor(ColorUtils.getColor(R.color.color_4D4C50))
                .setFontSize(14, true)
                .create()
        }

        // These click bindings run even when no bean was passed, so the buttons work on an empty
        // page.
        bindRxClick(findViewById<ConstraintLayout>(R.id.fragment_channel_segmentation_spinner)) {
            renderChannelPop(it)
        }

        bindRxClick(findViewById<AppCompatTextView>(R.id.dialogCancel)) {
            finish()
        }

        bindRxClick(findViewById<AppCompatTextView>(R.id.dialogConfirm)) {
            // Zero means not chosen. The popup sets all three ids at once from one entry, so
            // normally either all pass or the first check fails; the region id is not checked and
            // goes out as 0 if never picked.
            if (channelSegmentationId <= 0) {
                ToastUtils.showLong("请选择渠道细分")
                return@bindRxClick
            }
            if (channelTypeId <= 0) {
                ToastUtils.showLong("请选择渠道类型")
                return@bindRxClick
            }
            if (channelCategoryId <= 0) {
                ToastUtils.showLong("请选择渠道大类")
                return@bindRxClick
            }
            // The loading view is dismissed in the shop paper result observer, or below when the
            // device location is off and no request is sent.
            loading?.showWithDelay()
            val helper = LocationHelper(this@AssociatedStoreActivity, supportFragmentManager)
            // A cached coordinate skips the location request and builds the request at once;
            // without one, the request is built inside the location callback.
            val cached = LocationHelper.getCachedLatLng()
            if (cached == null) {
                helper.requestLocation {
                    // If either coordinate has no value, no request is sent, so the loading view
                    // is closed here and the user is told to turn location on.
                    if (AppUtils2.hasValue(helper.getCurrentLocation()?.latitude) &&
                        AppUtils2.hasValue(helper.getCurrentLocation()?.longitude)
                    ) {
                        shopPaper?.let {
                            val latitude = helper.getCurrentLocation()?.latitude.toString()
                            val longitude = helper.getCurrentLocation()?.longitude.toString()
                            var remark: String? = findViewById<AppCompatEditText>(R.id.remarkEditText)
                                .text?.toString()?.trim()
                            // A blank remark is sent as null rather than as an empty string; for
                            // example, input of three spaces trims to "" and becomes null.
                            if(remark?.isEmpty() == true) remark = null
                            val request = ShopPaperRequest(
                                it.sid,
                                latitude,
                                longitude,
                                marketing_area = salesRegionId,
                                channel = channelCategoryId,
                                channel2 = channelTypeId,
                                channel3 = channelSegmentationId,
                                note = remark
                            )
                            // The reply arrives in the shopPaperListResult observer, which closes
                            // the loading view and acts on the code.
                            offlineModel.fetchShopPaperList(request)
                        }
                    } else {
                        loading?.dismissWithDelay()
                        ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                    }
                }
            } else {
                shopPaper?.let {
                    var remark: String? = findViewById<AppCompatEditText>(R.id.remarkEditText)
                        .text?.toString()?.trim()
                    // Same blank-to-null rule as the location branch, so both paths send identical
                    // requests apart from where the coordinates come from.
                    if(remark?.isEmpty() == true) remark = null
                    val request = ShopPaperRequest(
                        it.sid,
                        cached.latitude.toString(),
                        cached.longitude.toString(),
                        marketing_area = salesRegionId,
                        channel = channelCategoryId,
                        channel2 = channelTypeId,
                        channel3 = channelSegmentationId,
                        note = remark
                    )
                    offlineModel.fetchShopPaperList(request)
                }
            }
            // The helper is kept in a field after the request or the cached path has run, so it
            // stays referenced by the activity while the location callback may still be pending.
            locationHelper = helper
        }

    }

    /** 订阅 ViewModel 数据变更，处理网点关联和销售区域列表。 */
    private fun observeViewModels() {
        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) {
            finish()
        }

        // The loading view is dismissed for every emission, null included, before the code is
        // examined.
        offlineModel.shopPaperListResult.observe(this) { respon ->
            loading?.dismissWithDelay()
            if (respon == null) return@observe

            // Code "2" opens the dialog with type 5, "3" with type 6 and "11" with type 11, each
            // only when data is present; "1" is success and "0" shows the message; any other code
            // does nothing beyond closing the loading view.
            when (respon.code) {
                "2" -> {
                    respon.data?.let {
                        showAssociateDialog(5, it, respon.msg.orEmpty())
                    }
                }

                "3" -> {
                    respon.data?.let {
                        showAssociateDialog(6, it, respon.msg.orEmpty())
                    }
                }

                "11" -> {
                    respon.data?.let {
                        showAssociateDialog(11, it, respon.msg.orEmpty())
                    }
                }

                "1" -> {
                    // On success the details screen gets a copy of the record marked isNew "1"
                    // with the server message, plus its sid as shop_id, and ShopPaperBack is
                    // posted, both only when data is non-null.
                    respon.data?.let {
                        val intent = Intent(
                            this,
                            KpiShopDetailsActivity::class.java
                        )
                        val bundle = Bundle()
                        bundle.putSerializable(
                            "shop_pager_bean",
                            it.copy(isNew = "1", msg = respon.msg.orEmpty())
                        )
                        bundle.putInt("shop_id", it.sid)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        EventBus.getDefault().post(ShopPaperBack())
                    }
                    // SystemDataEvent is posted and the page finishes on every "1" reply, even one
                    // without data.
                    EventBus.getDefault().post(SystemDataEvent())
                    if (pageType == 2) {
                        EventBus.getDefault().post(AssociatedTaskSucceededEventBus(1))
                    }
                    finish()
                }

                "0" -> {
                    ToastUtils.showLong(respon.msg)
                }
            }
        }

        // Only code "1" fills the region spinner; "0" shows the server message, and other codes
        // are ignored.
        visitViewModel.hotRegionResult.observe(this) { respon ->
            if (respon == null) return@observe
            if (respon.code == "1") {
                bindSalesRegionSpinner(respon.data?.list)
            } else if (respon.code == "0") {
                ToastUtils.showLong(respon.msg)
            }
        }
        visitViewModel.getSfaChannel().observe(this) { respon ->
            if (respon == null) return@observe
            if (respon.code == "1") {
                // Until this arrives, tapping the channel selector only shows the empty-list
                // toast.
                channelList = respon.data?.list
            } else if (respon.code == "0") {
                ToastUtils.showLong(respon.msg)
            }
        }
    }

    private var salesRegionId = 0
    private var channelCategoryId = 0 //渠道大类
    private var channelTypeId = 0 //渠道类型
    private var channelSegmentationId = 0 //渠道细分

    /**
     * When true, binding the spinner preselects the entry whose id equals salesRegionId.
     */
    private var autoSelectRegion = true

    /**
     * A null list leaves the spinner untouched. Names are matched rather than ids: the name of the
     * region whose id equals salesRegionId is found first, then that name's index is selected;
     * with duplicate names the last match wins.
     */
    private fun bindSalesRegionSpinner(list: List<HotRegList>?) {
        if (list == null) return
        val spinner =
            findViewById<NiceSpinner>(R.id.sales_spinner)
        val listData = ArrayList<String>(list.size)
        var data = ""
        list.forEach {
            if (autoSelectRegion) {
                if (salesRegionId == it.id) {
                    data = it.name.toString()
                }
            }
            listData.add(it.name ?: "")
        }
        spinner.setItems(listData, true)
        listData.forEachIndexed { index, s ->
            if (data == s && autoSelectRegion) {
                spinner.selectedIndex = index
            }
        }
        // The position indexes straight into list because listData was built from it in the same
        // order.
        spinner.setOnSpinnerItemSelectedListener { _, _, position, _ ->
            val item = list[position]
            salesRegionId = item.id
        }
    }

    /**
     * A new adapter is created every time the popup opens, so it always shows the current
     * channelList.
     */
    private lateinit var segmentationAdapter: MustSellBrandAdapter
    private var popWindow: CommonPopWindow? = null
    private var channelList: List<SFAChannelList>? = null
    private var locationHelper: LocationHelper? = null

    /**
     * 弹出渠道细分类型选择 PopupWindow 显示渠道连接关系。
     */
    private fun renderChannelPop(v: ConstraintLayout) {
        if (channelList.isNullOrEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.channel_list_empty))
            return
        }
        val popupWindowBuilder =
            CommonPopWindow.PopupWindowBuilder(this)
        val popView = ViewUtils.layoutId2View(R.layout.pop_channel_segmentation)
        val recyclerView = popView.findViewById<RecyclerView>(R.id.recyclerView)
        segmentationAdapter = MustSellBrandAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = segmentationAdapter

        segmentationAdapter.setList(channelList)
        segmentationAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // One sub-item carries all three channel levels, so a single tap fills every id
                // and label that the confirm checks need.
                val bean = adapter.data[position] as SFAChannelList
                when (view.id) {
                    R.id.tv_sub_item -> {
                        channelSegmentationId = bean.channel3
                        findViewById<AppCompatTextView>(R.id.channel_segmentation_spinner)
                            .text = bean.channel3_name
                        channelTypeId = bean.channel2
                        findViewById<AppCompatTextView>(R.id.channel_type_spinner)
                            .text = bean.channel2_name
                        channelCategoryId = bean.channel
                        findViewById<AppCompatTextView>(R.id.channel_category_spinner)
                            .text = bean.channel_name
                        popWindow?.dismiss()
                    }
                }
            }
        })
        // The returned window is kept so the item listener above can dismiss it after a choice.
        popWindow = popupWindowBuilder.setView(popView).create()
            .showAsDropDown(v)
    }

    private var pageNo = 1
    private var pageSize = 1


    /**
     * 根据关联结果类型弹出相应的处理dialog。
     *
     * @param typeCode 关联结果类型码
     * @param mShopPaperBean 网点数据
     * @param title 标题
     */
    private fun showAssociateDialog(typeCode: Int, mShopPaperBean: ShopPaperBean?, title: String) {
        // Type 7 shows a dialog whose button opens the balance screen and finishes this page;
        // ShopPaperBack is posted as soon as that dialog is shown, before any tap.
        if (typeCode == 7) {
            AssociatedStoreDialog().configure(
                this,
                mShopPaperBean,
                StringUtils.getString(R.string.associated_store_dialog_title),
                Pair(StringUtils.getString(R.string.associated_store_go), object : ClickCallback {
                    override fun onClick(v: View, t: Any?) {
                        MyBalanceActivity.start(this@AssociatedStoreActivity)
                        this@AssociatedStoreActivity.finishPage()
                    }
                })
            ).show()
            EventBus.getDefault().post(ShopPaperBack())
        } else {
            val dialog = AssociateDialog.newInstance(
                typeCode,
                mShopPaperBean,
                title
            )
            // Only the value 11 is acted on: the dialog is closed, the shop authorisation screen
            // opens with 1, and this page finishes.
            dialog.setOnTypeSelected {
                if (it == 11) {
                    dialog.dismiss()
                    ShopAuthSlidingTabActivity.start(
                        this@AssociatedStoreActivity,
                        1
                    )
                    finishPage()
                }
            }
            // Any click reported by the dialog closes this page.
            dialog.setOnViewClicked {
                this.finishPage()
            }
            // The dialog is shown under the tag "show_scan_act" through this activity's fragment
            // manager.
            dialog.showAllowingStateLoss(supportFragmentManager, "show_scan_act")
        }
    }

    companion object Launcher {
        /**
         * 启动用户关联网点页面。
         *
         * @param act 启动页面
         * @param mShopPaperBean 待关联的网点信息
         * @param pageType 页面来源类型
         */
        fun start(
            act: Context,
            mShopPaperBean: ShopPaperBean? = null,
            pageType: Int = 0
        ) {
            // The bundle is always attached, but it stays empty when no bean is given, so
            // readIntentExtras then leaves pageType at 0.
            act.startActivity(Intent(act, AssociatedStoreActivity::class.java).apply {
                val bundle = Bundle()
                if (mShopPaperBean != null) {
                    bundle.putSerializable("ShopPaperBean", mShopPaperBean)
                    bundle.putInt("pageType", pageType)
                }
                putExtras(bundle)
            })
        }
    }


    /**
     * Lazily created and activity-scoped; its first use is in loadInitialData, which runs during
     * onCreate after the layout is set.
     */
    private val visitViewModel by viewModels<VisitViewModel>()
}
