/*
 * Lets a user edit a store's customer record, or approve or reject it when the user type from
 * PrefsCache is 7. The record arrives as a parcelable extra, is copied into the activity's fields
 * and views, and initView then locks or unlocks controls from those fields. bindViewEvents
 * attaches the click handlers and the observers for the three ViewModels; submit results from
 * PromotionModule close the screen when their code is "1". Picked or captured photos are uploaded
 * through EditStoreInfoViewModel, and the returned URL feeds the update request. Map picks arrive
 * as EventBus events between register in onCreate and unregister in onDestroy.
 */
package com.valtaza.agent.activity.kpi

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.newStore.modle.EditStoreInfoViewModel
import com.valtaza.agent.adapter.MustSellBrandAdapter
import com.valtaza.agent.api.data.CustomerInfoBean
import com.valtaza.agent.api.data.HotRegList
import com.valtaza.agent.api.data.HotRegionBean
import com.valtaza.agent.api.data.SFAChannelBean
import com.valtaza.agent.api.data.SFAChannelList
import com.valtaza.agent.api.data.UpdateShopInfoBean
import com.valtaza.agent.api.data.UpdateShopInfoRequest
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.dialog.SelectPhotoDialog
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.network.ResponWrap
import app.clipboard.GlideImageLoader
import kotlinx.android.synthetic.main.activity_customer_info_edit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.adapter.click.DebounceItemClickListener
import map.address.MapAddressEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionRationale
import app.util.CommonUtils
import app.util.ImageEngineProvider
import app.util.compressUri
import app.util.requestCameraPermission

class CustomerInfoEditActivity : BaseExtendActivity() {

