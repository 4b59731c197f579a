/*
 * Shows a scanned shop record passed in through the intent and lets the user attach it to a
 * marketing region and a three-level channel before submitting. onCreate reads the record, fills
 * the labels, wires the buttons and starts the region and channel loads. When those results
 * arrive, the observers fill the region spinner and preselect a channel. The confirm button gets a
 * location, either cached or freshly requested, and sends a ShopPaperRequest through
 * OfflineViewModel. The result code of that request decides which screen opens next. The ids
 * picked in the spinner and popup live in fields and are read only at confirm time.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.salesman.RelatedStoresSalesmanActivity
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.adapter.MustSellBrandAdapter
import com.valtaza.agent.api.data.HotRegList
import com.valtaza.agent.api.data.SFAChannelList
import com.valtaza.agent.api.data.ScanShopCodeResp
import com.valtaza.agent.api.data.ShopPaperRequest
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.OfflineViewModel
import com.valtaza.base.popWindow.CommonPopWindow

class AssociatedStoreDisActivity : BaseExtendActivity() {
    
    /**
     * Stays null when the intent has no "ShopPaperBean" extra. The labels then keep their layout
     * text, and confirm stops after the channel check.
     */
    private var shopPaper: ScanShopCodeResp? = null
    private lateinit var modelOffline: OfflineViewModel

    /**
     * Reassigned on every confirm tap, so each tap builds a fresh helper for its own location
     * lookup.
     */
    private lateinit var locationHelper: LocationHelper
    private lateinit var mSegmentationAdapter: MustSellBrandAdapter

    private val visitViewModel: VisitViewModel by viewModels()

    /**
     * 0 means no region chosen yet. The spinner listener sets it, and it is sent as
     * marketing_area.
     */
    private var regionId = 0
    /**
     * These three ids are always set together from one SFAChannelList entry, by the preselection
     * or by a popup pick. Only channelCategoryId is checked for a positive value before
     * submitting.
     */
    private var channelCategoryId = 0
    private var channelTypeId = 0
    private var channelSegmentationId = 0

    /**
     * Never cleared here, so every region load tries to restore the spinner to the region matching
     * regionId.
     */
    private var initialSelection = true

    private var popWindow: CommonPopWindow? = null
    private var channelList: List<SFAChannelList>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deliver_associated_store)

        // NewInstanceFactory builds OfflineViewModel through its no-argument constructor, scoped
        // to this activity.
        modelOffline = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[OfflineViewModel::class.java]
        // The loads start before the observers are attached. A LiveData observer still receives
        // the latest value once it becomes active.
        initData()
        bindObservers()
    }

    fun closePage() {
        finish()
    }

    private fun initData() {

        intent.extras?.let { bundle ->
            bundle.getSerializable("ShopPaperBean")?.let {
                // The cast throws if the extra is some other Serializable type.
                shopPaper = it as ScanShopCodeResp
            }
        }

        // Called even when shopPaper is null, so the buttons are still wired while the labels are
        // left as they are.
        bindShopPaper(shopPaper)
        fetchChannelData()

    }

    private fun bindShopPaper(shopPaper: ScanShopCodeResp?) {

        shopPaper?.let { shopPaperBean ->

            findViewById<AppCompatTextView>(R.id.dialogPaperID).apply {
                // A null paper_id counts as 0, so the label shows only for a positive id.
                visibility = if ((shopPaperBean.paper_id ?: 0) > 0) View.VISIBLE else View.GONE
                // Each label is two spans: a grey 16sp caption followed by a darker 14sp value.
                // The same pattern repeats for the labels below.
                SpanUtils.with(this)
                    .append(StringUtils.getString(R.string.paper_id))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                    .setFontSize(16, true)
                    .append(shopPaperBean.paper_id.toString())
                    .setForegroundColor(ColorUtils.getColor(R.color.color_333))
                    .setFontSize(14, true)
                    .create()
            }

            // The store_name resource is formatted with an empty argument, so only its fixed text
            // serves as the caption.
            SpanUtils.with(findViewById(R.id.dialogStoreName))
                .append(StringUtils.getString(R.string.store_name, ""))
                .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                .setFontSize(16, true)
                .append(shopPaperBean.shop_name ?: "")
                .setForegroundColor(ColorUtils.getColor(R.color.color_333))
                .setFontSize(14, true)
                .create()

            // The contact name is followed by a space and the masked mobile number, both in the
            // value style.
            SpanUtils.with(findViewById(R.id.dialogContact))
                .append(StringUtils.getString(R.string.contact_way))
                .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                .setFontSize(16, true)
                .append(shopPaperBean.shop_contact ?: "")
                .setForegroundColor(ColorUtils.getColor(R.color.color_333))
                .setFontSize(14, true)
                .append(" " + AppUtils2.maskPhone(shopPaperBean.shop_mobile))
                .setForegroundColor(ColorUtils.getColor(R.color.color_333))
                .setFontSize(14, true)
                .create()

            SpanUtils.with(findViewById(R.id.dialogAddress))
                .append(StringUtils.getString(R.string.detail_address))
                .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                .setFontSize(16, true)
                .append(shopPaperBean.shop_address ?: "")
                .setForegroundColor(ColorUtils.getColor(R.color.color_333))
                .setFontSize(14, true)
                .create()

        }

        // Opens the channel list as a dropdown anchored under this row.
        findViewById<ConstraintLayout>(R.id.fragment_channel_segmentation_spinner).bindRxClick {
            showChannelPopup(it)
        }
        findViewById<AppCompatTextView>(R.id.dialogCancel).bindRxClick {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.dialogConfirm).bindRxClick {

            // The channel ids stay 0 until the preselection or a popup pick fills them, so this
            // blocks submitting without a channel.
            if (channelCategoryId <= 0) {
                ToastUtils.showLong("请选择渠道细分")
                return@bindRxClick
            }

            if (shopPaper == null) return@bindRxClick

            // Dismissed either by the scanShopCodeResult observer or by the failed-location branch
            // below.
            loading?.showWithDelay()

            locationHelper = LocationHelper(this@AssociatedStoreDisActivity, supportFragmentManager).apply {
                // Cached coordinates skip the location request. Otherwise the callback needs both
                // latitude and longitude before sending.
                val locData = LocationHelper.getCachedLatLng()
                if (locData == null) {
                    requestLocation {
                        if (AppUtils2.hasValue(getCurrentLocation()?.latitude) && AppUtils2.hasValue(getCurrentLocation()?.longitude)) {
                            shopPaper?.let {
                                // A missing sid is sent as 0.
                                modelOffline.fetchShopPaperCode(
                                    ShopPaperRequest(
                                        sid = it.sid ?: 0,
                                        lat = getCurrentLocation()?.latitude.toString(),
                                        lng = getCurrentLocation()?.longitude.toString(),
                                        marketing_area = regionId,
                                        channel = channelCategoryId,
                                        channel2 = channelTypeId,
                                        channel3 = channelSegmentationId
                                    )
                                )
                            }
                        } else {
                            // No request is sent on this path, so nothing else would dismiss the
                            // loading.
                            loading?.dismissWithDelay()
                            ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                        }
                    }
                } else {
                    shopPaper?.let {
                        modelOffline.fetchShopPaperCode(
                            ShopPaperRequest(
                                sid = it.sid ?: 0,
                                lat = locData.latitude.toString(),
                                lng = locData.longitude.toString(),
                                marketing_area = regionId,
                                channel = channelCategoryId,
                                channel2 = channelTypeId,
                                channel3 = channelSegmentationId
                            )
                        )
                    }
                }
            }

        }

    }

    private fun fetchChannelData() {
        visitViewModel.loadHotRegion()
        visitViewModel.loadSfaChannel(null)
    }

    private fun bindObservers() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            closePage()
        }

        // Loading is dismissed for every result, including codes that no branch handles.
        modelOffline.scanShopCodeResult.observe(this) {

            loading?.dismissWithDelay()

            it?.let { data ->
                when (data.code) {
                    "0" -> ToastUtils.showLong(data.msg)
                    "1" -> {
                        // On code "1", the details screen opens only when sid is non-empty, with
                        // sid passed as an int under "_key_sid". The toast and closing happen
                        // either way.
                        data.data?.let { bean ->
                            if (!bean.sid.isNullOrEmpty()) {
                                val intent = Intent(this@AssociatedStoreDisActivity, DeliveryStoreDetailsActivity::class.java)
                                intent.putExtras(Bundle().apply {
                                    putInt("_key_sid", AppUtils2.strToIntOr(bean.sid))
                                })
                                startActivity(intent)
                            }
                        }
                        ToastUtils.showLong(data.msg)
                        closePage()
                    }

                    "2" -> {
                        // Code "2" opens the salesman screen without extras and closes this page.
                        startActivity(Intent(this@AssociatedStoreDisActivity, RelatedStoresSalesmanActivity::class.java))
                        closePage()
                    }
                }
            }
        }

        visitViewModel.hotRegionResult.observe(this) {
            if (it == null) return@observe
            // Codes other than "1" and "0" are ignored.
            when (it.code) {
                "1" -> setupRegionSpinner(it.data?.list)
                "0" -> ToastUtils.showLong(it.msg)
            }
        }
        visitViewModel.getSfaChannel().observe(this) {
            if (it == null) return@observe
            when (it.code) {
                "1" -> {
                    // showChannelPopup reads this list later. A null or empty list makes the popup
                    // show only a no-data toast.
                    channelList = it.data?.list
                    // Preselect the entry whose segmentation id is 55
                    channelList?.forEach { item ->
                        if (item.channel3 == 55) {
                            // The loop does not stop at a match. If several entries share that
                            // segmentation id, the last one's values and names are what remain.
                            channelSegmentationId = item.channel3
                            findViewById<AppCompatTextView>(R.id.channel_segmentation_spinner).text =
                                item.channel3_name
                            channelTypeId = item.channel2
                            findViewById<AppCompatTextView>(R.id.channel_type_spinner).text = item.channel2_name
                            channelCategoryId = item.channel
                            findViewById<AppCompatTextView>(R.id.channel_category_spinner).text = item.channel_name
                        }
                    }
                }

                "0" -> ToastUtils.showLong(it.msg)
            }
        }
    }

    /**
     * A null list leaves the spinner untouched.
     */
    private fun setupRegionSpinner(list: List<HotRegList>?) {
        list?.let { regions ->
            var selectedRegionName = ""
            // Finds the name of the region whose id equals regionId. For example, with regions
            // {3,"A"} and {7,"B"} and regionId 7, the name is "B" and index 1 gets selected. With
            // regionId still 0, only a region with id 0 matches.
            regions.forEach {
                if (initialSelection && regionId == it.id) {
                    selectedRegionName = it.name.toString()
                }
            }

            val regionNames = ArrayList<String>(regions.size)
            regions.forEach {
                // Null names become empty strings so that regionNames keeps the same order and
                // size as regions.
                regionNames.add(it.name ?: "")
            }

            findViewById<NiceSpinner>(R.id.sales_spinner).apply {
                attachDataSource(regionNames, true)
                // Matching is by name. If names repeat, the last matching index wins. If no id
                // matched, the name stays empty, and any region with an empty or null name is
                // selected.
                regionNames.forEachIndexed { index, any ->
                    if (selectedRegionName == any && initialSelection) {
                        setSelectedIndex(index)
                    }
                }
                // The position indexes regions directly, which relies on regionNames lining up
                // with regions one to one.
                setOnSpinnerItemSelectedListener { _, _, position, _ ->
                    regionId = regions[position].id
                }
            }
        }
    }

    private fun showChannelPopup(it: ConstraintLayout) {
        // Nothing opens until the channel list has loaded and is non-empty.
        if (!channelList.isNullOrEmpty()) {
            val builder = CommonPopWindow.PopupWindowBuilder(this)
            val contentView = ViewUtils.layoutId2View(R.layout.layout_spinner_secdary_pop)
            val ryView = contentView.findViewById<RecyclerView>(R.id.rvSpinner)
            // A new adapter is built each time the popup opens, filled with the current
            // channelList.
            mSegmentationAdapter = MustSellBrandAdapter()
            ryView.layoutManager = LinearLayoutManager(this)
            ryView.adapter = mSegmentationAdapter
            mSegmentationAdapter.setList(channelList)
            mSegmentationAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Only clicks on tv_sub_item change the selection. Other child views are
                    // ignored.
                    val item = adapter.data[position] as SFAChannelList
                    when (view.id) {
                        R.id.tv_sub_item -> {
                            // Sets the same three ids and labels as the preselection, then closes
                            // the popup.
                            channelSegmentationId = item.channel3
                            findViewById<AppCompatTextView>(R.id.channel_segmentation_spinner).text =
                                item.channel3_name
                            channelTypeId = item.channel2
                            findViewById<AppCompatTextView>(R.id.channel_type_spinner).text =
                                item.channel2_name
                            channelCategoryId = item.channel
                            findViewById<AppCompatTextView>(R.id.channel_category_spinner).text =
                                item.channel_name
                            popWindow?.dismiss()

                        }
                    }
                }

            })
            // The shown window is kept so the item click above can dismiss it.
            popWindow = builder.setView(contentView).create().showAsDropDown(it)
        } else {
            ToastUtils.showLong(StringUtils.getString(R.string.tip_no_data))
        }
    }

    companion object {

        /**
         * With a null response the bundle is empty, and the activity opens with no shop details.
         */
        fun start(
            context: Context,
            scanShopCodeResp: ScanShopCodeResp?,
        ) {
            val mIntent = Intent(context, AssociatedStoreDisActivity::class.java).also {
                it.putExtras(Bundle().apply {
                    scanShopCodeResp?.let {
                        putSerializable("ShopPaperBean", it)
                    }
                })
            }
            context.startActivity(mIntent)
        }

    }

}
