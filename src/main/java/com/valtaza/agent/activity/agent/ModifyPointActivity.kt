/*
 * Lets an agent create an offline prize-redemption point, or edit one whose shop id arrives in the
 * launching intent. A positive id puts the screen in edit mode: it loads the point through
 * OfflinePointViewModel, fills the form and keeps the shared ADDPointIDReq in `request`. Picked or
 * captured photos are compressed and uploaded, and the returned URL is kept in `signsUrl`. Map
 * coordinates arrive as EventBus events. On submit the form is checked, written into `request` and
 * sent through the view model, and a success result is published to `sharedViewModel` before the
 * screen closes.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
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
import com.valtaza.agent.modules.ADDPointIDReq
import com.valtaza.agent.modules.PointBean
import com.valtaza.agent.modules.PointResp
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.view.dialog.SelectPhotoDialog
import com.valtaza.agent.viewmodel.OfflinePointViewModel
import com.valtaza.comment.view.AutoRightEditText
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import map.address.MapAddressEvent
import app.util.ImageEngineProvider
import app.util.compressUri
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.clipboard.GlideImageLoader
import network.NetworkUtils2

class ModifyPointActivity : BaseExtendActivity() {


    /**
     * Built in onCreate with NewInstanceFactory. Its three LiveData results are observed in
     * observeViewModel, and each observer dismisses the loading dialog that the matching request
     * showed.
     */
    private lateinit var viewModel: OfflinePointViewModel

    /**
     * Created in loadPoint and filled in submitForm. In edit mode the success observer also reads
     * its flags back, so it must exist before either of those runs.
     */
    private var request: ADDPointIDReq? = null

    /**
     * 点击的地址信息返回纬度经度
     */
    private var longitude: Float = 0F
    /**
     * 0F means "no coordinate". submitForm sends 0F as null rather than "0.0".
     */
    private var latitude: Float = 0F

    /**
     * Stays -1 unless the intent has extras. Any value above 0 switches on edit mode: the title,
     * loading the point and the success branch that updates pointLiveData.
     */
    private var shopId: Int = -1

    /**
     * Holds the uploaded or loaded sign image URL. submitForm refuses to send while it is null or
     * empty.
     */
    private var signsUrl: String? = ""

    /**
     * The path of the last compressed image. The upload observer shows this local file as the
     * preview, not the returned URL.
     */
    private var localPicPath:String = ""

    /**
     * readShopIdFromIntent must run before initView and loadPoint, because both branch on shopId.
     * Registering with EventBus here is paired with unregistering in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_point)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(OfflinePointViewModel::class.java)
        readShopIdFromIntent()
        initView()
        observeViewModel()
        loadPoint()

        EventBus.getDefault().register(this)
        // The phone field gets a text input class, then setRawInputType switches the keyboard to
        // numeric without changing how the field transforms its text.
        findViewById<AutoRightEditText>(R.id.et_phone_bind).inputType = InputType.TYPE_CLASS_TEXT
        findViewById<AutoRightEditText>(R.id.et_phone_bind).setRawInputType(InputType.TYPE_CLASS_NUMBER)
    }


    /**
     * Registered as a property initializer so the launcher exists before the activity starts,
     * which the Activity Result API requires. Only a RESULT_OK with a non-null data URI goes on to
     * compression.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.data
            uri?.let {
                // Compression runs on the IO dispatcher. Showing the dialog, storing the path and
                // starting the upload all need the main thread, so they run inside
                // withContext(Main).
                lifecycleScope.launch(Dispatchers.IO) {
                    val localFile = uri.compressUri(this@ModifyPointActivity)
                    //切换到主线程处理结果
                    withContext(Dispatchers.Main){
                        if (localFile!=null){
                            loading?.show()
                            localPicPath = localFile.absolutePath
                            viewModel.uploadImage(localPicPath)
                        }else{
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        }
                    }
                }
            }
        }
    }

    /**
     * Wires all three server round trips: loading a point, uploading an image and submitting. Each
     * observer first dismisses the shared loading dialog.
     */
    private fun observeViewModel() {
        //加载点位信息返回
        viewModel.pointResult.observe(this) { wrap: ResponWrap<PointResp> ->
            loading?.dismiss()
            // An empty wrapper is dropped silently. The form keeps whatever it already shows.
            if (ObjectUtils.isEmpty(wrap)) {
                return@observe
            }
            val data = wrap.data
            if (data != null) {
                fillShopInfo(data)
            }
        }

        //上传事件
        viewModel.uploadUrlResult.observe(this) {
            loading?.dismiss()
            signsUrl = it
            if (it.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_pic_hint).visibility = View.VISIBLE
                findViewById<ShadowLayout>(R.id.iv_shop_pic).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_pic_hint).visibility = View.INVISIBLE
                findViewById<ShadowLayout>(R.id.iv_shop_pic).visibility = View.VISIBLE
                GlideImageLoader.loadRoundedUrl(this@ModifyPointActivity, localPicPath, findViewById(R.id.iv_upload), 5)
            }
        }

        //提交结果返回
        viewModel.pointBeanResult.observe(this) { wrap: ResponWrap<PointBean> ->
            loading?.dismiss()
            if (ObjectUtils.isEmpty(wrap)){
                return@observe
            }
            // Any server message is shown for failure and success alike. Only code "1" is treated
            // as success.
            if (!wrap.msg.isNullOrEmpty()){
                ToastUtils.showLong(wrap.msg)
            }
            //提交结果成功
            if (wrap.code == "1"){
                // In edit mode the returned bean gets the flags and status from `request`. It is
                // then posted to pointLiveData so the previous screen can update. In create mode,
                // authLiveData is set to true instead. Either way, finish() only runs on success.
                if (shopId > 0){
                    request?.let {
                        wrap.data?.also { bean->
                            bean.hn_point = it.hn_point?:0
                            bean.zm_point = it.zm_point?:0
                            bean.zm_pet_point = it.zm_pet_point?:0
                            bean.status = it.status
                            sharedViewModel?.pointLiveData?.value = bean             //更新点位信息
                        }
                    }
                }else{
                    sharedViewModel?.authLiveData?.value = true
                }
                finish()
            }
        }
    }

    /**
     * Copies a loaded point into the form. The address line joins province, city, district and
     * town with no separator, and null parts become "". The three checkboxes are only ever set to
     * checked, never cleared. Status 0 checks radioYes and status 1 checks radioNo; any other
     * value leaves both radios as they are.
     */
    private fun fillShopInfo(point: PointResp) {
        findViewById<AutoRightEditText>(R.id.et_shop_name).setText(point.shop_name ?: "")
        findViewById<AutoRightEditText>(R.id.et_contact).setText(point.contact ?: "")
        findViewById<TextView>(R.id.et_shop_address).text = "${point.province ?: ""}${point.city ?: ""}${point.district ?: ""}${point.town ?: ""}"
        findViewById<AutoRightEditText>(R.id.et_address_detailed).setText(point.address ?: "")
        findViewById<AutoRightEditText>(R.id.et_phone_bind).setText(point.mobile ?: "")
        // A loaded sign URL counts as already uploaded, so an edit can be submitted without
        // picking a new image.
        point.signs_url?.let {
            findViewById<TextView>(R.id.tv_pic_hint).visibility = View.INVISIBLE
            findViewById<ShadowLayout>(R.id.iv_shop_pic).visibility = View.VISIBLE
            signsUrl = it
            GlideImageLoader.loadRoundedUrl(this, it, findViewById(R.id.iv_upload), 5)
        }

        if (point.hn_point == 1) {
            findViewById<CheckBox>(R.id.check_red_bull).isChecked = true
        }
        if (point.zm_point == 1) {
            findViewById<CheckBox>(R.id.check_horse).isChecked = true
        }
        if (point.zm_pet_point == 1) {//宠物奖
            findViewById<CheckBox>(R.id.check_horse_pet).isChecked = true
        }
        when (point.status) {
            0 -> {
                findViewById<RadioButton>(R.id.radioYes).isChecked = true
                findViewById<RadioButton>(R.id.radioNo).isChecked = false
            }

            1 -> {
                findViewById<RadioButton>(R.id.radioNo).isChecked = true
                findViewById<RadioButton>(R.id.radioYes).isChecked = false
            }
        }

        // Empty or null strings become 0F, which submitForm later sends as null again.
        latitude = if (point.latitude.isNullOrEmpty()) 0F else point.latitude.toFloat()
        longitude = if (point.longitude.isNullOrEmpty()) 0F else point.longitude.toFloat()


    }

    /**
     * All clicks go through bindRxClick. Both the hint text and the image preview open the same
     * photo dialog. "camera" first asks for the camera permission, and "photo" starts the system
     * picker through pickImageLauncher.
     */
    private fun initView() {

        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }

        // The default header title is kept for a new point. Only edit mode sets the modify title.
        if (shopId > 0) {
            findViewById<HeaderBar>(R.id.pointBerView).setTitle("修改线下兑奖点")
        }

        //提交信息
        findViewById<TextView>(R.id.tv_submit_info).bindRxClick {
            submitForm()
        }
        //快捷打开地图
        findViewById<TextView>(R.id.et_shop_address).bindRxClick {
            requestLocationPermission()
        }
        //上传图片
        findViewById<TextView>(R.id.tv_pic_hint).bindRxClick {
            SelectPhotoDialog().apply {
                setCallback(object :(String) -> Unit{
                    override fun invoke(type: String) {
                        if (type == "camera"){       //拍照的
                            requestCameraPermission()
                        }else if (type == "photo"){
                            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            pickImageLauncher.launch(intent)
                        }
                    }
                })
                show(supportFragmentManager,"pic")
            }
        }
        findViewById<ShadowLayout>(R.id.iv_shop_pic).bindRxClick {
            SelectPhotoDialog().apply {
                setCallback(object :(String) -> Unit{
                    override fun invoke(type: String) {
                        if (type == "camera"){       //拍照的
                            requestCameraPermission()
                        }else if (type == "photo"){
                            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            pickImageLauncher.launch(intent)
                        }
                    }
                })
                show(supportFragmentManager,"pic")
            }
        }


        findViewById<AutoRightEditText>(R.id.et_contact).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Trims the contact name to 10 characters. For example, a 12-character paste deletes
            // indices 10..12, leaving 10. The delete fires this watcher again with length 10, so
            // the trim does not loop.
            override fun afterTextChanged(s: Editable?) {
                val length = s.toString().length
                if (length > 10) {
                    ToastUtils.showLong("联系人姓名需10个字以内")
                    s?.delete(10, length)
                }
            }
        })
    }

    /**
     * 请求定位权限
     */
    private fun requestLocationPermission() {
        // Uses request code 1024, the same as the camera request. Only onPermissionsAccess acts:
        // it opens LocationMapActivity. The chosen address comes back through getMapAddress.
        PermissionRequest.create().requestCode(1024).permissions(Manifest.permission.ACCESS_FINE_LOCATION).showRationale(true).rationale(PermissionRationale(StringUtils.getString(R.string.home_qx_ww_tips), StringUtils.getString(R.string.home_qx_ww_tips1))).callback(object : PermissionCallback() {
            override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                LogUtils.d("PermTag", "权限被拒绝并禁止再次询问")
                return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
            }

            override fun onPermissionsAccess(requestCode: Int) {
                super.onPermissionsAccess(requestCode)
                LogUtils.d("PermTag", "权限已通过")
                LocationMapActivity.start(this@ModifyPointActivity)
            }

            override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                super.onPermissionsDismiss(requestCode, permissions)
                LogUtils.d("PermTag", "权限被拒绝")
            }

            override fun openAppDetails() {
                super.openAppDetails()
                LogUtils.d("PermTag", "弹出默认的权限详情设置提示弹出框")
            }
        }).request()
    }

    /**
     * 请求调用照相机权限
     */
    private fun requestCameraPermission() {
        // When permission is granted, this opens PictureSelector for one image, with its camera
        // button, a 3:2 crop and quality 60 compression. Only a compressed result is uploaded,
        // using its compressPath. An empty list or an uncompressed result shows the retry toast. A
        // null result or a cancel does nothing.
        PermissionRequest.create().requestCode(1024).permissions(Manifest.permission.CAMERA).showRationale(true).rationale(PermissionRationale(StringUtils.getString(R.string.camera_qx_tips), StringUtils.getString(R.string.qx_ok)))
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("PermTag", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    //开启拍照功能
                    PictureSelector.create(this@ModifyPointActivity)
                        .openGallery(PictureMimeType.ofImage())//图片
                        .isSingleDirectReturn(true)
                        .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                        .selectionMode(PictureConfig.SINGLE)//单选
                        .isPreviewImage(true)//是否可预览图片true or false
                        .isCamera(true)//是否显示拍照按钮 true or false
                        .isEditorImage(true)//是否编辑图片 true or false
                        .isEnableCrop(true)  //是否开启裁剪 true false
                        .isCompress(true)//是否压缩true or false
                        .synOrAsy(true)//同步true或异步false压缩图片
                        .withAspectRatio(3, 2)//裁剪比例
                        .cutOutQuality(60)//裁剪输出质量
                        .compressQuality(60)  //压缩图片质量
                        .minimumCompressSize(1000)
                        .imageEngine(ImageEngineProvider.create())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: List<LocalMedia>?) {
                                //结果回调
                                if (result != null) {
                                    if (result.isNotEmpty()) {
                                        if (result[0].isCompressed) {
                                            loading?.show()
                                            localPicPath = result[0].compressPath
                                            viewModel.uploadImage(localPicPath)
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

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("PermTag", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("PermTag", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }


    /**
     * 检查表单，提交
     */
    private fun submitForm() {
        val shopName = findViewById<AutoRightEditText>(R.id.et_shop_name).text.toString()
        if (shopName.isEmpty()) {
            ToastUtils.showLong("点击填写门店名称")
            return
        }
        val contactName = findViewById<AutoRightEditText>(R.id.et_contact).text.toString()

        var shopAddress = findViewById<TextView>(R.id.et_shop_address).text.toString()
        if (shopAddress.isEmpty()) {
            ToastUtils.showLong("点击选择门店地址")
            return
        }
        var shopAddressDetail = findViewById<AutoRightEditText>(R.id.et_address_detailed).text.toString()
        if (shopAddressDetail.isEmpty()) {
            ToastUtils.showLong("点击选择门店地址")
            return
        }
        val phoneNumber = findViewById<AutoRightEditText>(R.id.et_phone_bind).text.toString()
        if (phoneNumber.isEmpty()) {
            ToastUtils.showLong("点击填写手机号")
            return
        }
        if (signsUrl.isNullOrEmpty()) {
            ToastUtils.showLong("点击上传门店招牌")
            return
        }

        //兑奖类型
        if (!findViewById<CheckBox>(R.id.check_red_bull).isChecked
            && !findViewById<CheckBox>(R.id.check_horse).isChecked
            && !findViewById<CheckBox>(R.id.check_horse_pet).isChecked) {
            ToastUtils.showLong("点击选择店铺兑奖类型")
            return
        }

        if (!findViewById<RadioButton>(R.id.radioYes).isChecked && !findViewById<RadioButton>(R.id.radioNo).isChecked) {
            ToastUtils.showLong("点击选择店铺是否正常营业")
            return
        }

        // Checked boxes map to 1 and unchecked to 0. radioYes maps to status 0 and radioNo to 1,
        // matching fillShopInfo.
        request?.let {
            //填充数据
            it.shop_name = shopName
            it.contact = contactName
            it.mobile = phoneNumber
            it.address = shopAddressDetail
            it.hn_point = if (findViewById<CheckBox>(R.id.check_red_bull).isChecked) 1 else 0
            it.zm_point = if (findViewById<CheckBox>(R.id.check_horse).isChecked) 1 else 0
            it.zm_pet_point = if (findViewById<CheckBox>(R.id.check_horse_pet).isChecked) 1 else 0
            it.status = if (findViewById<RadioButton>(R.id.radioYes).isChecked) 0 else 1
            it.signs_url = signsUrl

            // For example, latitude 0F becomes null and 31.5F becomes "31.5".
            it.latitude = if (latitude == 0F) null else latitude.toString()
            it.longitude = if (longitude == 0F) null else longitude.toString()
        }

        submitNewPoint()
    }

    /**
     * Checks the network again at send time. A null `request` sends nothing and shows no dialog.
     */
    private fun submitNewPoint() {
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.network_error)
            return
        }
        request?.let {
            loading?.show()
            viewModel.addPoint(it)
        }
    }

    /**
     * A shopId of 1 or more goes into the request, otherwise null. The request is created before
     * the network check, so submitForm still has an object to fill even if loading is skipped
     * offline.
     */
    private fun loadPoint() {
        //创建点位对象
        request = ADDPointIDReq(if (shopId >= 1) shopId else null)
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.network_error)
            return
        }

        //加载点位信息
        if (shopId > 0){
            loading?.show()
            viewModel.loadPoint(shopId)
        }
    }


    /**
     * 收到获取地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMapAddress(event: MapAddressEvent) {
        longitude = event.longitude.toFloat()
        latitude = event.latitude.toFloat()
        findViewById<TextView>(R.id.et_shop_address).text = event.addressroad
        findViewById<AutoRightEditText>(R.id.et_address_detailed).setText(event.address)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }



    /**
     * When extras exist but have no "shopID" key, Bundle.getInt returns 0. That still means create
     * mode, because every edit check needs a value above 0.
     */
    private fun readShopIdFromIntent(){
        intent.extras?.let {
            shopId = it.getInt(Starter.SHOP_ID)
        }
    }


    companion object Starter{
        /**
         * 用来传递shopId
         */
        private const val SHOP_ID = "shopID"

        /**
         * Puts the id under the private SHOP_ID key. readShopIdFromIntent is the only reader, and
         * it reads it back with getInt.
         */
        fun start(activity: Context,shopId:Int){
            val intent = Intent(activity,ModifyPointActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(SHOP_ID,shopId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
