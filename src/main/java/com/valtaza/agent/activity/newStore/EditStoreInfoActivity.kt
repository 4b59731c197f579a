/*
 * Android screen for entering or editing a merchant's store profile: a logo image, a profile text
 * and a list of goods, all held in EditStoreInfoViewModel and finally sent with submitStore.
 * preInit reads the intent extras into fields, loadData2 subscribes to the view model's LiveData
 * and to a bus key, and initData builds the views, the goods adapter and the click handlers. Goods
 * come back from the selection screen through LiveDataBusHelper and flow into the view model,
 * whose goods LiveData refills the list. Logo pictures from the camera or gallery are compressed
 * on the IO dispatcher and handed to uploadSignImage on the main thread. Navigation events from
 * the view model either start another activity or, for type 13, post a Bundle on the bus and close
 * this screen.
 */
package com.valtaza.agent.activity.newStore

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.buried.model.AnyBuriedTag
import app.util.LiveDataBusHelper
import app.util.compressFile
import app.util.compressUri
import app.util.TakePhotoLauncher.launchWithCallback
import app.util.requestCameraPermission
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.modle.EditStoreInfoViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.EditStoreInfoReset
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.dialog.SelectPhotoDialog
import com.valtaza.base.view.SimpleActionBar
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_edit_store_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.clipboard.GlideImageLoader
import permission.PermissionRationale

/**
 * Implements the action bar back listener so the bar's back button lands in onBack.
 */
class EditStoreInfoActivity : AbBaseActivity<EditStoreInfoViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener  {

    companion object {}

    /**
     *  账本商品列表
     */
    private var adapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>? = null

    /**
     * 业务类型
     */
    private var type = 11

    /**
     * Stays empty unless extras exist; with extras but no "_title" key, the edit-information
     * string resource is used.
     */
    private var title = ""

    /**
     * 是否中信支付
     */
    private var zxPay = false

    /**
     * 修改商户时，商户数据
     */
    private var storeReset: EditStoreInfoReset? = null

