/*
 * Runs one screen that, depending on the integer extra read at start, collects a new customer
 * store (mode 0), shows an existing one read-only with decline and pass actions (mode 1), or loads
 * an existing one for editing and resubmission (mode 2). VisitViewModel loads regions, channels
 * and the stored record and submits the form. EditStoreInfoViewModel uploads the shop picture and
 * reports its URL, and auditModel sends status changes. Activity fields hold the chosen ids,
 * picture path and coordinates, which the pickers, the observers and submitStoreInfo all read and
 * write. onCreate must create the models and read the mode before initView branches on it, and the
 * map screen returns the address through EventBus.
 */
package com.valtaza.agent.activity.kpi.visit

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputType
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.addresslibrary.address.LocationMapActivity
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.viewModels.ListStoresReviewedViewModel
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.newStore.modle.EditStoreInfoViewModel
import com.valtaza.agent.adapter.MustSellBrandAdapter
import com.valtaza.agent.api.data.HotRegList
import com.valtaza.agent.api.data.SFAChannelList
import com.valtaza.agent.api.data.SFAInfoBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.view.dialog.SelectPhotoDialog
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.network.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import map.address.MapAddressEvent
import app.clipboard.GlideImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionRationale
import app.util.compressUri
import app.util.imageEngine
import app.util.CommonUtils.maskPhone
import app.util.requestCameraPermission
import app.util.requestLocationPermission

class NewCustomerActivity:BaseExtendActivity() {
    /**
     * Id of the loaded record, sent as id on submit in mode 2; it stays 0 until fillStoreInfo runs
     * in that mode.
     */
    private var storeId:Int=0
    /**
     * Screen mode from the is_eit_or_add extra: 0, 1 and 2 select the branches in initView,
     * bindMarketingAreaSpinner and fillStoreInfo, and a missing extra gives 0.
     */
    private var mode = 0
    /**
     * Record id from the new_customer_id extra, passed to loadSfaInfo and updateStoreStatus; 0
     * when absent.
     */
    private var customerId = 0

    /**
     * Handles the picture upload; its store info event supplies picturePath.
     */
    private lateinit var modelStore: EditStoreInfoViewModel
    private lateinit var visitModel: VisitViewModel
    /**
     * Sends the status change for the decline and pass buttons of mode 1.
     */
    private lateinit var auditModel: ListStoresReviewedViewModel
    /**
     * Selected marketing area id, 0 until a spinner pick or a loaded record sets it.
     */
    private var marketingAreaId = 0
    /**
     * The three channel levels are set together, either by a popup pick or from the loaded record
     * in fillStoreInfo; a channel3Id of 0 stops submit.
     */
    private var channel3Id = 0
    private var channel2Id = 0
    private var channelId = 0

    /**
     * Filled only by a successful channel response; null or empty makes showChannelPopup toast
     * instead of opening.
     */
    private var channelList: List<SFAChannelList>? = null

    /**
     * Must be non-empty for submit to go on; set from the upload result's signs_url, or from the
     * loaded picture in mode 2.
     */
    private var picturePath: String? = ""
    /**
     * Sent as they are unless the map event or, in mode 2, the loaded record replaces them.
     */
    private var latitude="0.00"
    private var longitude="0.00"

