/*
 * Shows and edits one supplier visit record: the record is fetched by audit id, spread over
 * several collapsible sections, edited through adapters and widgets, and gathered back into a
 * single `SupAgentSiteContent` that is submitted through `VisitViewModel`. `onCreate` reads the
 * intent ids, creates every adapter, binds the sections, registers the observers, and only then
 * starts the loads, so each response already has a listener. All network and picker results come
 * back asynchronously: through view-model LiveData, through `LiveDataBusHelper` keys for the
 * signature and the scanner, and through EventBus for the map location. The handlers share mutable
 * state in `siteContent`, `productList`, `editable` and `pendingType`. `bindSiteContent` copies
 * server values in, and `submitForm` reads the adapters and widgets back out.
 */
package com.valtaza.agent.activity.kpi.visit

import kotlinx.coroutines.Dispatchers
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.evvonor.bindFormattedInput
import app.evvonor.formatOrDash
import app.evvonor.getProductName
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.radiobutton.MaterialRadioButton
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.dialog.CancelPicInfoDialog
import com.valtaza.agent.activity.agent.dialog.SelectSkuProductDialog
import com.valtaza.agent.activity.kpi.ShopBigPicDialog
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.mileMex.PhotoAdapterComposeLayout
import com.valtaza.agent.activity.kpi.visit.model.CompetitorBean
import com.valtaza.agent.activity.kpi.visit.model.ProductSalesBean
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.activity.kpi.visit.model.SupAgentSiteContent
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean
import com.valtaza.agent.activity.kpi.visit.model.SupPurchaserResp
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.newStore.modle.EditStoreInfoViewModel
import com.valtaza.agent.activity.officeDirector.activity.HandWrittenSignatureActivity
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.OverseerSku
import com.valtaza.agent.api.data.ProductInfoBody
import com.valtaza.agent.api.data.ProductInventoryBean
import com.valtaza.agent.api.data.ShopChannelInfo
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.view.HeaderBar
import com.valtaza.base.popWindow.CommonPopWindow
import network.NetworkUtils2
import app.clipboard.loadUrlCropOrFit
import app.clipboard.onClickThrottled
import java.io.File
import kotlinx.coroutines.launch
import app.adapter.click.DebounceItemClickListener
import map.address.MapAddressEvent
import com.valtaza.addresslibrary.address.LocationMapActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionRationale
import app.util.ArrowToggleAnimator
import app.util.ImageEngineProvider
import app.util.LiveDataBusHelper
import app.util.PermissionRequests
import app.util.orEmptyText
import app.util.pictureCacheDir
import app.util.setDecimalInput
import app.util.CommonUtils.setupActivity
import app.util.showShortToast
import app.util.toSkuName
import app.util.toTextOrEmpty

/**
 * 供应商访店
 */
class VisitSupAgentInfoActivity : BaseExtendActivity() {

    /**
     * Holds the seven price rows keyed by type code. The rows are edited in place by the adapter's
     * input callbacks, and `submitForm` reads them back by that same code.
     */
    private lateinit var productSalesAdapter: ProductSalesAdapter
    /**
     * Supply-channel checklist. Its rows come from `shopChannelResult`, and the ids of the checked
     * rows become `supply_channel` on submit.
     */
    private lateinit var channelAdapter: ShopChannelAdapter
    /**
     * Warehouse stock rows with the same seven type codes as the price rows; `submitForm` maps
     * each row to an `*_inventory` and `*_production_date` pair.
     */
    private lateinit var inventoryAdapter: ProductInventoryAdapter
    /**
     * Competitor rows. Its `data` list is assigned directly to `siteContent.competitor` on submit,
     * so removals and quantity edits made on that list are what gets sent.
     */
    lateinit var competitorsAdapter: CompetitorAdapter
    /**
     * A second `ShopChannelAdapter` used as a multi-select list with the fixed ids 1 to 5; the
     * checked ids become `release`.
     */
    private lateinit var launchTypeAdapter: ShopChannelAdapter
    /**
     * A third `ShopChannelAdapter` with the fixed ids 1 to 4; the checked ids become `affirm`.
     */
    private lateinit var resultAdapter: ShopChannelAdapter
    /**
     * Created in `initAdapters`, then replaced by a fresh instance each time the purchaser popup
     * opens.
     */
    private lateinit var mAgentInfoAdapter: PurchaserAdapter
    /**
     * Handles the record fetch and submit, channel and purchaser lists, batch lookup, sku photo
     * recognition, and sku image upload and delete.
     */
    internal val visitViewModel by viewModels<VisitViewModel>()
    /**
     * Used here only for uploading the id and seal photos; its result arrives through
     * `getStoreInfoEvent`.
     */
    internal val storeViewModel by viewModels<EditStoreInfoViewModel>()
    /**
     * Returns the `loading` member so code outside this class can reach it.
     */
    fun getLoadingDialog() = loading
    /**
     * Empty until a map event arrives; after that it holds the picked coordinate as text and is
     * copied into `warehouse_address_lng`.
     */
    var longitude = ""
    var latitude = ""
    /**
     * Read from the `_key_sid` extra. Purchasers are fetched only when it is above 0, and it is
     * sent as `b_uid`.
     */
    private var sourceId = 0
    /**
     * Read from the `audit_id` extra. It is used to fetch the record, sent as `audit_id`, and
     * stamped on every sku image tile and delete request.
     */
    private var auditId = 0

    /**
     * The one record every handler writes into. `bindSiteContent` copies only some server fields
     * into it; the prices, stock, lists and flags are filled from the adapters and radio
     * listeners, mostly inside `submitForm`.
     */
    internal var siteContent = SupAgentSiteContent()
    /**
     * Starts true, so the sections bound in `initView` look editable until `bindSiteContent` sets
     * it from `edit_status == 1`. Click handlers check it at click time.
     */
    private var editable = true
    /**
     * Kept so the purchaser row handler can close the popup after a choice is made.
     */
    private var popWindow: CommonPopWindow? = null
    /**
     * Says which photo slot the next upload result belongs to. The id and seal pickers both call
     * the same `uploadSignImage`, so this field is the only thing that routes the returned URL.
     */
    private var pendingType = SIGN_PHOTO_TYPE
    /**
     * Filled by appending each purchaser response. Opening the popup rewrites every element's
     * `isSelect` flag.
     */
    private var purchaserList = ArrayList<SupPurchaserResp>()
    /**
     * Backs the rows built by hand inside `RVSkuList`, in the same order. Any change is followed
     * by `addScantProductItems`, and the image observers replace the whole list with an edited
     * copy.
     */
    internal var productList: MutableList<SupProductBean> = ArrayList()
    /**
     * Cleared to null once a matching batch result has been applied to that row.
     */
    var selectedIndex: Int? = null  // 正在按批次号查询的商品行下标

    /**
     * Slot codes compared against `pendingType` and passed to `updatePhotoView`; sign is 1 and
     * seal is 2.
     */
    companion object {
        var SIGN_PHOTO_TYPE = 1
        var SEAL_PHOTO_TYPE = 2
    }

    /**
     * Receives the address picked in `LocationMapActivity` on the main thread. It is delivered
     * only while this activity is registered, between `onCreate` and `onDestroy`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMapAddress(event: MapAddressEvent) {
        // The coordinate passes through `Float` before it becomes text, so the stored string
        // carries only `Float` precision.
        longitude = event.longitude.toFloat().toString()
        latitude = event.latitude.toFloat().toString()
        // The label is set as well as the record, and `submitForm` later reads this label back
        // into `warehouse_address`.
        findViewById<TextView>(R.id.tvLocalInfo).text = event.addressroad
        siteContent.apply {
            warehouse_address = event.addressroad
            warehouse_address_lat = latitude
            warehouse_address_lng = longitude
        }
        // Once the address is non-empty, the button switches to its re-fetch wording.
        updateLocalButtonText()
    }

    /**
     * Needs `initAdapters` to have run first, because the section binders attach the lateinit
     * adapters to their RecyclerViews.
     */
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick { finish() }
        bindLocalSection()
        bindInfoSections()
        bindProductSection()
        bindCompetitorSection()
        bindResultSection()