    /**
     * Read from PrefsCache once, on first access, with no synchronization on that first read.
     */
    private val typeValue by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getDefaultType() }
    /**
     * True only when the stored default type is 302; together with zxPay it decides whether the
     * payment status group is hidden.
     */
    private val zxPayStatus: Boolean
        get() {
            return typeValue == 302
        }
    override fun getLayoutId(): Int = R.layout.activity_edit_store_info

    /**
     * With no extras every field keeps its default: type 11, empty title, zxPay false and
     * storeReset null.
     */
    override fun preInit() {
        super.preInit()
        val b = intent.extras
        if (b != null) {
            title = b.getString("_title", StringUtils.getString(R.string.edit_information_title))
            type = b.getInt("type", 11)
            val serializableObj: Serializable? = b.getSerializable("store") //这里需要注意，bundle传入的必须为serializable类型的数据
            // The type check drops any other Serializable stored under "store", leaving storeReset
            // null.
            if (serializableObj != null && serializableObj is EditStoreInfoReset) {
                storeReset = serializableObj
            }
            zxPay = b.getBoolean("zx_pay", false)
            LogUtils.d("initParameter: mZxPay = $zxPay")
        }
    }

    /**
     * The page suffix is the type number, for example "11" or "13".
     */
    override fun getPageSuffix(): String = type.toString()

    override fun loadData2() {
        super.loadData2()
        viewModel?.apply {
            getMessageEvent().observe(this@EditStoreInfoActivity){
                // The message string acts as a loading switch: null or empty dismisses the loading
                // view, and any other text shows it.
                if (it.isNullOrEmpty()) {
                    loading?.dismissWithDelay()
                } else {
                    loading?.showWithDelay()
                }
            }
            // A null list is ignored. The submit button is enabled only while at least one goods
            // item is present, so removing the last item disables it.
            goods.observe(this@EditStoreInfoActivity){ list->
                if (null == list) return@observe
                adapter?.setList(list)
                // 修改按钮状态
                editStoreInfoSubmit.isEnabled = list.size != 0
            }

            // Calling setText on the profile field also fires the TextWatcher added in initData,
            // so the loaded text is pushed back into the view model through setInfoText.
            getStoreInfoEvent().observe(this@EditStoreInfoActivity){
                GlideImageLoader.loadUrlWithTransform(this@EditStoreInfoActivity, it.signs_url, editStoreInfoMerchantLogo,
                    radius = 5, defIcon = R.mipmap.ic_launcher)
                editStoreInfoMerchantProfileEd.setText(it.info)
            }
            // The triple carries the target activity class, an optional Bundle and a flag whose
            // isFinish decides whether this screen closes after navigating.
            getNavigateEvent().observe(this@EditStoreInfoActivity){ triple->
                if (type == 13){
                    LiveDataBusHelper.setKeyValue("_EDIT_STORE_PRODUCT", Bundle::class.java, triple.second as Bundle)
                    finish()
                    return@observe
                }
                val intent = Intent(this@EditStoreInfoActivity, triple.first.java)
                triple.second?.let { intent.putExtras(it) }
                startActivity(intent)
                if (triple.third.isFinish){
                    finish()
                }
            }
        }
        // Products chosen in the selection screen arrive on this key. The list is cast unchecked
        // to MutableList<GoodsEntity> before being passed to the view model.
        LiveDataBusHelper.observeKey(this, "_create_store_select_product_list", List::class.java){
            //  刷新账本商品
            LogUtils.d("initViewObservable: " + GsonUtils.toJson(it))
            viewModel?.setGoodsList(it as MutableList<GoodsEntity>)
        }
    }

    /**
     * 初始化其他控件
     */
    override fun initData() {
        super.initData()

        // Types 12 and 13 switch the view model into edit mode; the default type 11 does not.
        if(12 == type || 13 == type){
            viewModel?.setEditMode(true)
        }

        //  设置是否需要显示支付状态
        zxPayStatusGroup.visibility = if(zxPay || zxPayStatus) View.INVISIBLE else View.VISIBLE

        //  设置标题
        simpleActionBar.apply {
            setSimpleActionBarListener(this@EditStoreInfoActivity)
            setTextTitle(title)
        }

        // Builds the list heading from the tip text in black and a red asterisk, both at 17sp.
        SpanUtils.with(editStoreInfoMerchantListTitle)
            .append(getString(R.string.app_edit_store_info_tips1))
            .setForegroundColor(Color.BLACK)
            .setFontSize(17, true)
            .append("*")
            .setForegroundColor(ColorUtils.getColor(R.color.app_red))
            .setFontSize(17, true)
            .create()

        // Each row shows name, a min–max price string and the image. setGone(..., false) keeps the
        // delete button visible.
        adapter = object : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_edit_store_product_info) {
            override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
                holder.setText(R.id.edit_store_product_info_name, item.name)
                    .setText(R.id.edit_store_product_info_price, StringUtils.getString(
                        R.string.app_store_product_price2, item.min, item.max))
                    .setGone(R.id.edit_store_product_info_delete, false)
                GlideImageLoader.loadUrlWithTransform(context, item.icon, holder.getView<ImageView>(R.id.edit_store_product_info_image),
                    radius = 8, defIcon = R.drawable.ic_placeholder_small)
            }
        }
        // The footer sits below the goods and opens SelectProductActivity with the currently
        // selected ids.
        val footer = ViewUtils.layoutId2View(R.layout.layout_edit_store_info_product_add)
        footer.bindRxClick {
            SelectProductActivity.start(this, viewModel?.getSelectedGoodsIds())
        }
        adapter?.apply {
            addFooterView(footer)
            addChildClickViewIds(R.id.edit_store_product_info_delete)
            setOnItemChildClickListener(){ adapter, view,position-> this@EditStoreInfoActivity.onChildClick(adapter,view,position) }
            setOnItemClickListener(){ adapter, view,position-> this@EditStoreInfoActivity.onItemClick(adapter,view,position) }
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@EditStoreInfoActivity.adapter
        }
        // Submits the current profile text with the zx_pay extra only; the stored 302 status is
        // not passed.
        editStoreInfoSubmit.bindRxClick(buriedBodyTag = AnyBuriedTag("", null, type.toString())) {
            viewModel?.submitStore(editStoreInfoMerchantProfileEd.text?.toString(), zxPay)
        }

        // 修改商户
        if (storeReset != null) {
            // An existing store's data from the intent is handed to the view model when editing.
            viewModel?.setStoreInfo(storeReset!!)
        }

        editStoreInfoMerchantProfileEd.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            // Only afterTextChanged is used: a null or empty editable is sent as "".
            override fun afterTextChanged(editable: Editable?) {
                viewModel?.setInfoText(if (editable.isNullOrEmpty()) "" else editable.toString())
            }

        })

        //  设置 logo
        editStoreInfoMerchantLogo.bindRxClick(buriedBodyTag = AnyBuriedTag("", null, type.toString())) {
            val dialog = SelectPhotoDialog()
            // The dialog reports the user's choice as "camera" or "photo".
            dialog.setCallback { text ->
                when (text) {
                    "camera" -> {
                        // The camera is launched only after the permission is granted, with the
                        // given rationale strings shown to the user.
                        requestCameraPermission(
                            PermissionRationale(
                                StringUtils.getString(R.string.app_camera_permission),
                                StringUtils.getString(R.string.app_camera_permission_rationale_message)
                            )) {
                            // 拍一张图片
                            launchWithCallback { uri, _, _ ->
                                lifecycleScope.launch(Dispatchers.IO) {
                                    try {
                                        val file = uri.toFile()
                                        //获取是否能进行压缩
                                        val mFile = file.compressFile()
                                        withContext(Dispatchers.Main) {
                                            if (null == mFile) {
                                                viewModel?.uploadSignImage(file.absolutePath)
                                            } else {
                                                viewModel?.uploadSignImage(mFile.absolutePath)
                                            }
                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                        // After a failure the path is looked up again. If toFile
                                        // throws a second time, nothing is uploaded.
                                        runCatching { uri.toFile().absolutePath }.getOrNull()?.let { path ->
                                            withContext(Dispatchers.Main) { viewModel?.uploadSignImage(path) }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    "photo" -> {
                        // Gallery picking goes through the photoPickerLauncher registered below.
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        photoPickerLauncher.launch(intent)
                    }
                }
            }
            dialog.show(supportFragmentManager, this@EditStoreInfoActivity::class.simpleName)
        }
        // Requests the default goods list once the views and adapter exist, so the goods observer
        // can fill them.
        viewModel?.getDefGoodsList()
    }

    /**
     * 点击返回
     */
    override fun onBack(v: View) {
        // Back simply finishes; nothing unsaved is kept.
        finish()
    }

    /**
     * 处理子View事件
     */
    private fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        // Only the delete button was registered as a child click id. It logs an event such as
        // "itemDel_11" and removes that position in the view model.
        when(view.id){
            R.id.edit_store_product_info_delete->{
                postBuriedClickEvent("itemDel_${type}")
                viewModel?.removeGoodsAt(position)
            }
        }
    }

    /**
     * 处理条目点击事件
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        // Positions index the adapter's data list. The opened GoodInfoActivity receives the gid as
        // a string and "_key_type" 1.
        val data = adapter.data[position]
        if (data is GoodsEntity) {
            val intent = Intent(this, GoodInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("_gid", data.gid.toString())
            bundle.putInt("_key_type", 1)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * 添加图片
     */
    private val photoPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled pick or a result without a URI does nothing.
            result.data?.data?.let { uri ->
                lifecycleScope.launch(Dispatchers.IO) {
                    val tempFile = uri.compressUri(this@EditStoreInfoActivity)
                    withContext(Dispatchers.Main) {
                        if (null == tempFile) {
                            // A null result from compressUri shows a long toast asking the user to
                            // try again, and nothing is uploaded.
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        } else {
                            viewModel?.uploadSignImage(tempFile.absolutePath)
                        }
                    }
                }
            }
        }
    }

}