    /**
     * Registered as a field so it exists before the activity starts, as the result API requires;
     * only a RESULT_OK result carrying a Uri goes on to uploadImage, so cancelling the gallery
     * does nothing.
     */
    private val imagePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val data: Intent? = result.data
            data?.data?.let {
                uploadImage(it)
            }
        }
    }
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_customer)
        // Registered before any map screen can be opened so the address event is received;
        // onDestroy unregisters.
        EventBus.getDefault().register(this)
        // Created before initView because its branches call loadSfaInfo and loadInitialData on
        // these models.
        modelStore = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[EditStoreInfoViewModel::class.java]
        visitModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]
        auditModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ListStoresReviewedViewModel::class.java]
        // Must run before initView, which branches on mode.
        readIntentExtras()
        initView()
        iniObserver()

    }

    /**
     * Reads mode and id; with no extras both stay 0, which selects the new-store branch.
     */
    private fun readIntentExtras() {
        intent.extras?.let {
            mode = it.getInt("is_eit_or_add")
            customerId = it.getInt("new_customer_id")
        }
    }

    private fun startPhotoPicker() {
        // Gallery pick through ACTION_PICK; the chosen Uri comes back in imagePickerLauncher.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        imagePickerLauncher.launch(intent)
    }
    /**
     * Current channel popup, held so the item click can dismiss it.
     */
    private var popWindow:CommonPopWindow?=null
    /**
     * Recreated each time the popup opens.
     */
    private  lateinit var mSegmentationAdapter: MustSellBrandAdapter
    @SuppressLint("WrongConstant")
    fun initView(){
        // The input type is set to text first, then setRawInputType changes only the keyboard to a
        // number pad while the field keeps its text handling.
        findViewById<AppCompatEditText>(R.id.et_store_contact_number).setInputType(InputType.TYPE_CLASS_TEXT)
        findViewById<AppCompatEditText>(R.id.et_store_contact_number).setRawInputType(InputType.TYPE_CLASS_NUMBER)
        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout)){
            this.finish()
        }
        // Mode picks the layout state and bindings; a mode other than 0, 1 or 2 binds only the
        // submit click below.
        when (mode) {
            0 -> {
                // 0 is the value of View.VISIBLE, which is why the lint check is suppressed.
                findViewById<ImageView>(R.id.img_add_def_images).setVisibility(0)
                findViewById<NiceSpinner>(R.id.sales_spinner).setHint(StringUtils.getString(R.string.define_store_name_hint))
                findViewById<AppCompatTextView>(R.id.channel_segmentation_spinner).setHint(StringUtils.getString(R.string.select_please
                ))
                findViewById<AppCompatTextView>(R.id.tv_bottom_new_customer_submit).setVisibility(View.VISIBLE)
                findViewById<HeaderBar>(R.id.new_customer_header_bar).setTitle(StringUtils.getString(R.string.string_new_customer_title))
                // Both photo sources end in an upload: the camera route goes through
                // launchPictureSelector, the gallery route through startPhotoPicker and
                // uploadImage.
                bindRxClick(findViewById<ShadowLayout>(R.id.iv_shop_pic)){
                    val dialog= SelectPhotoDialog()
                    dialog.setCallback {
                        // The dialog reports its choice as the string camera or photo; any other
                        // value does nothing.
                        if (it == "camera") {
                            requestCameraPermission(
                                PermissionRationale(
                                    StringUtils.getString(R.string.camera_permission_description),
                                    StringUtils.getString(R.string.dialog_setting)
                                )
                            ) { launchPictureSelector() }
                        } else if (it == "photo") {
                            startPhotoPicker()
                        }
                    }
                    dialog.show(supportFragmentManager,"photo")
                }
                // Opens the map only after location permission is granted; the chosen address
                // returns through getMapAddress.
                bindRxClick(findViewById<LinearLayoutCompat>(R.id.layout_shop_address)) {
                    requestLocationPermission(
                        PermissionRationale(
                            StringUtils.getString(R.string.location_permission_description),
                            StringUtils.getString(R.string.location_dialog_setting)
                        )
                    ) {
                        LocationMapActivity.start(this)
                    }
                }
                // Salesman name from the cached login; with no login the field shows empty.
                val user = PrefsCache.getLoginBean()
                findViewById<AppCompatTextView>(R.id.et_store_contact_salesman).text = user?.user_info?.name
                bindRxClick(findViewById<ConstraintLayout>(R.id.fragment_channel_segmentation_spinner)){
                        showChannelPopup(it)
                }
                // Loads regions and channels; their observers bind the area spinner and fill
                // channelList.
                loadInitialData()
            }
            // Read-only display of an existing record with decline and pass actions.
            1 -> {
                findViewById<AppCompatTextView>(R.id.tv_store_address).setCompoundDrawables(null, null, null, null)
                findViewById<ImageView>(R.id.img_add_def_images).setVisibility(View.GONE)
                // The cached user value decides the bottom bar and title; values outside both
                // lists leave them as the layout defines.
                when (PrefsCache.getUser()) {
                    0, 4, 5 ->   {
                        findViewById<ConstraintLayout>(R.id.cons_bottom_new_customer).setVisibility(View.GONE)
                        findViewById<HeaderBar>(R.id.new_customer_header_bar).setTitle(StringUtils.getString(R.string.string_new_customer_two_title))
                    }
                    7, 8, 81, 82 -> {
                        findViewById<ConstraintLayout>(R.id.cons_bottom_new_customer).setVisibility(View.VISIBLE)
                        findViewById<HeaderBar>(R.id.new_customer_header_bar).setTitle(StringUtils.getString(R.string.string_new_customer_info_title))
                    }
                }
                findViewById<FrameLayout>(R.id.fragment_channel_category_spinner).setBackgroundResource(R.drawable.shape_approval)
                findViewById<FrameLayout>(R.id.fragment_channel_type_spinner).setBackgroundResource(R.drawable.shape_approval)
                findViewById<AppCompatTextView>(R.id.declineBtn).setVisibility(View.VISIBLE)
                findViewById<AppCompatTextView>(R.id.passBtn).setVisibility(View.VISIBLE)
                // Each field is both disabled and made non-clickable so the loaded values cannot
                // be edited.
                findViewById<AppCompatEditText>(R.id.tv_store_name).setClickable(false)
                findViewById<AppCompatEditText>(R.id.tv_store_name).setEnabled(false)
                findViewById<AppCompatEditText>(R.id.tv_store_details_address).setClickable(false)
                findViewById<AppCompatEditText>(R.id.tv_store_details_address).setEnabled(false)
                findViewById<AppCompatEditText>(R.id.et_store_contact_person).setClickable(false)
                findViewById<AppCompatEditText>(R.id.et_store_contact_person).setEnabled(false)
                findViewById<AppCompatEditText>(R.id.et_store_contact_number).setClickable(false)
                findViewById<AppCompatEditText>(R.id.et_store_contact_number).setEnabled(false)
                findViewById<NiceSpinner>(R.id.sales_spinner).setClickable(false)
                findViewById<AppCompatImageView>(R.id.img_pull_down_data).setVisibility(View.GONE)
                // The result arrives in the sfa info observer, which calls fillStoreInfo.
                visitModel.loadSfaInfo(customerId)
                bindRxClick(findViewById<AppCompatTextView>(R.id.declineBtn)){
                    // Decline sends status 1 and pass sends status 2 for this one record; the
                    // response observer closes the screen on success.
                    auditModel.updateStoreStatus(arrayListOf(customerId),1)
                }
                bindRxClick(findViewById<AppCompatTextView>(R.id.passBtn)){
                    auditModel.updateStoreStatus(arrayListOf(customerId),2)
                }
            }
            // Editing an existing record: loads it and the option lists, then binds the same
            // picker actions as mode 0, with the photo click on iv_shop_pic1.
            2 -> {
                findViewById<ImageView>(R.id.img_add_def_images).setVisibility(View.VISIBLE)
                findViewById<ConstraintLayout>(R.id.cons_bottom_new_customer).setVisibility(View.VISIBLE)
                findViewById<AppCompatTextView>(R.id.tv_bottom_new_customer_submit).setVisibility(View.VISIBLE)
                findViewById<HeaderBar>(R.id.new_customer_header_bar).setTitle(StringUtils.getString(R.string.string_new_customer_two_title))
                // The region list may arrive before the record, so fillStoreInfo asks for it again
                // once marketingAreaId is set, except for user value 81.
                visitModel.loadSfaInfo(customerId)
                loadInitialData()
                bindRxClick(findViewById<ImageView>(R.id.iv_shop_pic1)){
                    val dialog= SelectPhotoDialog()
                    dialog.setCallback {
                        if (it == "camera") {
                            requestCameraPermission(
                                PermissionRationale(
                                    StringUtils.getString(R.string.camera_permission_description),
                                    StringUtils.getString(R.string.dialog_setting)
                                )
                            ) { launchPictureSelector() }
                        } else if (it == "photo") {
                            startPhotoPicker()
                        }
                    }
                    dialog.show(supportFragmentManager,"photo")
                }
                bindRxClick(findViewById<ConstraintLayout>(R.id.fragment_channel_segmentation_spinner)){
                    showChannelPopup(it)
                }
                bindRxClick(findViewById<LinearLayoutCompat>(R.id.layout_shop_address)) {
                    requestLocationPermission(
                        PermissionRationale(
                            StringUtils.getString(R.string.location_permission_description),
                            StringUtils.getString(R.string.location_dialog_setting)
                        )
                    ) {
                        LocationMapActivity.start(this)
                    }
                }
            }
        }
        // Bound after the mode branch for all modes; submitStoreInfo validates the form before
        // anything is sent.
        bindRxClick(findViewById<AppCompatTextView>(R.id.tv_bottom_new_customer_submit)){
            submitStoreInfo()
        }
    }
    /**
     * Builds a fresh list popup from channelList and anchors it below the tapped row.
     */
    private fun showChannelPopup(it: ConstraintLayout) {
        LogUtils.d("initPopDialog show")
        if (!channelList.isNullOrEmpty()) {
            val builder = CommonPopWindow.PopupWindowBuilder(this)
            val view = ViewUtils.layoutId2View(R.layout.layout_sort_store)
            val recyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)
            mSegmentationAdapter = MustSellBrandAdapter()
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = mSegmentationAdapter
            mSegmentationAdapter.setList(channelList)
            mSegmentationAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The cast holds because the adapter's list was set from channelList.
                    val portfolioList = adapter.data[position] as SFAChannelList
                    when (view.id) {
                        // Only taps on tv_sub_item count; they copy all three channel levels, ids
                        // and names, from the tapped entry and close the popup.
                        R.id.tv_sub_item -> {
                            channel3Id = portfolioList.channel3
                            findViewById<AppCompatTextView>(R.id.channel_segmentation_spinner).text =portfolioList.channel3_name
                            channel2Id = portfolioList.channel2
                            findViewById<AppCompatTextView>(R.id.channel_type_spinner).text = portfolioList.channel2_name
                            channelId = portfolioList.channel
                            findViewById<AppCompatTextView>(R.id.channel_category_spinner).text = portfolioList.channel_name
                            popWindow?.dismiss()
                        }
                    }
                }
            })
            // Assigned after the listener is set, but the listener reads popWindow only on a later
            // tap, so it is set by then.
            popWindow = builder
                .setView(view)
                .create()
                .showAsDropDown(it)
        }else{
            // Shown when channels have not loaded, failed, or came back empty.
            ToastUtils.showLong(StringUtils.getString(R.string.no_available))
        }
    }
    /**
     * Results go to the hotRegionResult and sfa channel observers.
     */
    private fun loadInitialData() {
        visitModel.loadHotRegion()
        visitModel.loadSfaChannel(null)
    }
    @SuppressLint("SetTextI18n")
    fun iniObserver(){
        // Upload result: signs_url becomes picturePath, the value submit checks and sends; a null
        // URL clears it to empty, which stops submit.
        modelStore.getStoreInfoEvent().observe(this) {
            if (it == null) return@observe
            picturePath = it.signs_url ?: ""
        }
        // Code 1 binds the area spinner, 0 toasts the message, and other codes are ignored; the
        // same pattern holds for the channel and record observers.
        visitModel.hotRegionResult.observe(this) {
            if (it == null) return@observe
            // 处理热点区域请求的响应
            when (it.code) {
                "1" -> {
                    bindMarketingAreaSpinner(it.data?.list)
                }
                "0" -> ToastUtils.showLong(it.msg)
            }
        }
        visitModel.getSfaChannel().observe(this) {
            if (it == null) return@observe
            // 处理客户渠道的响应
            when (it.code) {
                "1" -> {
                    // A null list leaves channelList null, so the popup will toast.
                    channelList = it.data?.list
                }
                "0" -> ToastUtils.showLong(it.msg)
            }
        }
        // Submit result: code 1 closes the screen, and any non-empty message is toasted whether or
        // not it succeeded.
        visitModel.stringEvent.observe(this) {
            if (it == null) return@observe
            // 处理编辑销售信息的响应
            if (it.code == "1") {
                finish()
            }
            if (it.msg.isNullOrEmpty().not()) {
                ToastUtils.showLong(it.msg)
            }
        }
        // Fires for both mode 1 and mode 2, and fillStoreInfo branches on mode.
        visitModel.getSfaInfoLiveData().observe(this) {
            if (it == null) return@observe
            // 处理销售客户信息的响应
            when (it.code) {
                "1" -> {
                    // 填充UI数据
                    it.data?.let { data ->
                        fillStoreInfo(data)
                    }
                }
                "0" -> ToastUtils.showLong(it.msg)
            }
        }
        // Status result: on code 1 the string 1 is posted on the audit_operation_successful
        // channel of LiveDataBus before finishing, for whichever screen listens there; otherwise
        // only the message is shown.
        auditModel.responseLiveData.observe(this) {
            if (it == null) return@observe

            if (it.code =="1"){
                ToastUtils.showShort(it.msg)
                LiveDataBus.getInstance().with("audit_operation_successful", String::class.java).setValue("1")
                finish()
            }else{
                ToastUtils.showShort(it.msg)
            }
        }
    }

    @SuppressLint("ResourceType")
    private fun bindMarketingAreaSpinner(list: List<HotRegList>?) {
        if (list==null){return}
        when(mode){
            0->{
                // Names map one to one onto list, in order, so a spinner position indexes list
                // directly; null names show as empty.
                val names = list.map { it.name ?: "" }
                findViewById<NiceSpinner>(R.id.sales_spinner).attachDataSource(names, true)
                findViewById<NiceSpinner>(R.id.sales_spinner).setOnSpinnerItemSelectedListener { spinner, _, position, _ ->
                    val item = spinner.getItemAtPosition(position) as String
                    // The position indexes list because names was built from it in the same order.
                    marketingAreaId = list[position].id
                }

            }
            // Mode 2 rebinds with the current id preselected.
            2 ->{
                var selected = ""

                val data = ArrayList<String>()
                list.forEach {
                    // Example: marketingAreaId 7 and list [(3, A), (7, B)] give data [A, B] and
                    // selected B.
                    if (marketingAreaId == it.id) it.name?.let { name -> selected = name }
                    data.add(it.name ?: "")
                }
                findViewById<NiceSpinner>(R.id.sales_spinner).attachDataSource(data, true)
                // Matching is by name, so with duplicate names the index of the last match is
                // selected; in the example, index 1 is selected.
                data.forEachIndexed { index, name ->
                    if (selected == name) {
                        findViewById<NiceSpinner>(R.id.sales_spinner).setSelectedIndex(index)
                    }
                }
                findViewById<NiceSpinner>(R.id.sales_spinner).setOnSpinnerItemSelectedListener { spinner, _, position, _ ->
                    val item = spinner.getItemAtPosition(position) as String
                    // The same one-to-one order as data gives the id for the picked position.
                    marketingAreaId = list[position].id

                }
            }
            else ->{
                // 只显示当前已选的营销区域
                val data = ArrayList<String>()
                // In other modes, including mode 1, only the name whose id matches marketingAreaId
                // is shown; with no match the spinner keeps what it had.
                list.forEach {
                    if (marketingAreaId == it.id) it.name?.let { name -> data.add(name) }
                }
                if (data.isNotEmpty()) {
                    findViewById<NiceSpinner>(R.id.sales_spinner).setItems(data)
                }
            }
        }


    }

    /**
     * The checks run in order, and the first failure toasts its message and returns; the form is
     * sent only when all of them pass.
     */
    private fun submitStoreInfo() {
        // 检查UI数据是否有效
        if (picturePath.isNullOrEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.add_new_store_pictures))
            return
        }
        if (findViewById<AppCompatEditText>(R.id.tv_store_name).text.toString().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.enter_store_name))
            return
        }
        // In the code here, this address text is set only by the map event or the loaded record,
        // so a new form with no map pick stops here.
        if (findViewById<AppCompatTextView>(R.id.tv_store_address).text.toString()==""){
            ToastUtils.showLong(StringUtils.getString(R.string.select_store_address))
            return
        }
        if (findViewById<AppCompatEditText>(R.id.tv_store_details_address).text.toString().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.enter_store_details_address))
            return
        }
        if (findViewById<AppCompatEditText>(R.id.et_store_contact_person).text.toString().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.hint_store_contact_person))
            return
        }
        // In mode 2 this field holds the unmasked number set by fillStoreInfo, so that number is
        // what gets sent.
        if (findViewById<AppCompatEditText>(R.id.et_store_contact_number).text.toString().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.hint_store_contact_number))
            return
        }
        // 0 means no channel was picked in the popup and none was loaded.
        if (channel3Id==0){
            ToastUtils.showLong(StringUtils.getString(R.string.select_please))
            return
        }

        // 使用UI数据调用ViewModel进行提交
        visitModel.updateShopInfo(
            id = if(mode == 2) storeId else null,
            picture = picturePath.orEmpty(),
            name =  findViewById<AppCompatEditText>(R.id.tv_store_name).text.toString(),
            contact = findViewById<AppCompatEditText>(R.id.et_store_contact_person).text.toString(),
            mobile = findViewById<AppCompatEditText>(R.id.et_store_contact_number).text.toString(),
            lat = latitude,
            lng = longitude,
            addr = findViewById<AppCompatEditText>(R.id.tv_store_details_address).text.toString(),
            address = findViewById<AppCompatTextView>(R.id.tv_store_address).text.toString(),
            marketing_area = marketingAreaId,
            channel = channelId,
            channel2 =channel2Id,
            channel3 =channel3Id,
            spu_no = null
        )
    }
    /**
     * Compresses the picked image on the IO dispatcher, then on the main thread previews it in
     * iv_shop_pic1 and starts the upload; a null Uri or failed compression shows a toast, and an
     * exception is only printed.
     */
    private fun uploadImage(imgUrl: Uri?) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (imgUrl != null) {
                    val img = imgUrl.compressUri(this@NewCustomerActivity)
                    withContext(Dispatchers.Main) {
                        if (img != null) {
                            val compressedPicPath = img.absolutePath
                            GlideImageLoader.loadUrlPlain(
                                this@NewCustomerActivity,
                                compressedPicPath,
                                findViewById<ImageView>(R.id.iv_shop_pic1)
                            )
                            // Upload completion reaches the store info observer, which sets
                            // picturePath.
                            modelStore.uploadSignImage(compressedPicPath)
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
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Opens the camera directly for one image, with 3:2 crop, editing, and compression at quality
     * 60; the result is handled in onResult.
     */
    private fun launchPictureSelector() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .isCamera(true)
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true)
            .isCamera(true)
            .isEditorImage(true)
            .isEnableCrop(true)
            .isCompress(true)
            .synOrAsy(true)
            .withAspectRatio(3, 2)
            .cutOutQuality(60)
            .compressQuality(60)
            .minimumCompressSize(1000)
            .imageEngine(imageEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    if (result != null) {
                        // Only a compressed first item is accepted, because compressPath is what
                        // gets shown and uploaded; a null result does nothing.
                        if (result.isNotEmpty() && result[0]?.isCompressed == true) {
                            if (result[0]?.isCompressed == true) {
                                GlideImageLoader.loadUrlPlain(
                                    this@NewCustomerActivity,
                                    result[0]!!.compressPath,
                                    findViewById<ImageView>(R.id.iv_shop_pic1)
                                )
                                // As in the gallery route, picturePath is set later by the store
                                // info observer, not here.
                                modelStore.uploadSignImage(result[0]!!.compressPath)
                            } else {
                                ToastUtils.showLong(StringUtils.getString(R.string.invalid_image_selected))
                            }
                        } else {
                            ToastUtils.showLong(StringUtils.getString(R.string.invalid_image_selected))
                        }
                    }
                }

                // Cancelling leaves the current picture and picturePath as they were.
                override fun onCancel() {
                    // 用户取消操作
                }
            })
    }
    /**
     * Copies a loaded record into the form. Mode 2 also keeps the raw phone, id, picture,
     * coordinates and all three channel ids, so a resubmit sends them unchanged. Other modes show
     * a masked phone and keep only marketingAreaId and channel3Id.
     */
    @SuppressLint("SetTextI18n")
    private fun fillStoreInfo(sfaCustomer: SFAInfoBean) {
        // 更新UI，填充数据
        GlideImageLoader.loadUrlPlain(this, sfaCustomer.picture, findViewById(R.id.iv_shop_pic1))
        findViewById<AppCompatEditText>(R.id.tv_store_name).setText(sfaCustomer.name)
        findViewById<AppCompatTextView>(R.id.tv_store_address).text = sfaCustomer.address
        findViewById<AppCompatEditText>(R.id.tv_store_details_address).setText(sfaCustomer.addr)
        findViewById<AppCompatEditText>(R.id.et_store_contact_person).setText(sfaCustomer.contact)
        findViewById<AppCompatTextView>(R.id.et_store_contact_salesman).text = sfaCustomer.y_name
        // Null area and channel values become 0; for channel3Id that would stop a later submit.
        marketingAreaId = sfaCustomer.marketing_area ?: 0
        channel3Id = sfaCustomer.channel3 ?: 0
        if (mode == 2) {
            storeId = sfaCustomer.id
            findViewById<AppCompatEditText>(R.id.et_store_contact_number).setText(sfaCustomer.mobile)
            picturePath = sfaCustomer.picture
            latitude = sfaCustomer.lat
            longitude = sfaCustomer.lng
            channelId = sfaCustomer.channel ?: 0
            channel2Id = sfaCustomer.channel2 ?: 0
        } else {
            val maskedPhone = maskPhone(sfaCustomer.mobile)
            findViewById<AppCompatEditText>(R.id.et_store_contact_number).setText(maskedPhone)
        }
        findViewById<AppCompatTextView>(R.id.channel_segmentation_spinner).text = sfaCustomer.channel3_name
        findViewById<AppCompatTextView>(R.id.channel_type_spinner).text = sfaCustomer.channel2_name
        findViewById<AppCompatTextView>(R.id.channel_category_spinner).text = sfaCustomer.channel_name
        // With user value 81 the record's area name is shown directly; otherwise regions are
        // requested again, and bindMarketingAreaSpinner selects or shows the entry matching
        // marketingAreaId.
        if (PrefsCache.getUser() == 81) {
            findViewById<NiceSpinner>(R.id.sales_spinner).setItems(arrayListOf(sfaCustomer.marketing_area_name ?: ""))
        }else{
            visitModel.loadHotRegion()
        }
    }

    /**
     * Delivered on the main thread after the map screen posts an address. Coordinates are kept as
     * strings because updateShopInfo takes strings.
     */
    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMapAddress(event: MapAddressEvent) {
        // The string template gives the plain text form of the event value, so a latitude of 31.2
        // is stored as the text 31.2.
        latitude = "${event.latitude}"
        longitude = "${event.longitude}"
        // Setting this address is what lets submit pass its address check; the detail field is
        // prefilled but stays editable.
        findViewById<AppCompatTextView>(R.id.tv_store_address).text = event.addressroad
        findViewById<AppCompatEditText>(R.id.tv_store_details_address).setText(event.address)
    }
    override fun onDestroy() {
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // the destroyed activity and go on delivering map events to it.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