        // Submits the form. `bindSiteContent` hides this bar for read-only records.
        findViewById<LinearLayoutCompat>(R.id.LL_bottom_view).bindRxClick {
            submitForm()
        }
    }

    /**
     * Runs before any data arrives, while `editable` is still true, so the button starts visible;
     * `bindSiteContent` hides it for read-only records.
     */
    private fun bindLocalSection() {
        // 编辑中：显示“获取定位”按钮，只读：隐藏按钮
        findViewById<TextView>(R.id.tvLocalStart).visibility = if (editable) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Read-only records ignore the tap. Otherwise location permission is requested, and the
        // map screen opens only if it is granted.
        findViewById<ConstraintLayout>(R.id.CLLocalInfo).bindRxClick {
            if (!editable) {
                return@bindRxClick
            }
            PermissionRequests.requestLocationPermission(
                PermissionRationale(
                    StringUtils.getString(R.string.https_request_fail_title),
                    StringUtils.getString(R.string.permission_save_location)
                )
            ) {
                // No activity result is used here; the picked address comes back as a
                // `MapAddressEvent` to `getMapAddress`.
                startActivity(Intent(this, LocationMapActivity::class.java))
            }
        }
    }

    private fun bindInfoSections() {
        // Each tap flips the arrow and switches the section between shown and hidden, based on its
        // current visibility.
        findViewById<TextView>(R.id.tvInfo).bindRxClick(0L) {
            ArrowToggleAnimator.toggleArrow(findViewById<ImageView>(R.id.ivArrowView), R.drawable.btn_up)
            val visible = findViewById<ConstraintLayout>(R.id.CL_CollectView).visibility == View.VISIBLE
            findViewById<ConstraintLayout>(R.id.CL_CollectView).visibility = if (visible) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // When a photo exists, the tap opens a preview, even in read-only mode. Only an empty slot
        // in an editable record opens the gallery.
        findViewById<ImageView>(R.id.tvCollectPg).bindRxClick {
            if (!siteContent.id_photo.isNullOrEmpty()) {
                ShopBigPicDialog().apply {
                    arguments = Bundle().apply {
                        putString("img_url", siteContent.id_photo)
                    }
                    show(supportFragmentManager, "big")
                }
                return@bindRxClick
            }
            if (!editable) {
                return@bindRxClick
            }
            // Set before the picker opens, so the shared upload observer writes the returned URL
            // into `id_photo`.
            pendingType = SIGN_PHOTO_TYPE
            PermissionRequests.requestAlbumPermission {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(1).isCompress(true).imageEngine(ImageEngineProvider.create())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            // Only the first picked item is used, and a null or empty result is
                            // dropped. The compressed path is preferred, with the real path as
                            // fallback.
                            val media = result?.firstOrNull() ?: return
                            // The uploaded URL comes back through `getStoreInfoEvent` and is
                            // routed by `pendingType`.
                            storeViewModel.uploadSignImage(media.compressPath ?: media.realPath)
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }
        // Clears the id photo only after the dialog is confirmed, then redraws the tile, which
        // also hides this delete button again.
        findViewById<TextView>(R.id.tvDeleteInfo).bindRxClick {
            CancelPicInfoDialog().apply {
                setOnSureListener {
                    siteContent.id_photo = ""
                    updatePhotoView(SIGN_PHOTO_TYPE)
                }
                show(this@VisitSupAgentInfoActivity.supportFragmentManager, "cancel")
            }
        }

        // Same flow as the id photo, but for the seal slot, which is why `pendingType` becomes the
        // seal code below.
        findViewById<ImageView>(R.id.tvCollectPhone).bindRxClick {
            if (!siteContent.seal_photo.isNullOrEmpty()) {
                ShopBigPicDialog().apply {
                    arguments = Bundle().apply {
                        putString("img_url", siteContent.seal_photo)
                    }
                    show(supportFragmentManager, "big")
                }
                return@bindRxClick
            }
            if (!editable) {
                return@bindRxClick
            }
            // Routes the upload result into `seal_photo` instead of `id_photo`.
            pendingType = SEAL_PHOTO_TYPE
            PermissionRequests.requestAlbumPermission {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(1).isCompress(true).imageEngine(ImageEngineProvider.create())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            val media = result?.firstOrNull() ?: return
                            storeViewModel.uploadSignImage(media.compressPath ?: media.realPath)
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }
        // Clears the seal photo after confirmation; `updatePhotoView` then hides this button
        // because the URL is empty.
        findViewById<TextView>(R.id.tvDeletePhoneInfo).bindRxClick {
            CancelPicInfoDialog().apply {
                setOnSureListener {
                    siteContent.seal_photo = ""
                    updatePhotoView(SEAL_PHOTO_TYPE)
                }
                show(this@VisitSupAgentInfoActivity.supportFragmentManager, "cancel")
            }
        }

        // 手写签名
        findViewById<LinearLayout>(R.id.LLSignInfo).bindRxClick {
            // Read-only records cannot re-sign.
            if (!editable) {
                return@bindRxClick
            }
            // Form type 2 is passed to the signature screen. The signed image comes back on the
            // `event_bus_signature_type_02` key observed in `initObserver`, not as an activity
            // result.
            val intent = Intent(this, HandWrittenSignatureActivity::class.java)
            val bundle = Bundle()
            bundle.putString("_title", StringUtils.getString(R.string.img_declare_test))
            bundle.putInt("_form_type", 2)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun bindCompetitorSection() {
        // 竞品信息区域展开/收起
        findViewById<TextView>(R.id.tvInfoComp).bindRxClick(0L) {
            // Toggles the competitor section the same way as the info section: the arrow flips and
            // visibility switches from its current state.
            ArrowToggleAnimator.toggleArrow(findViewById<ImageView>(R.id.ivArrowViewComp), R.drawable.btn_up)
            val visible = findViewById<ConstraintLayout>(R.id.CL_CollectViewComp).visibility == View.VISIBLE
            findViewById<ConstraintLayout>(R.id.CL_CollectViewComp).visibility = if (visible) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // 竞品 选择产品
        findViewById<TextView>(R.id.tvAddOptionComp).onClickThrottled {
            // Opens the product picker in competitor mode (2) and passes the skus already listed
            // as `SELECTED_IDS`; a null sku is passed through `orEmptyText`.
            SelectSkuProductDialog().apply {
                val b = Bundle()
                b.putInt("select_option_type", 2)  // 竞品
                val list = competitorsAdapter.data.map { it.sku.orEmptyText() }
                b.putStringArrayList("SELECTED_IDS", ArrayList(list))
                arguments = b
                // Each confirmed id becomes a new row with a looked-up product name and a null
                // quantity. The rows are appended to the adapter without any check against
                // existing rows here.
                setOnConfirmListener { skus ->
                    competitorsAdapter.addData(skus.map { it.id }.map { sku ->
                        CompetitorBean(product_name = getProductName(sku), sku = sku, num = null)
                    })
                }
                show(supportFragmentManager, "select")
            }
        }

        findViewById<RecyclerView>(R.id.RvCompetitorsList).run {
            adapter = competitorsAdapter
            // The only child view registered by `CompetitorAdapter` is the delete button, so child
            // clicks reach `onRemoveItemClick` only from there.
            competitorsAdapter.setOnItemChildClickListener { adapter, view, position ->
                onRemoveItemClick(adapter, view, position)
            }
        }
    }

    /**
     * Removes the tapped row straight from the adapter's backing list and redraws everything.
     * Clicks on any other child id do nothing.
     */
    private fun onRemoveItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.LLDeleteOption) {
            // Because this list is the one `submitForm` sends as `competitor`, the removal carries
            // into the submission.
            adapter.data.removeAt(position)
            adapter.notifyDataSetChanged()
        }
    }

    private fun bindProductSection() {
        // Attaches the channel adapter before the loads start, so the `shopChannelResult` rows
        // have somewhere to show.
        initChannelView()

        // 订货（供货）信息
        findViewById<TextView>(R.id.tvProductInfo).bindRxClick(0L) {
            ArrowToggleAnimator.toggleArrow(findViewById<ImageView>(R.id.ivArrowViewProduct), R.drawable.btn_up)
            val visible =
                findViewById<ConstraintLayout>(R.id.CL_ProductView).visibility == View.VISIBLE
            findViewById<ConstraintLayout>(R.id.CL_ProductView).visibility = if (visible) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // 代办人信息选择区域
        findViewById<ConstraintLayout>(R.id.CLAgneSpinner).bindRxClick {
            // Purchaser choice is locked for read-only records.
            if (!editable) {
                return@bindRxClick
            }
            showPurchaserPopup(findViewById(R.id.CLAgneSpinner))
        }
        // 单品信息
        SpanUtils.with(findViewById(R.id.tvBuyTip))
            .append("进货价").append("(元/箱)")
            .setFontSize(SizeUtils.dp2px(10f))
            .create()
        // As with the label above, the font-size setter applies only to the unit suffix appended
        // last, so only the unit shows at 10dp.
        SpanUtils.with(findViewById(R.id.tvSalesTip))
            .append("出货价").append("(元/箱)")
            .setFontSize(SizeUtils.dp2px(10f))
            .create()
        SpanUtils.with(findViewById(R.id.tvSalesNumTip))
            .append("月销量").append("(箱/月)")
            .setFontSize(SizeUtils.dp2px(10f))
            .create()

        // Placeholder rows with null values until `bindSiteContent` replaces them. The type codes
        // must stay the same as those used in `submitForm` and the adapters.
        findViewById<RecyclerView>(R.id.RvProductList).run {
            adapter = productSalesAdapter
            productSalesAdapter.setList(
                arrayListOf(
                    ProductSalesBean("ND1-1", "红牛原味", null, null, null),
                    ProductSalesBean("ND1-2", "红牛强化", null, null, null),
                    ProductSalesBean("ND2-3", "战马罐装(原味)", null, null, null),
                    ProductSalesBean("ND2-11", "战马罐装(夏日柠檬)", null, null, null),
                    ProductSalesBean("ND2-7", "战马罐装(菠萝西柚)", null, null, null),
                    ProductSalesBean("ND2-9", "战马罐装(春日白桃)", null, null, null),
                    ProductSalesBean("ND2-2", "战马瓶装", null, null, null),
                )
            )
        }

        // sku编号+条码+添加
        findViewById<TextView>(R.id.tvPhoneOption).bindRxClick {
            // Takes a photo of a sku for recognition; the result comes back through
            // `getSupProductLiveData`.
            onPhoneOptionClick()
        }
        findViewById<TextView>(R.id.tvScantOption).bindRxClick {
            // Opens the scanner. The scan result is posted to the `OverseerSku` class-name key
            // observed in `initObserver`.
            EnvelopeScanActivity.startOverseerSkuScan(this)
        }

        findViewById<TextView>(R.id.tvAddOption).bindRxClick {
            // Opens the picker in supplier-sku mode (1) and passes the skus already in
            // `productList` as `SELECTED_IDS`.
            SelectSkuProductDialog().apply {
                val b = Bundle()
                b.putInt("select_option_type", 1)  // 供货商sku
                val list = productList.map { it.sku.orEmptyText() }
                b.putStringArrayList("SELECTED_IDS", ArrayList(list))
                arguments = b
                // Each confirmed id becomes a bare row with `sku` and `sku_no` set to that id.
                // Every `addProduct` call rebuilds all rows, so picking three skus rebuilds the
                // list three times.
                setOnConfirmListener { skus ->
                    skus.map { it.id }.forEach { sku ->
                        addProduct(SupProductBean(spu = null, sku = sku, batch_number = null, product_date = null,
                            purchased_inventory = null, site_inventory = null, transit_inventory = null, sku_no = sku))
                    }
                }
                show(supportFragmentManager, "select")
            }
        }

        // 仓库大货龄库存
        SpanUtils.with(findViewById(R.id.tvBigBox))
            .append("大货龄库存").append("(箱)")
            .setFontSize(SizeUtils.dp2px(10f))
            .create()
        // Placeholder stock rows with null amount and date until `bindSiteContent` replaces them.
        findViewById<RecyclerView>(R.id.RvInventoryList).apply {
            adapter = inventoryAdapter
            inventoryAdapter.setList(
                arrayListOf(
                    ProductInventoryBean("ND1-1", "红牛原味", null, null),
                    ProductInventoryBean("ND1-2", "红牛强化", null, null),
                    ProductInventoryBean("ND2-3", "战马罐装(原味)", null, null),
                    ProductInventoryBean("ND2-11", "战马罐装(夏日柠檬)", null, null),
                    ProductInventoryBean("ND2-7", "战马罐装(菠萝西柚)", null, null),
                    ProductInventoryBean("ND2-9", "战马罐装(春日白桃)", null, null),
                    ProductInventoryBean("ND2-2", "战马瓶装", null, null),
                )
            )
        }
    }

    /**
     * With no purchasers loaded yet, only a toast is shown and no popup opens.
     */
    private fun showPurchaserPopup(anchor: ConstraintLayout) {
        if (purchaserList.isEmpty()) {
            ToastUtils.showLong("暂无可用数据")
            return
        }
        ArrowToggleAnimator.toggleArrow(findViewById<ImageView>(R.id.img_pull_down_data), R.drawable.btn_up)
        val builder = CommonPopWindow.PopupWindowBuilder(this)
        // A new view and a new adapter are built on every open, so nothing from an earlier popup
        // carries over.
        val popupView = ViewUtils.layoutId2View(R.layout.item_recy_text_layout)
        val recyclerView = popupView.findViewById<RecyclerView>(R.id.RecyclerViewData)
        mAgentInfoAdapter = PurchaserAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAgentInfoAdapter
        // Marks the row whose `p_id` equals the record's, so the current choice is highlighted;
        // this changes the shared `purchaserList` items in place.
        purchaserList.forEach {
            it.isSelect = it.p_id == siteContent.p_id
        }
        mAgentInfoAdapter.setList(purchaserList)
        mAgentInfoAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // Choosing a row writes both `p_id` and `p_name` into the record, shows the name,
                // and closes the popup.
                val item = adapter.data[position] as SupPurchaserResp
                if (view.id == R.id.tv_title) {
                    ArrowToggleAnimator.toggleArrow(
                        findViewById<ImageView>(R.id.img_pull_down_data),
                        R.drawable.btn_up
                    )
                    siteContent.p_id = item.p_id
                    siteContent.p_name = item.p_name
                    findViewById<AppCompatTextView>(R.id.product_spinner_tip).text = item.p_name.orEmptyText()
                    popWindow?.dismiss()
                }
            }
        })
        // Stored in `popWindow` so that the row handler above can dismiss it.
        popWindow = builder.setView(popupView)
            .setOnDismissListener {
                ArrowToggleAnimator.toggleArrow(
                    findViewById<ImageView>(R.id.img_pull_down_data),
                    R.drawable.btn_up
                )
            }
            .create()
            .showAsDropDown(anchor)
    }

    /**
     * The selected purchaser is drawn with the primary-colour background and white text; all other
     * rows get a transparent background and the common text colour.
     */
    class PurchaserAdapter : BaseQuickAdapter<SupPurchaserResp, BaseViewHolder>(R.layout.item_title_layout_02),
        LoadMoreModule {
        init {
            // Registers the title as a child click view, which is why the popup uses an item-child
            // listener and not an item listener.
            addChildClickViewIds(R.id.tv_title)
        }

        override fun convert(holder: BaseViewHolder, item: SupPurchaserResp) {
            holder.setText(R.id.tv_title, item.p_name.orEmptyText())
            // 设置背景颜色
            if (item.isSelect) {
                holder.setBackgroundColor(R.id.linear_header_layout, ColorUtils.getColor(R.color.colorPrimary))
                    .setTextColor(R.id.tv_title, ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                holder.setBackgroundColor(
                    R.id.linear_header_layout,
                    ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent)
                )
                    .setTextColor(R.id.tv_title, ColorUtils.getColor(R.color.common_text_color2))
            }
        }
    }

    /**
     * Price rows. The adapter has its own `editable` flag, and `bindSiteContent` sets it before
     * `setList`, so rows bound from that list use the record's mode.
     */
    class ProductSalesAdapter : BaseQuickAdapter<ProductSalesBean, BaseViewHolder>(R.layout.item_visit_price_child) {
        private var editable = true
        override fun convert(holder: BaseViewHolder, item: ProductSalesBean) {
            // The four canned flavour codes get a two-line spanned title: a string resource at 12
            // and the flavour in hint colour at 11. For those codes `typeName` is ignored, so the
            // line breaks in the names from `bindSiteContent` never show.
            when (item.type) {
                "ND2-11" -> {  //战马罐装(夏日柠檬)
                    SpanUtils.with(holder.getView<TextView>(R.id.tvProductTitle))
                        .append(StringUtils.getString(R.string.war_horse_wrap))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.common_text_color2))
                        .append("\n(夏日柠檬)")
                        .setFontSize(11, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_hint_color))
                        .create()
                }

                "ND2-3" -> {  //战马罐装(原味)
                    SpanUtils.with(holder.getView<TextView>(R.id.tvProductTitle))
                        .append(StringUtils.getString(R.string.war_horse_wrap))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.common_text_color2))
                        .append("\n(原味)")
                        .setFontSize(11, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_hint_color))
                        .create()
                }

                "ND2-7" -> {  //战马罐装(菠萝西柚)
                    SpanUtils.with(holder.getView<TextView>(R.id.tvProductTitle))
                        .append(StringUtils.getString(R.string.war_horse_wrap))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.common_text_color2))
                        .append("\n(菠萝西柚)")
                        .setFontSize(11, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_hint_color))
                        .create()
                }

                "ND2-9" -> {  //战马罐装(春日白桃)
                    SpanUtils.with(holder.getView<TextView>(R.id.tvProductTitle))
                        .append(StringUtils.getString(R.string.war_horse_wrap))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.common_text_color2))
                        .append("\n(春日白桃)")
                        .setFontSize(11, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_hint_color))
                        .create()
                }

                else -> {
                    holder.setText(R.id.tvProductTitle, item.typeName.orEmptyText())
                }

            }

            // Shows the stored values first; the bindings below then connect edits back to the row
            // object.
            holder.setText(R.id.edBuyPrice, item.buyPrice.orEmptyText())
                .setText(R.id.edSalesPrice, item.salesPrice.orEmptyText())
                .setText(R.id.edSalesNum, item.salesNum.orEmptyText())

            // 进货价
            if (editable) {
                // Editable rows get the decimal input setting. Read-only rows have all filters
                // removed so the later formatted text is not run through an input filter.
                holder.getViewOrNull<EditText>(R.id.edBuyPrice)?.setDecimalInput()
            } else {
                holder.getViewOrNull<EditText>(R.id.edBuyPrice)?.filters = emptyArray<InputFilter>()
            }
            // The callback writes each edit back into the row object, which is what `submitForm`
            // reads, so the views themselves are never read on submit.
            bindFormattedInput(holder, R.id.edBuyPrice, item.buyPrice) { value ->
                item.buyPrice = value
            }
            // 出货价
            if (editable) {
                holder.getViewOrNull<EditText>(R.id.edSalesPrice)?.setDecimalInput()
            } else {
                holder.getViewOrNull<EditText>(R.id.edSalesPrice)?.filters = emptyArray<InputFilter>()
            }
            bindFormattedInput(holder, R.id.edSalesPrice, item.salesPrice) { value ->
                item.salesPrice = value
            }
            // Monthly sales is bound without the decimal setting used for the two prices.
            bindFormattedInput(holder, R.id.edSalesNum, item.salesNum) { value ->
                item.salesNum = value
            }

            // This runs after bindFormattedInput, so the read-only display text replaces the value set
            // above.
            if (!editable) {
                holder.setEnabled(R.id.edBuyPrice, false)
                    .setEnabled(R.id.edSalesPrice, false)
                    .setEnabled(R.id.edSalesNum, false)
                    .setText(R.id.edBuyPrice, formatOrDash(item.buyPrice.orEmptyText(), editable))
                    .setText(R.id.edSalesPrice, formatOrDash(item.salesPrice.orEmptyText(), editable))
                    .setText(R.id.edSalesNum, formatOrDash(item.salesNum.orEmptyText(), editable))
                    .setBackgroundResource(R.id.edBuyPrice, com.haibin.calendarview.R.drawable.transparent)
                    .setBackgroundResource(R.id.edSalesPrice, com.haibin.calendarview.R.drawable.transparent)
                    .setBackgroundResource(R.id.edSalesNum, com.haibin.calendarview.R.drawable.transparent)
            }
        }

        /**
         * Only stores the flag and does not redraw; callers must set it before rows are bound or
         * refresh afterwards.
         */
        fun setEditable(editable: Boolean) {
            this.editable = editable
        }
    }

    private fun bindResultSection() {
        // Called when the section is bound and again after each radio or checklist change.
        onFormChanged()
        // 结果区域展开/收起
        findViewById<TextView>(R.id.tvInfoRisk).bindRxClick(0L) {
            ArrowToggleAnimator.toggleArrow(findViewById<ImageView>(R.id.ivArrowViewRisk), R.drawable.btn_up)
            val visible = findViewById<ConstraintLayout>(R.id.CL_CollectViewRisk).visibility ==
                    View.VISIBLE
            findViewById<ConstraintLayout>(R.id.CL_CollectViewRisk).visibility = if (visible) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // Each radio group maps its checked button to a numeric code in `siteContent`.
        // `bindSiteContent` never copies these codes itself; they reach the record only because
        // its `check()` calls fire these listeners.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { radioGroup, id ->
            onPaymentVoucherChecked(radioGroup, id)
        }

        findViewById<RadioGroup>(R.id.radioGroupLendMoney).setOnCheckedChangeListener { radioGroup, id ->
            onHandledItemsChecked(radioGroup, id)
        }

        findViewById<RadioGroup>(R.id.radioGroupOwingGoods).setOnCheckedChangeListener { radioGroup, id ->
            onHandledGoodsChecked(radioGroup, id)
        }

        findViewById<RadioGroup>(R.id.radioGroupReward).setOnCheckedChangeListener { radioGroup, id ->
            onActualReceiptChecked(radioGroup, id)
        }

        findViewById<RadioGroup>(R.id.radioGroupReconciliation).setOnCheckedChangeListener { radioGroup, id ->
            onReconciliationChecked(radioGroup, id)
        }

        findViewById<RadioGroup>(R.id.radioGroupShare).setOnCheckedChangeListener { radioGroup, id ->
            onPromotionChecked(radioGroup, id)
        }

        // Fixed list of five launch types with ids 1 to 5. `bindSiteContent` rebuilds it with the
        // same ids and texts, plus the loaded selection.
        findViewById<RecyclerView>(R.id.RVLaunchTypeView).run {
            adapter = launchTypeAdapter
            launchTypeAdapter.setList(
                arrayListOf(
                    ShopChannelInfo(
                        1,
                        "价格签/冰箱贴/冰箱条/摇摇卡/爆炸贴等冰箱相关物料"
                    ),
                    ShopChannelInfo(
                        2,
                        "海报/围挡/KT板/背胶等店面低层布建"
                    ),
                    ShopChannelInfo(
                        3,
                        "店招等店面高层布建"
                    ),
                    ShopChannelInfo(
                        4,
                        "透明、无纺布手提袋/太阳伞/吸管桶等促进物"
                    ),
                    ShopChannelInfo(
                        5,
                        "无生动化"
                    )
                )
            )
            launchTypeAdapter.setOnItemClickListener { adapter, view, position ->
                onLaunchTypeItemClick(adapter, view, position)
            }
        }

        // Fixed list of four visit checks with ids 1 to 4; the checked ids are sent as `affirm`.
        findViewById<RecyclerView>(R.id.RVResultView).run {
            adapter = resultAdapter
            resultAdapter.setList(
                arrayListOf(
                    ShopChannelInfo(
                        1,
                        "堆箱位置合格"
                    ),
                    ShopChannelInfo(
                        2,
                        "堆箱位置不合格"
                    ),
                    ShopChannelInfo(
                        3,
                        "堆箱数量合格"
                    ),
                    ShopChannelInfo(
                        4,
                        "堆箱数量不合格"
                    )
                )
            )
            resultAdapter.setOnItemClickListener { adapter, view, position ->
                onResultItemClick(adapter, view, position)
            }
        }
    }

    /**
     * Maps the three buttons to 1, 2 and 3; `bindSiteContent` applies the reverse mapping, and the
     * two must stay in step. Any other id leaves the stored code unchanged.
     */
    private fun onPaymentVoucherChecked(radioGroup: RadioGroup, id: Int) {
        when (id) {
            R.id.radioLine -> siteContent.paying_voucher = 1
            R.id.radioLineHave -> siteContent.paying_voucher = 2
            R.id.radioLineOff -> siteContent.paying_voucher = 3
        }
        onFormChanged()
    }

    /**
     * Yes is 1 and no is 2, matching the codes `bindSiteContent` checks against.
     */
    private fun onHandledItemsChecked(radioGroup: RadioGroup, id: Int) {
        when (id) {
            R.id.radioNMoney -> siteContent.handled_items = 2  // 否
            R.id.radioYMoney -> siteContent.handled_items = 1  // 是
        }
        onFormChanged()
    }

    /**
     * Same yes 1, no 2 coding as the other yes/no groups.
     */
    private fun onHandledGoodsChecked(radioGroup: RadioGroup, id: Int) {
        when (id) {
            R.id.radioNGoods -> siteContent.handled_goods = 2 // 否
            R.id.radioYGoods -> siteContent.handled_goods = 1  // 是
        }
        onFormChanged()
    }

    /**
     * Full is 1, partial is 2 and none is 3, even though the branches are not listed in that
     * order.
     */
    private fun onActualReceiptChecked(radioGroup: RadioGroup, id: Int) {
        when (id) {
            R.id.radioRewardAll -> siteContent.actual_receipt = 1
            R.id.radioRewardNot -> siteContent.actual_receipt = 3
            R.id.radioRewardPart -> siteContent.actual_receipt = 2
        }
        onFormChanged()
    }

    /**
     * Y is 1, N is 2 and W is 3; `bindSiteContent` uses the same three codes in reverse.
     */
    private fun onReconciliationChecked(radioGroup: RadioGroup, id: Int) {
        when (id) {
            R.id.radioNReconciliation -> siteContent.reconciliation = 2
            R.id.radioWReconciliation -> siteContent.reconciliation = 3
            R.id.radioYReconciliation -> siteContent.reconciliation = 1
        }
        onFormChanged()
    }

    /**
     * Yes is 1 and no is 2.
     */
    private fun onPromotionChecked(radioGroup: RadioGroup, id: Int) {
        when (id) {
            R.id.radioShareN -> siteContent.promotion = 2  // 否
            R.id.radioShareY -> siteContent.promotion = 1  // 是
        }
        onFormChanged()
    }

    /**
     * Multi-select toggle: each tap flips one row and redraws the list. Read-only records ignore
     * taps.
     */
    private fun onLaunchTypeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!editable) {
            return
        }
        val item = adapter.data[position] as ShopChannelInfo
        item.isSelect = !item.isSelect
        launchTypeAdapter.notifyDataSetChanged()
        onFormChanged()
    }

    /**
     * Same toggle as the launch types, applied to the visit-check rows.
     */
    private fun onResultItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!editable) {
            return
        }
        val item = adapter.data[position] as ShopChannelInfo
        item.isSelect = !item.isSelect
        resultAdapter.notifyDataSetChanged()
        onFormChanged()
    }

    /**
     * Without a network connection the form is left untouched and only a toast appears. Otherwise
     * the whole form is gathered into `siteContent` and sent.
     */
    private fun submitForm() {
        if (!NetworkUtils2.isNetworkConnected()) {
            ToastUtils.showLong(R.string.http_fail_not_net)
            return
        }
        siteContent.audit_id = auditId
        siteContent.b_uid = sourceId
        // The address sent is the label text, not `siteContent`, so whatever the label shows is
        // submitted. Latitude and longitude come only from the map event or the loaded record.
        siteContent.warehouse_address = findViewById<TextView>(R.id.tvLocalInfo).text.toString()

        //发货单位/联系方式 p_relation
        siteContent.p_relation = findViewById<EditText>(R.id.edSupProductInfo).text.toString().trim()

        // 单品信息  进货价/出货价/月销量
        productSalesAdapter.data.forEach {
            // Each row code writes to its own prefixed fields, for example a row ND2-9 with buy
            // price "3.5" sets `zm3_p_price` to "3.5". Prices go through `orEmptyText` but sales
            // counts are passed as they are, and a row with an unlisted code is skipped.
            when (it.type) {
                "ND2-11" -> {  //战马罐装(夏日柠檬)
                    siteContent.zm4_p_price = it.buyPrice.orEmptyText()
                    siteContent.zm4_s_price = it.salesPrice.orEmptyText()
                    siteContent.zm4_sales = it.salesNum
                }

                "ND1-1" -> {  //红牛原味
                    siteContent.hn_p_price = it.buyPrice.orEmptyText()
                    siteContent.hn_s_price = it.salesPrice.orEmptyText()
                    siteContent.hn_sales = it.salesNum
                }

                "ND1-2" -> {  //红牛强化
                    siteContent.hn2_p_price = it.buyPrice.orEmptyText()
                    siteContent.hn2_s_price = it.salesPrice.orEmptyText()
                    siteContent.hn2_sales = it.salesNum
                }

                "ND2-2" -> {  //战马瓶装
                    siteContent.zm2_p_price = it.buyPrice.orEmptyText()
                    siteContent.zm2_s_price = it.salesPrice.orEmptyText()
                    siteContent.zm2_sales = it.salesNum
                }

                "ND2-3" -> {  //战马罐装(原味)
                    siteContent.zm_p_price = it.buyPrice.orEmptyText()
                    siteContent.zm_s_price = it.salesPrice.orEmptyText()
                    siteContent.zm_sales = it.salesNum
                }

                "ND2-7" -> {  //战马罐装(菠萝西柚)
                    siteContent.zm5_p_price = it.buyPrice.orEmptyText()
                    siteContent.zm5_s_price = it.salesPrice.orEmptyText()
                    siteContent.zm5_sales = it.salesNum
                }

                "ND2-9" -> {  //战马罐装(春日白桃)
                    siteContent.zm3_p_price = it.buyPrice.orEmptyText()
                    siteContent.zm3_s_price = it.salesPrice.orEmptyText()
                    siteContent.zm3_sales = it.salesNum
                }
            }
        }

        // 店面供货量
        siteContent.purchase_quantity = findViewById<EditText>(R.id.edSignNum)
            .text.toString().trim().toIntOrNull()

        // 供货渠道
        siteContent.supply_channel = channelAdapter.data
            .filter { it.isSelect && it.id != null }
            .mapNotNull { it.id }
            .toMutableList()

        // sku 编号
        siteContent.product = productList

        //仓库大货龄库存
        inventoryAdapter.data.forEach {
            // Stock amount becomes `*_inventory` and the date becomes `*_production_date` under
            // the same code-to-prefix mapping as the prices, for example ND1-2 gives
            // `hn2_inventory`.
            when (it.type) {
                "ND2-11" -> {  //战马罐装(夏日柠檬)
                    siteContent.zm4_inventory = it.salesNum
                    siteContent.zm4_production_date = it.outDate
                }

                "ND1-1" -> {  //红牛原味
                    siteContent.hn_inventory = it.salesNum
                    siteContent.hn_production_date = it.outDate
                }

                "ND1-2" -> {  //红牛强化
                    siteContent.hn2_inventory = it.salesNum
                    siteContent.hn2_production_date = it.outDate
                }

                "ND2-2" -> {  //战马瓶装
                    siteContent.zm2_inventory = it.salesNum
                    siteContent.zm2_production_date = it.outDate
                }

                "ND2-3" -> {  //战马罐装(原味)
                    siteContent.zm_inventory = it.salesNum
                    siteContent.zm_production_date = it.outDate
                }

                "ND2-7" -> {  //战马罐装(菠萝西柚)
                    siteContent.zm5_inventory = it.salesNum
                    siteContent.zm5_production_date = it.outDate
                }

                "ND2-9" -> {  //战马罐装(春日白桃)
                    siteContent.zm3_inventory = it.salesNum
                    siteContent.zm3_production_date = it.outDate
                }
            }
        }

        // 竞品
        siteContent.competitor = competitorsAdapter.data

        //本次投放
        siteContent.release = launchTypeAdapter.data.filter {
            it.isSelect && it.id != null
        }.mapNotNull {
            it.id
        }.toMutableList()

        //访店确认
        siteContent.affirm = resultAdapter.data.filter {
            it.isSelect && it.id != null
        }.mapNotNull {
            it.id
        }.toMutableList()
        // The response comes back through `getMessageLiveData`, which closes the screen when the
        // code is "1".
        visitViewModel.submitSupAgentSite(siteContent)
    }

    /**
     * Starts the channel, purchaser and record requests without waiting between them, so their
     * responses can arrive in any order.
     */
    private fun loadData() {
        requestSiteDetail()
        visitViewModel.fetchSupAgentSiteContent(auditId)
    }

    /**
     * The purchaser list is requested only for a positive `sourceId`; otherwise the purchaser
     * popup stays empty.
     */
    private fun requestSiteDetail() {
        visitViewModel.fetchShopChannel(0)
        if (sourceId > 0) {
            visitViewModel.fetchSupPurchasers(sourceId)
        }
    }

    /**
     * Looks up a row's batch number. A null or empty number returns before any request. Result
     * code "1" copies the batch, branch and distributor into the row at `selectedIndex` and
     * rebuilds; code "0" blanks branch and distributor on rows with the same sku and shows the
     * message. Any other code does nothing.
     */
    fun queryProductByBatch(batchNumber: String?, skuNo: String?) {
        if (batchNumber.isNullOrEmpty()) {
            return
        }
        visitViewModel.queryProductInfo(ProductInfoBody(batchNumber))
        visitViewModel.getSupProduct().observe(this) { res ->
            if (res == null) {
                return@observe
            }
            if (res.code == "1") {  // 编号匹配，有结果
                res.data?.let { data ->
                    productList.forEachIndexed { index, productBean ->
                        if (selectedIndex == index) {
                            productBean.batch_number = data.batch_number
                            productBean.branch_name = data.branch_name
                            productBean.distributor = data.distributor
                        }
                    }
                    selectedIndex = null
                    addScantProductItems(productList)
                }
            } else if (res.code == "0") {  // 编号不匹配，无结果
                productList.forEachIndexed { index, productBean ->
                    if (productBean.sku == skuNo) {
                        // Uses the same index for the list and the container's children; this
                        // works because `addScantProductItems` adds one child per list item in
                        // list order.
                        findViewById<LinearLayout>(R.id.RVSkuList).getChildAt(index)?.run {
                            findViewById<TextView>(R.id.tvDepot).text = ""
                            productBean.branch_name = ""
                            findViewById<TextView>(R.id.tvDistributor).text = ""
                            productBean.distributor = ""
                        }
                    }
                }
                showShortToast(res.msg)
            }
        }
    }

    private fun updateLocalButtonText() {
        // The button reads "get location" while no address is stored and "re-fetch" once one
        // exists.
        if (siteContent.warehouse_address.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvLocalStart).text = "获取定位"
        } else {
            findViewById<TextView>(R.id.tvLocalStart).text = "重新获取"
        }
    }

    /**
     * Redraws one photo tile from the record and shows its delete button only when a URL is
     * present. Code 1 is the id photo, code 2 is the seal, and any other code does nothing.
     */
    private fun updatePhotoView(type: Int) {
        if (type == SIGN_PHOTO_TYPE) {
            loadUrlCropOrFit(
                siteContent.id_photo,
                findViewById(R.id.tvCollectPg),
                6,
                R.drawable.img_photo_big_true
            )
            findViewById<TextView>(R.id.tvDeleteInfo).visibility =
                if (!siteContent.id_photo.isNullOrEmpty()) View.VISIBLE else View.GONE
        } else if (type == SEAL_PHOTO_TYPE) {
            loadUrlCropOrFit(
                siteContent.seal_photo,
                findViewById(R.id.tvCollectPhone),
                6,
                R.drawable.img_photo_big_true
            )
            findViewById<TextView>(R.id.tvDeletePhoneInfo).visibility =
                if (!siteContent.seal_photo.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun onPhoneOptionClick() {
        PermissionRequests.requestCameraPermission(
            PermissionRationale(
                StringUtils.getString(R.string.permission_title_camera),
                StringUtils.getString(R.string.permission_camera)
            )
        ) {
            // Empties the picture cache folder before each capture, and the new photo is written
            // to that same folder.
            FileUtils.deleteFilesInDir(pictureCacheDir())
            // Opens the camera from the top activity, with a 3:2 crop and quality 60 for both the
            // crop and the compression.
            PictureSelector.create(ActivityUtils.getTopActivity())
                .openCamera(PictureMimeType.ofImage())
                .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                .selectionMode(1)
                .isPreviewImage(true)
                .isCamera(true)
                .isCompress(true)
                .isEnableCrop(true)
                .synOrAsy(true)
                .setOutputCameraPath(pictureCacheDir())
                .withAspectRatio(3, 2)
                .cutOutQuality(60)
                .compressQuality(60)
                .minimumCompressSize(1000)
                .imageEngine(ImageEngineProvider.create())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        val media = result?.firstOrNull() ?: return
                        // The compressed file is preferred, then the real path; if both are null
                        // the photo is dropped.
                        val path = media.compressPath ?: media.realPath ?: return
                        uploadSkuImage(Uri.fromFile(File(path)))
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    /**
     * Turns the URI into a file on the IO dispatcher, and a failed conversion returns quietly. The
     * recognition result is delivered through `getSupProductLiveData`.
     */
    private fun uploadSkuImage(uri: Uri) {
        lifecycleScope.launch(Dispatchers.IO) {
            val file = UriUtils.uri2File(uri) ?: return@launch
            visitViewModel.recognizeProduct(file)
        }
    }

    // A photo picked for the id or seal slot; the upload result is routed by pendingType.
    internal fun onPhotoPicked(uri: Uri) {
        // A URI that cannot be turned into a file is ignored, with no message.
        val file = UriUtils.uri2File(uri) ?: return
        storeViewModel.uploadSignImage(file.path)
    }

    private fun bindSiteContent(data: SupAgentSiteContent) {
        // Must be set first, because every section below reads it to choose between the editable
        // and read-only look.
        editable = data.edit_status == 1
        findViewById<LinearLayoutCompat>(R.id.LL_bottom_view).visibility =
            if (editable) View.VISIBLE else View.GONE
        if (!editable) {
            findViewById<HeaderBar>(R.id.hear_view).setTitle("通路实地检核记录")
        }

        findViewById<TextView>(R.id.tvLocalInfo).text = data.warehouse_address.orEmptyText()  // 仓库地址
        if (!editable) {
            findViewById<TextView>(R.id.tvLocalStart).visibility = View.GONE  // 隐藏按钮
        }
        // Only location, photos, signature and purchaser are copied here. Prices, stock, lists and
        // radio codes reach the record later, through the adapters, the radio listeners and
        // `submitForm`.
        siteContent.apply {
            warehouse_address = data.warehouse_address
            warehouse_address_lat = data.warehouse_address_lat
            warehouse_address_lng = data.warehouse_address_lng
        }
        updateLocalButtonText()
        siteContent.id_photo = data.id_photo
        siteContent.seal_photo = data.seal_photo
        siteContent.filing_signature = data.filing_signature

        // Read-only records use the "false" placeholder and never show delete buttons. Editable
        // records use the "true" placeholder and show each delete button only when its photo
        // exists.
        val holderRes = if (!editable) {
            findViewById<TextView>(R.id.tvDeleteInfo).visibility = View.GONE
            findViewById<TextView>(R.id.tvDeletePhoneInfo).visibility = View.GONE
            R.drawable.img_photo_big_false
        } else {
            findViewById<TextView>(R.id.tvDeleteInfo).visibility =
                if (data.id_photo.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tvDeletePhoneInfo).visibility =
                if (data.seal_photo.isNullOrEmpty()) View.GONE else View.VISIBLE
            R.drawable.img_photo_big_true
        }
        loadUrlCropOrFit(
            data.id_photo,
            findViewById(R.id.tvCollectPg),
            6,
            holderRes
        )
        loadUrlCropOrFit(
            data.seal_photo,
            findViewById(R.id.tvCollectPhone),
            6,
            holderRes
        )
        loadUrlCropOrFit(
            data.filing_signature,
            findViewById(R.id.ivSignInfo),
            1,
            com.haibin.calendarview.R.drawable.transparent,
            false
        )

        // 代表人
        siteContent.p_name = data.p_name
        siteContent.p_id = data.p_id
        findViewById<AppCompatTextView>(R.id.product_spinner_tip).text = data.p_name.orEmptyText()
        // When no purchaser is stored, the first one with `is_normal == 1` is used. If the
        // purchaser list has not arrived yet, this finds nothing, and the purchaser observer sets
        // the default when the list arrives.
        if (editable) {
            val agentInfo = purchaserList.firstOrNull { it.is_normal == 1 }
            if (data.p_name.isNullOrEmpty() && agentInfo != null) {
                findViewById<AppCompatTextView>(R.id.product_spinner_tip).text = agentInfo.p_name
                siteContent.p_name = agentInfo.p_name
                siteContent.p_id = agentInfo.p_id
            }
        } else {
            // Read-only records lose the dropdown look: the background becomes transparent, the
            // arrow is hidden and the hint is cleared.
            findViewById<ConstraintLayout>(R.id.CLAgneSpinner).background =
                AppCompatResources.getDrawable(
                    this@VisitSupAgentInfoActivity,
                    R.drawable.transparent
                )
            findViewById<ImageView>(R.id.img_pull_down_data).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.product_spinner_tip).hint = ""
        }

        // 发货单位/联系人/电话
        findViewById<EditText>(R.id.edSupProductInfo).setText(data.p_relation.orEmptyText())
        // The contact field is disabled in read-only mode; `submitForm` still reads its text.
        findViewById<EditText>(R.id.edSupProductInfo).isEnabled = editable
        if (!editable) {
            findViewById<EditText>(R.id.edSupProductInfo).background =
                AppCompatResources.getDrawable(
                    this@VisitSupAgentInfoActivity,
                    R.drawable.transparent
                )
            findViewById<EditText>(R.id.edSupProductInfo).hint = ""
        }

        // 单品信息  进货价/出货价/月销量
        productSalesAdapter.setEditable(editable)
        // Rebuilds the price rows from the record, using the reverse of the mapping in
        // `submitForm`; for example ND2-9 reads the `zm3_*` fields.
        val priceData = arrayListOf(
            ProductSalesBean("ND1-1", "红牛原味", data.hn_p_price, data.hn_s_price, data.hn_sales),
            ProductSalesBean("ND1-2", "红牛强化", data.hn2_p_price, data.hn2_s_price, data.hn2_sales),
            ProductSalesBean("ND2-3", "战马罐装\n(原味)", data.zm_p_price, data.zm_s_price, data.zm_sales),
            ProductSalesBean("ND2-11", "战马罐装\n(夏日柠檬)", data.zm4_p_price, data.zm4_s_price, data.zm4_sales),
            ProductSalesBean("ND2-7", "战马罐装\n(菠萝西柚)", data.zm5_p_price, data.zm5_s_price, data.zm5_sales),
            ProductSalesBean("ND2-9", "战马罐装\n(春日白桃)", data.zm3_p_price, data.zm3_s_price, data.zm3_sales),
            ProductSalesBean("ND2-2", "战马瓶装", data.zm2_p_price, data.zm2_s_price, data.zm2_sales),
        )
        productSalesAdapter.setList(priceData)

        // 店面供货量
        findViewById<EditText>(R.id.edSignNum).setText(data.purchase_quantity.toTextOrEmpty())
        findViewById<EditText>(R.id.edSignNum).isEnabled = editable
        if (!editable) {
            findViewById<EditText>(R.id.edSignNum).background =
                AppCompatResources.getDrawable(
                    this@VisitSupAgentInfoActivity,
                    R.drawable.transparent
                )
        }

        // 供货渠道
        channelAdapter.setEditable(editable)
        val supply_channel = data.supply_channel
        // When the record lists channels, the rows already in the adapter are re-checked by id. An
        // empty or null list leaves the current checks as they are.
        if (!supply_channel.isNullOrEmpty()) {
            channelAdapter.data.forEach {
                it.isSelect = supply_channel.any { supply -> supply == it.id }
            }
            channelAdapter.notifyDataSetChanged()
        }

        // sku 编号
        findViewById<TextView>(R.id.tvAddOption).visibility = if (editable) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvPhoneOption).visibility = if (editable)
            View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvScantOption).visibility = if (editable)
            View.VISIBLE else View.GONE
        // Replaces the rows with a copy of the loaded product list, so later edits change
        // `productList` and not the response's list object.
        productList.clear()
        productList.addAll(ArrayList(data.product.orEmpty()))
        addScantProductItems(productList)

        //仓库大货龄库存
        val inventoryData = arrayListOf(
            ProductInventoryBean("ND1-1", "红牛原味", data.hn_inventory, data.hn_production_date),
            ProductInventoryBean("ND1-2", "红牛强化", data.hn2_inventory, data.hn2_production_date),
            ProductInventoryBean("ND2-3", "战马罐装(原味)", data.zm_inventory, data.zm_production_date),
            ProductInventoryBean("ND2-11", "战马罐装\n(夏日柠檬)", data.zm4_inventory, data.zm4_production_date),
            ProductInventoryBean("ND2-7", "战马罐装\n(菠萝西柚)", data.zm5_inventory, data.zm5_production_date),
            ProductInventoryBean("ND2-9", "战马罐装\n(春日白桃)", data.zm3_inventory, data.zm3_production_date),
            ProductInventoryBean("ND2-2", "战马瓶装", data.zm2_inventory, data.zm2_production_date)
        )
        inventoryAdapter.setList(inventoryData)
        inventoryAdapter.setEditable(editable) // 设置编辑状态。

        // 竞品
        data.competitor?.forEach {
            if (it.product_name == getProductName("ND3-G")) {
                it.sku = "ND3-G"
            } else if (it.product_name == getProductName("ND3-X")) {
                it.sku = "ND3-X"
            } else if (it.product_name == getProductName("ND3-H")) {
                it.sku = "ND3-H"
            }
        }
        competitorsAdapter.setList(data.competitor)
        competitorsAdapter.setEditable(editable)
        // The competitor add button shows only for editable records.
        findViewById<TextView>(R.id.tvAddOptionComp).visibility = if (editable) View.VISIBLE else View.GONE


        // 支付凭证  选择
        when (data.paying_voucher) {
            1 -> findViewById<RadioGroup>(R.id.radioGroup).check(R.id.radioLine)
            2 -> findViewById<RadioGroup>(R.id.radioGroup).check(R.id.radioLineHave)
            3 -> findViewById<RadioGroup>(R.id.radioGroup).check(R.id.radioLineOff)
        }
        // Read-only: every child of the group is disabled and each button gets the non-clickable
        // drawable.
        if (!editable) {
            val rgPayVoucher = findViewById<RadioGroup>(R.id.radioGroup)
            for (i in 0 until rgPayVoucher.childCount) {
                val rb = rgPayVoucher.getChildAt(i)
                rb.isEnabled = false  // 禁用 RadioButton
            }
            findViewById<MaterialRadioButton>(R.id.radioLine).setButtonDrawable(R.drawable.noclick_03)
            findViewById<MaterialRadioButton>(R.id.radioLineHave).setButtonDrawable(R.drawable.noclick_03)
            findViewById<MaterialRadioButton>(R.id.radioLineOff).setButtonDrawable(R.drawable.noclick_03)
        }

        // 有无代垫账目  选择
        when (data.handled_items) {
            1 -> findViewById<RadioGroup>(R.id.radioGroupLendMoney).check(R.id.radioYMoney)
            2 -> findViewById<RadioGroup>(R.id.radioGroupLendMoney).check(R.id.radioNMoney)
        }
        if (!editable) {
            val rgMoney = findViewById<RadioGroup>(R.id.radioGroupLendMoney)
            for (i in 0 until rgMoney.childCount) {
                val rb = rgMoney.getChildAt(i)
                rb.isEnabled = false  // 禁用 RadioButton
            }
            findViewById<MaterialRadioButton>(R.id.radioYMoney).setButtonDrawable(R.drawable.noclick_03)
            findViewById<MaterialRadioButton>(R.id.radioNMoney).setButtonDrawable(R.drawable.noclick_03)
        }

        // 有无欠货账目  选择
        when (data.handled_goods) {
            1 -> findViewById<RadioGroup>(R.id.radioGroupOwingGoods).check(R.id.radioYGoods)
            2 -> findViewById<RadioGroup>(R.id.radioGroupOwingGoods).check(R.id.radioNGoods)
        }
        if (!editable) {
            val rgGoods = findViewById<RadioGroup>(R.id.radioGroupOwingGoods)
            for (i in 0 until rgGoods.childCount) {
                val rb = rgGoods.getChildAt(i)
                rb.isEnabled = false  // 禁用 RadioButton
            }
            findViewById<MaterialRadioButton>(R.id.radioYGoods).setButtonDrawable(R.drawable.noclick_03)
            findViewById<MaterialRadioButton>(R.id.radioNGoods).setButtonDrawable(R.drawable.noclick_03)
        }

        // 实际奖励  选择
        when (data.actual_receipt) {
            1 -> findViewById<RadioGroup>(R.id.radioGroupReward).check(R.id.radioRewardAll)
            2 -> findViewById<RadioGroup>(R.id.radioGroupReward).check(R.id.radioRewardPart)
            3 -> findViewById<RadioGroup>(R.id.radioGroupReward).check(R.id.radioRewardNot)
        }
        if (!editable) {
            val rgReward = findViewById<RadioGroup>(R.id.radioGroupReward)
            for (i in 0 until rgReward.childCount) {
                val rb = rgReward.getChildAt(i)
                rb.isEnabled = false  // 禁用 RadioButton
            }
            findViewById<MaterialRadioButton>(R.id.radioRewardAll).setButtonDrawable(R.drawable.noclick_03)
            findViewById<MaterialRadioButton>(R.id.radioRewardPart).setButtonDrawable(R.drawable.noclick_03)
            findViewById<MaterialRadioButton>(R.id.radioRewardNot).setButtonDrawable(R.drawable.noclick_03)
        }

        // 有无返利对冲  选择
        when (data.reconciliation) {
            1 -> findViewById<RadioGroup>(R.id.radioGroupReconciliation).check(R.id.radioYReconciliation)
            2 -> findViewById<RadioGroup>(R.id.radioGroupReconciliation).check(R.id.radioNReconciliation)
            3 -> findViewById<RadioGroup>(R.id.radioGroupReconciliation).check(R.id.radioWReconciliation)
        }
        if (!editable) {
            val rgHedging = findViewById<RadioGroup>(R.id.radioGroupReconciliation)
            for (i in 0 until rgHedging.childCount) {
                val rb = rgHedging.getChildAt(i)
                rb.isEnabled = false  // 禁用 RadioButton
            }
            findViewById<MaterialRadioButton>(R.id.radioYReconciliation)
                .setButtonDrawable(R.drawable.noclick_03)
            findViewById<MaterialRadioButton>(R.id.radioNReconciliation)
                .setButtonDrawable(R.drawable.noclick_03)
            findViewById<MaterialRadioButton>(R.id.radioWReconciliation)
                .setButtonDrawable(R.drawable.noclick_03)
        }

        // 推广活动  选择
        when (data.promotion) {
            1 -> findViewById<RadioGroup>(R.id.radioGroupShare).check(R.id.radioShareY)
            2 -> findViewById<RadioGroup>(R.id.radioGroupShare).check(R.id.radioShareN)
        }
        if (!editable) {
            val rgShare = findViewById<RadioGroup>(R.id.radioGroupShare)
            for (i in 0 until rgShare.childCount) {
                val rb = rgShare.getChildAt(i)
                rb.isEnabled = false  // 禁用 RadioButton
            }
            findViewById<MaterialRadioButton>(R.id.radioShareY).setButtonDrawable(R.drawable.noclick_03)
            findViewById<MaterialRadioButton>(R.id.radioShareN).setButtonDrawable(R.drawable.noclick_03)
        }

        // 本次投放  选择
        launchTypeAdapter.setEditable(editable)
        val launchTypeData = arrayListOf(
            ShopChannelInfo(
                1,
                "价格签/冰箱贴/冰箱条/摇摇卡/爆炸贴等冰箱相关物料",
                data.release?.contains(1) ?: false
            ),
            ShopChannelInfo(
                2,
                "海报/围挡/KT板/背胶等店面低层布建",
                data.release?.contains(2) ?: false
            ),
            ShopChannelInfo(3, "店招等店面高层布建", data.release?.contains(3) ?: false),
            ShopChannelInfo(
                4,
                "透明、无纺布手提袋/太阳伞/吸管桶等促进物",
                data.release?.contains(4) ?: false
            ),
            ShopChannelInfo(5, "无生动化", data.release?.contains(5) ?: false)
        )
        launchTypeAdapter.setList(launchTypeData)

        // 访店确认  选择
        resultAdapter.setEditable(editable)
        // Same rebuild for the visit checks from `affirm`; a null list leaves all four unchecked.
        val resultData = arrayListOf(
            ShopChannelInfo(1, "堆箱位置合格", data.affirm?.contains(1) ?: false),
            ShopChannelInfo(2, "堆箱位置不合格", data.affirm?.contains(2) ?: false),
            ShopChannelInfo(3, "堆箱数量合格", data.affirm?.contains(3) ?: false),
            ShopChannelInfo(4, "堆箱数量不合格", data.affirm?.contains(4) ?: false)
        )
        resultAdapter.setList(resultData)


        onFormChanged() // 根据返回的数据，更新页面按钮的状态。
    }

    private fun onFormChanged() {
    }

    /**
     * Stock rows: amount and date per product code, with the same spanned titles as the price
     * rows.
     */
    class ProductInventoryAdapter : BaseQuickAdapter<ProductInventoryBean, BaseViewHolder>(R.layout.item_visit_inventory_child) {
        private var editable = true
        override fun convert(holder: BaseViewHolder, item: ProductInventoryBean) {
            when (item.type) {
                "ND2-11" -> {  //战马罐装(夏日柠檬)
                    SpanUtils.with(holder.getView<TextView>(R.id.tvProductTitle))
                        .append(StringUtils.getString(R.string.war_horse_wrap))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.common_text_color2))
                        .append("\n(夏日柠檬)")
                        .setFontSize(11, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_hint_color))
                        .create()
                }

                "ND2-3" -> {  //战马罐装(原味)
                    SpanUtils.with(holder.getView<TextView>(R.id.tvProductTitle))
                        .append(StringUtils.getString(R.string.war_horse_wrap))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.common_text_color2))
                        .append("\n(原味)")
                        .setFontSize(11, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_hint_color))
                        .create()
                }

                "ND2-7" -> {  //战马罐装(菠萝西柚)
                    SpanUtils.with(holder.getView<TextView>(R.id.tvProductTitle))
                        .append(StringUtils.getString(R.string.war_horse_wrap))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.common_text_color2))
                        .append("\n(菠萝西柚)")
                        .setFontSize(11, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_hint_color))
                        .create()
                }

                "ND2-9" -> {  //战马罐装(春日白桃)
                    SpanUtils.with(holder.getView<TextView>(R.id.tvProductTitle))
                        .append(StringUtils.getString(R.string.war_horse_wrap))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.common_text_color2))
                        .append("\n(春日白桃)")
                        .setFontSize(11, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_hint_color))
                        .create()
                }

                else -> {
                    holder.setText(R.id.tvProductTitle, item.typeName.orEmptyText())
                }

            }

            // The amount is an `Int` shown as text.
            holder.setText(R.id.edInventoryBox, item.salesNum.toTextOrEmpty())
                .setText(R.id.edInventoryDate, item.outDate.orEmptyText())

            // Edits are parsed as whole numbers: "12" gives 12, while "" or "abc" gives null.
            bindFormattedInput(holder, R.id.edInventoryBox, item.salesNum.toTextOrEmpty()) { value ->
                item.salesNum = value?.toIntOrNull()
            }
            // Binds the date field with the "yyyy-MM-dd" pattern and writes the result back into
            // `outDate`.
            bindFormattedInput(holder, R.id.edInventoryDate, item.outDate, "yyyy-MM-dd", true) { value ->
                item.outDate = value
            }

            // Read-only rows are disabled, show formatted or dash text, and lose their input
            // backgrounds.
            if (!editable) {
                holder.setEnabled(R.id.edInventoryBox, false)
                    .setEnabled(R.id.edInventoryDate, false)
                    .setText(R.id.edInventoryBox, formatOrDash(item.salesNum.toTextOrEmpty(), editable))
                    .setText(R.id.edInventoryDate, formatOrDash(item.outDate.orEmptyText(), editable))
                    .setBackgroundResource(R.id.edInventoryBox, com.haibin.calendarview.R.drawable.transparent)
                    .setBackgroundResource(R.id.edInventoryDate, com.haibin.calendarview.R.drawable.transparent)
            }
        }

        /**
         * Only stores the flag; rows already drawn keep their look until they are bound again.
         */
        fun setEditable(editable: Boolean) {
            this.editable = editable
        }
    }

    /**
     * Competitor rows with a quantity input and a delete button registered for child clicks.
     */
    class CompetitorAdapter : BaseQuickAdapter<CompetitorBean, BaseViewHolder>(R.layout.item_sku_child) {

        private var editable = true
        init {
            addChildClickViewIds(R.id.LLDeleteOption)
        }
        override fun convert(holder: BaseViewHolder, item: CompetitorBean) {
            holder.setText(R.id.tvProductSku, item.product_name.orEmptyText())
                .setText(R.id.tvProductNum, item.num.toTextOrEmpty())

            // 竞品数量
            bindFormattedInput(holder, R.id.tvProductNum, item.num.toTextOrEmpty()) { value ->
                item.num = value?.toIntOrNull()
            }
            // Read-only rows hide the delete button, so `onRemoveItemClick` cannot be reached from
            // them.
            if (!editable) {
                holder.setEnabled(R.id.tvProductNum, false)
                    .setGone(R.id.LLDeleteOption, true)
                    .setBackgroundResource(R.id.tvProductNum, R.drawable.transparent)
                    .setText(R.id.tvProductNum, formatOrDash(item.num.toTextOrEmpty(), editable))
            }
        }

        fun setEditable(editable: Boolean) {
            this.editable = editable
        }
    }


    /**
     * Checklist rows. The two modes use different check images, so checked and unchecked look
     * different in editable and read-only records.
     */
    class ShopChannelAdapter : BaseQuickAdapter<ShopChannelInfo, BaseViewHolder>(R.layout.item_recy_multi_checkbox) {
        private var editable = true
        override fun convert(holder: BaseViewHolder, item: ShopChannelInfo) {
            if (!editable) {
                if (item.isSelect) {
                    holder.setImageResource(R.id.image_check_view, R.drawable.has_bg_true)
                } else {
                    holder.setImageResource(R.id.image_check_view, R.drawable.has_bg_false)
                }
            } else {
                if (item.isSelect) {
                    holder.setImageResource(R.id.image_check_view, R.drawable.noclick_true)
                } else {
                    holder.setImageResource(R.id.image_check_view, R.drawable.noclick_01)
                }
            }
            holder.setText(R.id.mTitleList, item.name.orEmptyText())
        }

        /**
         * Only stores the flag; callers redraw through `setList` or `notifyDataSetChanged`.
         */
        fun setEditable(editable: Boolean) {
            this.editable = editable
        }
    }

    /**
     * Must run before `initView`, because the section binders attach these lateinit adapters.
     */
    private fun initAdapters() {
        productSalesAdapter = ProductSalesAdapter()
        channelAdapter = ShopChannelAdapter()
        inventoryAdapter = ProductInventoryAdapter()
        competitorsAdapter = CompetitorAdapter()
        launchTypeAdapter = ShopChannelAdapter()
        resultAdapter = ShopChannelAdapter()
        mAgentInfoAdapter = PurchaserAdapter()
    }

    /**
     * Missing extras leave both ids at 0; the record is still requested with audit id 0, but
     * purchasers are not fetched.
     */
    private fun readIntentExtras() {
        intent.extras?.apply {
            sourceId = getInt("_key_sid", 0)
            auditId = getInt("audit_id", 0)
        }
    }

    /**
     * Channel taps go to `onChannelItemClick`, which toggles the tapped row.
     */
    private fun initChannelView() {
        findViewById<RecyclerView>(R.id.RVChannelView).adapter = channelAdapter
        channelAdapter.setOnItemClickListener { adapter, view, position ->
            onChannelItemClick(adapter, view, position)
        }
    }

    /**
     * Toggles one channel row and redraws the list; read-only records ignore taps.
     */
    private fun onChannelItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!editable) {
            return
        }
        val item = adapter.data[position] as ShopChannelInfo
        item.isSelect = !item.isSelect
        channelAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suppiller_agent_detail)
        // Registered before the map screen can be opened, so the address event has a receiver.
        EventBus.getDefault().register(this)
        setupActivity(this)

        // The order matters: ids first, then adapters, then view binding, then observers, and the
        // loads last, so every response finds an observer.
        readIntentExtras()
        initAdapters()
        initView()
        initObserver()
        loadData()
    }

    override fun onDestroy() {
        // Unregistered before the parent teardown, ending EventBus delivery to this activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initObserver() {

        // Replaces the channel rows with the server's list, taking each row's checked state from
        // the returned items.
        visitViewModel.shopChannelResult.observe(this) { wrap ->
            if (wrap == null) {
                return@observe
            }
            wrap.data?.let { data ->
                channelAdapter.setList(data.list)
            }
        }
        // Code "1" closes the screen; any non-empty message is shown as a toast whether or not the
        // screen closes.
        visitViewModel.getMessageLiveData().observe(this) { wrap ->
            getLoading()?.dismiss()
            if (wrap == null) {
                return@observe
            }
            if (wrap.code == "1") {
                finish()
            }
            if (!wrap.msg.isNullOrEmpty()) {
                ToastUtils.showLong(wrap.msg)
            }
        }
        // The uploaded URL goes to whichever slot `pendingType` names; then that slot's tile and
        // delete button are redrawn.
        storeViewModel.getStoreInfoEvent().observe(this) { reset ->
            getLoading()?.dismiss()
            if (reset == null) {
                return@observe
            }
            if (pendingType == SIGN_PHOTO_TYPE) {
                siteContent.id_photo = reset.signs_url.orEmptyText()
            } else if (pendingType == SEAL_PHOTO_TYPE) {
                siteContent.seal_photo = reset.signs_url.orEmptyText()
            }
            updatePhotoView(pendingType)
        }
        // 签名图片回传
        LiveDataBusHelper.observeKey(
            this, "event_bus_signature_type_02", String::class.java, Observer<String> { value ->
                loadUrlCropOrFit(
                    value,
                    findViewById(R.id.ivSignInfo),
                    1,
                    com.haibin.calendarview.R.drawable.transparent,
                    false
                )
                // The signature URL is stored after display, so `submitForm` sends the latest
                // signature.
                siteContent.filing_signature = value
            }
        )
        // Every purchaser marked `is_normal == 1` is written into the record in turn, so with
        // several marked the last one wins. If this arrives after `bindSiteContent`, it replaces
        // the loaded purchaser.
        visitViewModel.getSupPurchasers().observe(this) { wrap ->
            getLoading()?.dismiss()
            if (wrap == null) {
                return@observe
            }
            wrap.data?.let { purchasers ->
                for (pur in purchasers) {
                    if (pur.is_normal == 1) {
                        siteContent.p_id = pur.p_id
                        siteContent.p_name = pur.p_name
                        findViewById<AppCompatTextView>(R.id.product_spinner_tip).text =
                            pur.p_name.orEmptyText()
                    }
                }
                purchaserList.addAll(purchasers)
            }
        }
        visitViewModel.siteContentResult.observe(this) { wrap ->
            getLoading()?.dismiss()
            if (wrap == null) {
                return@observe
            }
            // The record is bound only when the response carries data; a null payload just
            // dismisses the loading indicator.
            wrap.data?.let { data ->
                bindSiteContent(data)
            }
        }
        visitViewModel.getSupProductLiveData().observe(this) { wrap ->
            getLoading()?.dismiss()
            if (wrap == null) {
                return@observe
            }
            // Matches by `sku_no`. An existing row gets the recognised batch details and the list
            // is rebuilt; otherwise the result becomes a new row with `sku` set from `sku_no`. The
            // message is shown in both cases.
            wrap.data?.let { data ->
                val existingSku = productList.find {
                    it.sku == data.sku_no
                }
                if (existingSku != null) {
                    productList.forEach {
                        if (it.sku == data.sku_no) {
                            existingSku.product_date = data.product_date
                            existingSku.batch_number = data.batch_number
                            existingSku.sku = data.sku_no
                            existingSku.branch_name = data.branch_name
                            existingSku.distributor = data.distributor
                        }
                    }
                    addScantProductItems(productList)
                } else {
                    data.sku = data.sku_no
                    addProduct(data)
                }
            }
            showShortToast(wrap.msg)
        }

        // The scanner posts on a key equal to the `OverseerSku` class name, so both sides must use
        // the same class.
        val shortName = OverseerSku::class.java.name
        LiveDataBusHelper.observeKey(
            this, shortName, OverseerSku::class.java, Observer<OverseerSku> { event ->
                val existingSku = productList.find {
                    it.sku == event.sku_no
                }
                // A scan of an existing sku updates every row with that sku but leaves its
                // inventory as it was. A new sku becomes a row whose `purchased_inventory` is
                // taken from the scan.
                if (existingSku != null) {
                    productList.forEach {
                        if (it.sku == event.sku_no) {
                            it.product_date = event.product_date
                            it.batch_number = event.batch_number
                            it.sku = event.sku_no
                            it.sku_no = event.sku_no
                            it.branch_name = event.branch_name
                            it.distributor = event.distributor
                        }
                    }
                    addScantProductItems(productList)
                } else {
                    val bean = SupProductBean(
                        sku = event.sku_no,
                        sku_no = event.sku_no,
                        batch_number = event.batch_number,
                        product_date = event.product_date,
                        purchased_inventory = event.inventory,
                        spu = null, site_inventory = null, transit_inventory = null,
                        branch_name = event.branch_name,
                        distributor = event.distributor
                    )
                    addProduct(bean)
                }
            }
        )
        // Works on a copy of the list: in the first row whose sku equals `sku_no`, the first image
        // with the matching id is removed, the row is replaced with a copy holding the shorter
        // image list, and all rows are rebuilt.
        visitViewModel.getDeleteImgEvent().observe(this) { overseer ->
            getLoading()?.dismiss()
            if (overseer == null) {
                return@observe
            }
            val totalList = productList.toMutableList()
            val iterator = totalList.listIterator()
            while (iterator.hasNext()) {
                val element = iterator.next()
                if (element.sku == overseer.sku_no) {
                    // 只移除第一张匹配的图片
                    val imgList = element.image_list.orEmpty().toMutableList()
                    val imgIterator = imgList.listIterator()
                    while (imgIterator.hasNext()) {
                        if (imgIterator.next().id == overseer.image_id) {
                            imgIterator.remove()
                            break
                        }
                    }
                    // The row is replaced by a copy instead of changed, so it must be written back
                    // through the iterator into the copied list.
                    iterator.set(element.copy(image_list = imgList))
                    break
                }
            }
            productList = totalList
            addScantProductItems(productList)
        }
        // Adds the new image to the first row with the same sku. If no row matches, the copy is
        // unchanged but still replaces `productList`, and the rows are rebuilt.
        visitViewModel.getSkuImageEvent().observe(this) { image ->
            if (image == null) {
                return@observe
            }
            val totalList = productList.toMutableList()
            LogUtils.d("VisitSupAgentInfoActivity=>initObserver: totalList = ${GsonUtils.toJson(totalList)}")
            val iterator = totalList.listIterator()
            while (iterator.hasNext()) {
                val element = iterator.next()
                if (element.sku == image.sku) {
                    val imgList = element.image_list.orEmpty().toMutableList()
                    imgList.add(image)
                    iterator.set(element.copy(image_list = imgList))
                    break
                }
            }
            productList = totalList
            addScantProductItems(productList)
        }
    }

    /**
     * Rebuilds every sku row from scratch. Each row's listeners capture that row's item and index,
     * and field edits write straight into the item object.
     */
    private fun addScantProductItems(list: List<SupProductBean>) {
        findViewById<LinearLayout>(R.id.RVSkuList).apply {
            removeAllViews()  // 先清空旧的视图
        }
        // 遍历数据，逐个添加自定义项
        list.forEachIndexed { idx, item ->
            val itemView =
                ViewUtils.layoutId2View(R.layout.item_sku_layout)
            itemView.findViewById<TextView>(R.id.tvProductSku).text = item.sku.toSkuName()

            val tvDepot = itemView.findViewById<TextView>(R.id.tvDepot)
            tvDepot.text = item.branch_name.orEmptyText()
            val tvDistributor = itemView.findViewById<TextView>(R.id.tvDistributor)
            tvDistributor.text = item.distributor.orEmptyText()
            tvDistributor.bindRxClick {
                if (!item.distributor.isNullOrEmpty()) {
                    ToastUtils.showLong(item.distributor)
                }
            }

            // 批次号
            val edBatchNum = itemView.findViewById<EditText>(R.id.edBatchNum)
            edBatchNum.setText(item.batch_number.orEmptyText())
            // Clearing the batch blanks the branch and distributor labels; any other value records
            // this row's index and starts the batch lookup for it.
            bindFormattedInput(edBatchNum) { value ->
                item.batch_number = value
                if (value.isNullOrEmpty()) {
                    tvDepot.text = ""
                    tvDistributor.text = ""
                } else {
                    selectedIndex = idx
                    queryProductByBatch(value, item.sku)
                }
            }
            if (!editable) {
                edBatchNum.isEnabled = false
                edBatchNum.setBackgroundResource(R.drawable.transparent)
            }

            // 生产日期
            val edProductDate = itemView.findViewById<EditText>(R.id.edProductSku)
            edProductDate.setText(item.product_date.orEmptyText())
            if (!editable) {
                edProductDate.isEnabled = false
                edProductDate.setBackgroundResource(R.drawable.transparent)
            }
            // Binds the production date with a null second argument and `true`, and writes the
            // result back into `product_date`.
            bindFormattedInput(edProductDate, null, true) { value ->
                item.product_date = value
            }

            // 入库数
            val edSkuNum = itemView.findViewById<EditText>(R.id.edSkuNum)
            edSkuNum.setText(item.purchased_inventory.toTextOrEmpty())
            // Stock counts are parsed as whole numbers, so non-numeric text is stored as null.
            bindFormattedInput(edSkuNum) { value ->
                item.purchased_inventory = value?.toIntOrNull()
            }
            if (!editable) {
                edSkuNum.isEnabled = false
                edSkuNum.setBackgroundResource(R.drawable.transparent)
            }

            val edInventoryNum = itemView.findViewById<EditText>(R.id.edInventoryNum)
            edInventoryNum.setText(item.site_inventory.toTextOrEmpty())
            bindFormattedInput(edInventoryNum) { value ->
                item.site_inventory = value?.toIntOrNull()
            }
            if (!editable) {
                edInventoryNum.isEnabled = false
                edInventoryNum.setBackgroundResource(R.drawable.transparent)
            }

            val edRoadNum = itemView.findViewById<EditText>(R.id.edRoadNum)
            edRoadNum.setText(item.transit_inventory.toTextOrEmpty())
            bindFormattedInput(edRoadNum) { value ->
                item.transit_inventory = value?.toIntOrNull()
            }
            if (!editable) {
                edRoadNum.isEnabled = false
                edRoadNum.setBackgroundResource(R.drawable.transparent)
            }

            // 删除
            val ivDeleteSku = itemView.findViewById<ImageView>(R.id.LLDeleteOption)
            // Removes the first element equal to this item and detaches only this row's view,
            // without rebuilding the other rows.
            ivDeleteSku.bindRxClick {
                productList.remove(item)
                findViewById<LinearLayout>(R.id.RVSkuList).removeView(itemView)
            }
            if (!editable) {
                ivDeleteSku.visibility = View.GONE
            }

            val container = itemView.findViewById<PhotoAdapterComposeLayout>(R.id.listContainer)
            // Builds one tile per stored image; null URLs become empty strings, and deletion is
            // allowed only in editable records.
            val supVisitItem = item.image_list.orEmpty().map { image ->
                VisitItem(
                    id = image.id,
                    img_url = image.img_url ?: "",
                    thumb_url = image.thumb_url ?: "",
                    delEnable = editable,
                    alias = image.sku,
                    auditID = auditId
                )
            }.toMutableList()
            // An add tile is added only for editable records with fewer than 5 images: 3 images
            // give 4 tiles, while 5 images give no add tile.
            if (editable && supVisitItem.size < 5) {
                supVisitItem.add(VisitItem(
                    defData = true,
                ))
            }
            // A long press opens a large preview that is passed the image URL, address, creation
            // time and the `UNKNOWN` status ordinal.
            container.setItems(supVisitItem)
                .setItemLongClickListener { value ->
                    ShopDisplayBigPicDialog().apply {
                        arguments = Bundle().apply {
                            putString("icon_url", value.img_url)
                            putString("address", value.address)
                            putString("create_date", value.create_time)
                            putInt("state", Status.UNKNOWN.ordinal)
                        }
                    }.show(
                        this@VisitSupAgentInfoActivity.supportFragmentManager,
                        this@VisitSupAgentInfoActivity.javaClass.simpleName
                    )

                }.setAddClickListener {
                    // The add tile has the view model take and upload a photo for this sku and audit. The
                    // result comes back through getSkuImageEvent.
                    visitViewModel.uploadListImgSupervisionBySku(item.sku, auditId)
                }.setItemClickListener {
                    // A tap offers to delete the image by audit id, image id and sku; the outcome
                    // arrives through `getDeleteImgEvent`.
                    DelSkuImageDialog().create(
                        this,
                        DeleteListImgParOverseer(it.auditID, it.id, it.alias)
                    ) { par ->
                        visitViewModel.deleteImages(par)
                    }.showDialog()

                }
            // Children are appended in list order, which keeps container child indexes equal to
            // `productList` indexes.
            findViewById<LinearLayout>(R.id.RVSkuList).addView(itemView)
        }
    }

    /**
     * Appends and redraws every row, so each row's captured index stays in line with the list.
     */
    internal fun addProduct(item: SupProductBean) {
        productList.add(item)
        addScantProductItems(productList)
    }
}