    /**
     * Stores the record under "customer_info", the same key loadCustomerInfoFromIntent reads. With
     * null data the extras stay empty, customerInfo stays null, and both filling the views and
     * building an update request do nothing.
     */
    companion object Launcher {
        fun start(context: Context, data: CustomerInfoBean?) {
            val intent = Intent(context, CustomerInfoEditActivity::class.java)
            val bundle = Bundle()
            data?.let { bundle.putParcelable("customer_info", it) }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var promotionModule: PromotionModule
    private lateinit var storeInfoViewModel: EditStoreInfoViewModel
    private lateinit var visitViewModel: VisitViewModel
    private var customerInfo: CustomerInfoBean? = null
    private lateinit var mustSellBrandAdapter: MustSellBrandAdapter

    /**
     * Zero means "not chosen"; buildUpdateRequest turns each zero id into null rather than sending
     * 0.
     */
    private var marketingAreaId: Int = 0
    private var channelId: Int = 0
    private var channel2Id: Int = 0
    private var channel3Id: Int = 0
    /**
     * Values 1 to 4 select tv_store_bt_1 to tv_store_bt_4 through setStoreTabState and
     * updateTabSelection.
     */
    private var shopType: Int = 1
    private var grade: Int = 1
    /**
     * feeStatus and cashStatus are taken from the record only when store_type is 0; otherwise the
     * defaults of 1 remain.
     */
    private var feeStatus = 1
    private var cashStatus = 1
    /**
     * Stays empty until an upload's signs_url comes back; while empty, the request reuses the
     * record's existing shop_pic.
     */
    private var shopPicPath: String = ""
    /**
     * Coordinates are kept as strings, filled from the record and replaced by any MapAddressEvent.
     */
    private var latitude = "0.00"
    private var longitude = "0.00"
    /**
     * Gates the preselection of the stored marketing area in bindRegionSpinner.
     */
    private var selectionPending = true
    /**
     * 1 means the "Y" business radio and 0 the "N" one, as set by bindBusinessRadioListener and
     * read by restoreRadioStates.
     */
    private var openStatus = 1
    private var popWindow: CommonPopWindow? = null
    /**
     * Filled by the channel observer; an empty or null list makes the channel popup show a no-data
     * toast instead.
     */
    private var channelList: List<SFAChannelList>? = null
    private var newOpenStatus: Int? = null
    /**
     * A value of 1 shows the examine label, locks the business radios and blocks the channel
     * popup.
     */
    private var openCheckStatus: Int = 0
    private var checkStatus2: Int? = null

    /**
     * Registered as a field initializer so it exists before the activity starts. Only RESULT_OK
     * with a non-null content URI reaches loadPickedImage; cancelling does nothing.
     */
    private val photoPickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.data?.let { uri -> loadPickedImage(uri) }
        }
    }
    /**
     * Read once when the activity is constructed; 7 selects review mode and 0, 4 and 5 allow
     * submitting edits.
     */
    private var pageMode = PrefsCache.getUserType()
    /**
     * When neither state nor checkStatus2 is 1, leaves the controls editable: label hidden, grey
     * bordered spinner, arrow shown. Otherwise the radios are disabled and marked by cash. For
     * example, state 0, checkStatus2 1 and cash 0 hide the label, mark "N" and hide the arrow.
     */
    private fun updateBusinessStatusView(state: Int, cash: Int) {
        if (state != 1 && checkStatus2 != 1) {
            tv_shop_business_examine.visibility = View.GONE
            fragment_channel_segmentation_spinner.setBackgroundResource(R.drawable.xml_cir_12dp_grey_border)
            img_pull_down_data.visibility = View.VISIBLE
            return
        }
        tv_shop_business_examine.visibility = if (state == 1) View.VISIBLE else View.GONE
        val icon1 = AppCompatResources.getDrawable(this, R.mipmap.status_e0fed5_s_12)
        val icon2 = AppCompatResources.getDrawable(this, R.mipmap.un_select_course_icon)
        rb_shop_business_Y.isEnabled = false
        rb_shop_business_N.isEnabled = false
        group_shop_business_check.isEnabled = false
        if (cash == 1) {
            rb_shop_business_Y.setButtonDrawable(icon1)
            rb_shop_business_N.setButtonDrawable(icon2)
        } else {
            rb_shop_business_Y.setButtonDrawable(icon2)
            rb_shop_business_N.setButtonDrawable(icon1)
        }
        fragment_channel_segmentation_spinner.setBackgroundResource(R.drawable.icon_data_bg)
        img_pull_down_data.visibility = View.INVISIBLE
    }

    /**
     * With isReSet true, only paints the review style (gradient and white text) and leaves
     * shopType and selection alone. Otherwise a tab that is already selected is a no-op. An
     * unselected tab becomes selected, the other three are cleared, and shopType takes the tab's
     * number.
     */
    private fun updateTabSelection(view: View, isReSet: Boolean) {
        if (isReSet) {
            view.background = AppCompatResources.getDrawable(this, R.drawable.shape_gradient_curve)
            if (view is TextView) {
                view.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            }
        } else if (view.isSelected) {
            return
        } else {
            when (view.id) {
                R.id.tv_store_bt_1 -> {
                    // The view is known to be unselected here, so the toggle always yields true.
                    view.isSelected = !view.isSelected
                    shopType = 1
                    tv_store_bt_2.isSelected = false
                    tv_store_bt_3.isSelected = false
                    tv_store_bt_4.isSelected = false
                }
                R.id.tv_store_bt_2 -> {
                    shopType = 2
                    view.isSelected = !view.isSelected
                    tv_store_bt_1.isSelected = false
                    tv_store_bt_3.isSelected = false
                    tv_store_bt_4.isSelected = false
                }
                R.id.tv_store_bt_3 -> {
                    shopType = 3
                    view.isSelected = !view.isSelected
                    tv_store_bt_1.isSelected = false
                    tv_store_bt_2.isSelected = false
                    tv_store_bt_4.isSelected = false
                }
                R.id.tv_store_bt_4 -> {
                    shopType = 4
                    view.isSelected = !view.isSelected
                    tv_store_bt_1.isSelected = false
                    tv_store_bt_2.isSelected = false
                    tv_store_bt_3.isSelected = false
                }
            }
        }
    }

    private fun loadCustomerInfoFromIntent() {
        // Must run before initView, which reads the status fields this fills.
        intent.extras?.let { customerInfo = it.getParcelable("customer_info") }
        fillCustomerInfo()
    }

    /**
     * The ViewModels are built with NewInstanceFactory, so each needs a no-argument constructor.
     * fillCustomerInfo starts the region and channel loads before bindViewEvents observes them;
     * LiveData still delivers its latest value to observers added afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_info_edit)
        // Paired with the unregister in onDestroy; without it getMapAddress never receives map
        // picks.
        EventBus.getDefault().register(this)
        promotionModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PromotionModule::class.java]
        storeInfoViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[EditStoreInfoViewModel::class.java]
        visitViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]
        loadCustomerInfoFromIntent()
        initView()
        bindViewEvents()
    }

    /**
     * Compresses the picked URI off the main thread, then switches to Main to show the file in
     * iv_shop_pic1 and start the upload. A null URI or a failed compression shows a failure toast
     * and changes nothing else.
     */
    private fun loadPickedImage(imgUrl: Uri?) {
        try {
            lifecycleScope.launch(Dispatchers.IO) {
                if (imgUrl != null) {
                    val file = imgUrl.compressUri(this@CustomerInfoEditActivity)
                    withContext(Dispatchers.Main) {
                        if (file != null) {
                            GlideImageLoader.loadUrlPlain(this@CustomerInfoEditActivity, file.absolutePath, iv_shop_pic1)
                            storeInfoViewModel.uploadSignImage(file.absolutePath)
                        } else {
                            withContext(Dispatchers.Main) {
                                ToastUtils.showLong("图片获取失败，请重新尝试")
                            }
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the camera for one image and returns it directly, with a 3:2 crop ratio and quality
     * 60. Only a compressed first result is shown and uploaded. An empty list gets a toast, while
     * a null list and a cancel are ignored.
     */
    private fun openCameraPicker() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .isSingleDirectReturn(true)
            .isCompress(true)
            .synOrAsy(true)
            .withAspectRatio(3, 2)
            .cutOutQuality(60)
            .compressQuality(60)//照片压缩
            .minimumCompressSize(1000)
            .imageEngine(ImageEngineProvider.get())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    if (result != null) {
                        if (result.isNotEmpty()) {
                            if (result[0].isCompressed) {
                                if (result[0].isCompressed) {
                                    GlideImageLoader.loadUrlPlain(
                                        this@CustomerInfoEditActivity,
                                        result[0].compressPath,
                                        iv_shop_pic1
                                    )
                                    storeInfoViewModel.uploadSignImage(result[0].compressPath)
                                } else {
                                    ToastUtils.showLong("图片获取失败，请重新尝试")
                                }

                            } else {
                                ToastUtils.showLong("图片获取失败，请重新尝试")
                            }
                        } else {
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Returns null when no record was passed, which makes a submit in edit mode send nothing.
     * Arguments are positional: id, picture, name, contact, coordinates, the two address fields,
     * note, then the area and channel ids, then openStatus. For example, with channel2Id 0 the
     * request carries null for that level.
     */
    private fun buildUpdateRequest(): UpdateShopInfoRequest? {
        return customerInfo?.let { info ->
            UpdateShopInfoRequest(
                info.shop_id,
                shopPicPath.ifEmpty { info.shop_pic.orEmpty() },
                tv_store_name.text.toString(),
                info.contact,
                latitude,
                longitude,
                tv_store_details_address.text.toString(),
                tv_store_address.text.toString(),
                tv_store_details_note.text.toString(),
                null,
                null,
                null,
                if (marketingAreaId != 0) marketingAreaId else null,
                if (channelId != 0) channelId else null,
                if (channel2Id != 0) channel2Id else null,
                if (channel3Id != 0) channel3Id else null,
                openStatus,
                null
            )
        }
    }

    /**
     * Hides the row when no new channel name exists. Otherwise it renders "old, arrow, new" in one
     * grey span, where a null old name becomes empty text before the arrow.
     */
    private fun showChannelCategory(newChannelName: String?, channelName: String?) {
        if (newChannelName.isNullOrEmpty()) {
            lin_channel_category.visibility = View.GONE
        } else {
            lin_channel_category.visibility = View.VISIBLE
            SpanUtils.with(channel_category_examine)
                .append(channelName.orEmpty())
                .setForegroundColor(ColorUtils.getColor(R.color.text_color_585858))
                .appendSpace(5)
                .appendImage(R.mipmap.from_arrow_2, 2)
                .appendSpace(5)
                .append(newChannelName)
                .setForegroundColor(ColorUtils.getColor(R.color.text_color_585858))
                .create()
        }
    }

    /**
     * Copies the record into the views and into the fields that later drive initView and
     * buildUpdateRequest. It then requests the region and channel lists, whose results reach
     * bindRegionSpinner and channelList through the observers.
     */
    private fun fillCustomerInfo() {
        customerInfo?.let { info ->
            if (info.shop_pic.isNullOrEmpty()) {
                GlideImageLoader.loadResIdPlain(this, R.mipmap.icon_contacts_place, iv_shop_pic1)
            } else {
                GlideImageLoader.loadUrlPlain(this, info.shop_pic ?: "", iv_shop_pic1)
            }
            tv_store_name.setText(CommonUtils.orEmpty(info.shop_name))
            tv_store_address.text = CommonUtils.orEmpty(info.shop_address)
            tv_store_details_address.setText(CommonUtils.orEmpty(info.shop_details_address))
            shopType = info.shop_type
            tv_store_details_note.setText(CommonUtils.orEmpty(info.note))
            grade = info.grade
            checkStatus2 = info.check_status2

            // A store_type other than 0 hides the separator and shows the business layout, keeping
            // the default fee and cash values.
            if (info.store_type == 0) {
                feeStatus = info.fee_status
                cashStatus = info.cash_status
                openStatus = info.open_status
                newOpenStatus = info.new_open_status
            } else {
                view_line_business.visibility = View.GONE
                layout_business_layout.visibility = View.VISIBLE
            }
            openStatus = info.open_status
            newOpenStatus = info.new_open_status
            openCheckStatus = info.open_check_status
            latitude = info.lat
            longitude = info.lng
            // A null area or channel id becomes 0, the "not chosen" value.
            marketingAreaId = info.marketing_area?.toInt() ?: 0
            channelId = info.channel?.toInt() ?: 0
            channel2Id = info.channel2?.toInt() ?: 0
            channel3Id = info.channel3?.toInt() ?: 0

            channel_segmentation_spinner.text = info.channel3_name
            channel_type_spinner.text = info.channel2_name
            channel_category_spinner.text = info.channel_name

            CommonUtils.isOfflineMode()
            visitViewModel.loadHotRegion()
            visitViewModel.loadSfaChannel(null)
            showChannelCategory(info.new_channel_name, info.channel_name)
        }
    }

    /**
     * Wires the controls and the observers. Every observer ignores null results. Submit results
     * close the screen on code "1" and toast the message in every case. Region and channel results
     * toast on "0" and ignore other codes.
     */
    private fun bindViewEvents() {
        bindRxClick(iv_shop_pic) {
            val addImageSheet =SelectPhotoDialog()
            // The sheet reports "camera" or "photo"; the camera path runs only after permission is
            // granted.
            addImageSheet.setCallback {type->
                when(type)
                {
                    "camera"->{
                        requestCameraPermission(
                            PermissionRationale(
                                StringUtils.getString(R.string.camera_permission_denied),
                                StringUtils.getString(R.string.camera_permission_denied_desc)
                            )
                        ) {
                            openCameraPicker()
                        }
                    }

                    "photo"->{launchGalleryPicker()
                    }
                }
            }
            addImageSheet.show(supportFragmentManager, "photo")
        }
        bindRxClick(tv_sure_view) {
            // A blank store name stops the submit, both for edits and for review approval.
            if (tv_store_name.text.toString().isEmpty())
            {
                ToastUtils.showLong(StringUtils.getString(R.string.text_please_input_store_name))
                return@bindRxClick
            }
            handleSubmitOrFinish(true)
        }
        bindRxClick(tv_reset_view) {
            handleSubmitOrFinish(false)
        }
        bindRxClick(fragment_channel_segmentation_spinner) {
            // The channel choice is locked while either check status is 1.
            if (openCheckStatus == 1 || checkStatus2 == 1) {
                return@bindRxClick
            }
            showChannelSelectPopup(it)
        }
        promotionModule.checkShopResult().observe(this, Observer { res ->
            res ?: return@Observer
            if (res.code == "1") finish()
            ToastUtils.showLong(res.msg)
        })
        promotionModule.updateShopInfoResult().observe(this, Observer { res: ResponWrap<UpdateShopInfoBean>? ->
            res ?: return@Observer
            if (res.code == "1") {
                // Marks the customer data for refresh before closing, so it is set only on a
                // successful update.
                PrefsCache.setCustomerFresh(true)
                finish()
            }
            ToastUtils.showLong(res.msg)
        })
        storeInfoViewModel.getStoreInfoEvent().observe(this, Observer { res ->
            res ?: return@Observer
            // A null URL resets shopPicPath to empty, which falls back to the record's picture.
            shopPicPath = res.signs_url ?: ""
        })
        visitViewModel.hotRegionResult.observe(this, Observer { res: ResponWrap<HotRegionBean>? ->
            res ?: return@Observer
            when (res.code) {
                "1" -> bindRegionSpinner(res.data?.list)
                "0" -> ToastUtils.showLong(res.msg)
            }
        })
        visitViewModel.getSfaChannel().observe(this, Observer { res: ResponWrap<SFAChannelBean>? ->
            res ?: return@Observer
            when (res.code) {
                "1" -> channelList = res.data?.list
                "0" -> ToastUtils.showLong(res.msg)
            }
        })

    }

    /**
     * Builds one name per region in list order, so a spinner position maps straight back to
     * regions[pos]. The name whose id equals marketingAreaId is preselected; with duplicate names
     * the last matching index wins. For example, regions {3,"North"} and {7,"South"} with
     * marketingAreaId 7 select index 1.
     */
    private fun bindRegionSpinner(list: List<HotRegList>?) {
        list?.let { regions ->
            var selected = ""
            val options = ArrayList<String>(regions.size)
            regions.forEach { item ->
                if (selectionPending && marketingAreaId == item.id) {
                    selected = item.name.toString()
                }
                options.add(item.name ?: "")
            }
            sales_spinner.attachDataSource(options, true)
            options.forEachIndexed { index, region ->
                if (selected == region && selectionPending) {
                    sales_spinner.setSelectedIndex(index)
                }
            }
            // Later choices overwrite marketingAreaId with the region's id, which
            // buildUpdateRequest then sends.
            sales_spinner.setOnSpinnerItemSelectedListener { parent, view, pos, id ->
                marketingAreaId = regions[pos].id
            }
        }
    }

    /**
     * Delivered on the main thread because it writes views. addressroad goes to the short address
     * and address to the details field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMapAddress(event: MapAddressEvent) {
        latitude = event.latitude.toString()
        longitude = event.longitude.toString()
        tv_store_address.setText(event.addressroad)
        tv_store_details_address.setText(event.address)
    }

    /**
     * Builds a fresh adapter and popup on each open, anchored under the tapped row. Only a tap on
     * tv_sub_item is handled; it sets all three channel levels and labels from that one entry and
     * dismisses the popup.
     */
    private fun showChannelSelectPopup(it: ConstraintLayout) {
        if (!channelList.isNullOrEmpty()) {
            val builder = CommonPopWindow.PopupWindowBuilder(this)
            val view = ViewUtils.layoutId2View(R.layout.item_must_sell_brand)
            val typeList = view.findViewById<RecyclerView>(R.id.rv_must_sell_brand)
            mustSellBrandAdapter = MustSellBrandAdapter()
            typeList.layoutManager = LinearLayoutManager(this)
            typeList.adapter = mustSellBrandAdapter
            mustSellBrandAdapter.setList(channelList)
            mustSellBrandAdapter.setOnItemChildClickListener(object :
                DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val bean = adapter.data[position] as SFAChannelList
                    when (view.id) {
                        R.id.tv_sub_item -> {
                            channel3Id = bean.channel3
                            channel_segmentation_spinner.text = bean.channel3_name
                            channel2Id = bean.channel2
                            channel_type_spinner.text = bean.channel2_name
                            channelId = bean.channel
                            channel_category_spinner.text = bean.channel_name
                            popWindow?.dismissPopup()
                            return
                        }
                    }
                }
            })
            popWindow = builder.setView(view).create().showAsDropDown(it)
        } else ToastUtils.showLong(StringUtils.getString(R.string.hint_toast_no_data))
    }

    /**
     * Runs before bindBusinessRadioListener, so these programmatic checks do not change openStatus
     * or post click events. In review mode the tab is only restyled, not selected.
     */
    private fun restoreRadioStates() {
        setStoreTabState(shopType, pageMode == 7)
        customerInfo?.let { info ->
            if (info.store_type == 0) {
                if (cashStatus == 1) {
                    group_cash_check.check(R.id.rb_join_Y)
                    CommonUtils.isOfflineMode()
                }
                else {
                    group_cash_check.check(R.id.rb_join_N)
                }
            }

            // A value other than 1, such as 0, checks "N".
            if (openStatus == 1) {
                group_shop_business_check.check(R.id.rb_shop_business_Y)
            }
            else {
                group_shop_business_check.check(R.id.rb_shop_business_N)
            }
            info.is_blacklist
        }
    }

    /**
     * In review mode, submit calls checkShop with 3 and reset calls it with 2. In edit mode,
     * submit sends an update only for user types 4, 5 and 0, and reset just closes. The observers
     * handle the results.
     */
    private fun handleSubmitOrFinish(isCheck: Boolean) {
        if (isCheck) {
            when (pageMode) {
                7 -> customerInfo?.let {
                    promotionModule.checkShop(it.shop_id, 3)
                }
                4, 5, 0 -> buildUpdateRequest()?.let { promotionModule.updateShopInfo(it) }
            }
        } else {
            if (pageMode == 7) {
                customerInfo?.let {
                    promotionModule.checkShop(it.shop_id, 2)
                }
            } else finish()
        }
    }

    /**
     * Besides setting openStatus, each change posts a buried click event named after the chosen
     * radio.
     */
    private fun bindBusinessRadioListener() {
        group_shop_business_check.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_shop_business_Y -> {
                    openStatus = 1
                    postBuriedClickEvent("rb_shop_business_Y")
                }
                R.id.rb_shop_business_N -> {
                    openStatus = 0
                    postBuriedClickEvent("rb_shop_business_N")
                }
            }
        }
    }

    /**
     * Marks the radios in the same way as updateBusinessStatusView but leaves the label and
     * spinner alone; it is called with openStatus.
     */
    private fun disableBusinessRadios(cash: Int) {
        val icon1 = AppCompatResources.getDrawable(this, R.mipmap.status_e0fed5_s_12)
        val icon2 = AppCompatResources.getDrawable(this, R.mipmap.un_select_course_icon)
        rb_shop_business_Y.isEnabled = false
        rb_shop_business_N.isEnabled = false
        group_shop_business_check.isEnabled = false
        if (cash == 1) {

            rb_shop_business_Y.setButtonDrawable(icon1)
            rb_shop_business_N.setButtonDrawable(icon2)
        } else {
            rb_shop_business_Y.setButtonDrawable(icon2)
            rb_shop_business_N.setButtonDrawable(icon1)
        }
    }

    /**
     * The marking follows cash alone: 1 marks "Y", and any other value marks "N".
     */
    private fun disableJoinRadios(cost: Int, cash: Int) {
        val icon1 = AppCompatResources.getDrawable(this, R.mipmap.status_e0fed5_s_12)
        val icon2 = AppCompatResources.getDrawable(this, R.mipmap.un_select_course_icon)
        rb_join_Y.isEnabled = false
        rb_join_N.isEnabled = false
        group_cash_check.isEnabled = false
        if (cash == 1) {
            rb_join_Y.setButtonDrawable(icon1)
            rb_join_N.setButtonDrawable(icon2)
        } else {
            rb_join_Y.setButtonDrawable(icon2)
            rb_join_N.setButtonDrawable(icon1)
        }
    }

    /**
     * Types outside 1 to 4 leave every tab untouched.
     */
    private fun setStoreTabState(type: Int, isUnClick: Boolean) {
        when (type) {
            1 -> updateTabSelection(tv_store_bt_1, isUnClick)
            2 -> updateTabSelection(tv_store_bt_2, isUnClick)
            3 -> updateTabSelection(tv_store_bt_3, isUnClick)
            4 -> updateTabSelection(tv_store_bt_4, isUnClick)
        }
    }

    /**
     * Unregisters before super so no MapAddressEvent reaches a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun disableStoreTabs() {
        tv_store_bt_1.isEnabled = false
        tv_store_bt_2.isEnabled = false
        tv_store_bt_3.isEnabled = false
        tv_store_bt_4.isEnabled = false
    }

    /**
     * Read-only review layout: the editable fields are disabled and greyed, and the two bottom
     * buttons are relabelled for the approve (3) and reject (2) calls made in
     * handleSubmitOrFinish.
     */
    private fun showReadOnlyReview() {
        head_edit_bar.setTitle("门店信息审核")
        iv_shop_pic.isEnabled = false
        tv_store_name.isEnabled = false
        tv_store_details_note.isEnabled = false
        tv_store_details_note.hint = ""
        tv_store_name.setTextColor(ColorUtils.getColor(R.color.text_color_80))
        tv_store_details_address.setTextColor(ColorUtils.getColor(R.color.text_color_80))

        disableStoreTabs()
        disableJoinRadios(feeStatus, cashStatus)

        disableBusinessRadios(openStatus)

        tv_sure_view.text = "通过"
        tv_reset_view.text = "拒绝"
    }

    /**
     * The result arrives in photoPickLauncher, which passes the image URI to loadPickedImage.
     */
    private fun launchGalleryPicker() {
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        photoPickLauncher.launch(pickIntent)
    }

    /**
     * Must run after fillCustomerInfo, since the mode and locking depend on the copied status
     * fields.
     */
    fun initView() {
        bindRxClick(head_edit_bar) { finish() }
        if (pageMode == 7) {
            showReadOnlyReview()
        } else {
            // Uses newOpenStatus when present, otherwise openStatus. For example, openStatus 1
            // with newOpenStatus 0 gives 0, so a locked view marks "N".
            val cash = if (CommonUtils.isNull(newOpenStatus)) openStatus else (newOpenStatus
                ?: 1)
            updateBusinessStatusView(openCheckStatus, cash)
        }
        restoreRadioStates()
        bindBusinessRadioListener()
    }
}
