/*
 * Builds an editing screen for one product's base info and SKU list, then submits the edits
 * through GoodEditViewModel. preInit turns intent extras into the shared goodEdit model: a scanned
 * barcode bean when "_edit_sku" is -1, or a ProductReset entity when it is 1. initView2 reads
 * title, editSku and goodEdit, so it relies on preInit having filled them first; it renders one
 * SPU block plus one GoodItemTotalView per SKU and wires the buttons. loadData2 subscribes to bus
 * events for field edits and newly scanned SKUs, and to the view model's save, SKU and modify
 * results. Edits mutate the SkuGood objects inside goodEdit, while deletions remove both the model
 * entry and its view, so the list and the container stay matched by p_no.
 */
package com.valtaza.agent.activity.newStore

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.newStore.bean.GoodEdit
import com.valtaza.agent.activity.newStore.bean.SkuGood
import com.valtaza.agent.activity.newStore.bean.SpuGood
import com.valtaza.agent.activity.newStore.modle.GoodEditViewModel
import com.valtaza.agent.api.data.ScanBarBean
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.ProductReset
import com.valtaza.agent.view.customs.GoodItemInfoView
import com.valtaza.agent.view.customs.GoodItemTotalView
import com.valtaza.base.view.SimpleActionBar
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import java.math.BigDecimal

/**
 * 商品编辑界面
 */
class GoodEditActivity : AbBaseActivity<GoodEditViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Text for the action bar; preInit fills it from "_title" and falls back to the edit_shop
     * string.
     */
    private var title: String = ""
    /**
     * Product id taken from "_pro_id" and handed back unchanged in the result intent when a save
     * succeeds.
     */
    private var proId: String = ""
    /**
     * Mode flag from "_edit_sku": -1 builds a new product from a scan, 1 edits an existing
     * product, and any other value submits nothing on push.
     */
    private var editSku = -1
    /**
     * Shared edit model; null until preInit or the first scan event creates it, and every add,
     * delete and field update goes through it.
     */
    private var goodEdit: GoodEdit? = null
    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_good_edit
    }

    override fun initView2() {
        super.initView2()
        //标题设置
        val actionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        actionBar.setTextTitle(title)
        actionBar.setSimpleActionBarListener(this@GoodEditActivity)
        // In edit mode the push button is relabelled with confirm_modify instead of its layout
        // text.
        if (editSku == 1) {
            findViewById<AppCompatTextView>(R.id.pushGood).text = StringUtils.getString(R.string.confirm_modify)
        }
        // isND is overwritten on every iteration, so only the last SKU decides it: for SKUs "ND01"
        // then "A02" it ends false and the scan button stays visible.
        var isND = false
        goodEdit?.let { edits ->
            edits.spu?.let { spu ->
                addSpuInfo(spu)
            }
            // Titles are numbered from 1, matching the i + 1 renumbering in removeSkuItem.
            edits.sku.forEachIndexed { index, sku ->
                isND = sku.p_no.startsWith("ND")
                addSkuItem(sku, index + 1)
            }
            if (isND) {
                val addGoodScan = findViewById<AppCompatTextView>(R.id.addGoodScant)
                addGoodScan.visibility = View.GONE
            }
        }
        // Scanning goes through the camera permission request first; the result comes back on the
        // "event_edit_scant" bus key.
        bindRxClick(findViewById<AppCompatTextView>(R.id.addGoodScant)) {
            scanCode()
        }
        bindRxClick(findViewById<AppCompatTextView>(R.id.cancel)) {
            finish()
        }
        bindRxClick(findViewById<AppCompatTextView>(R.id.pushGood)) {
            // Submits whatever goodEdit holds at click time, including field values pushed in by
            // updateSkuField.
            LogUtils.d("initData: " + GsonUtils.toJson(goodEdit))
            goodEdit?.let { edits ->
                val skuList = edits.sku
                // An empty SKU list stops the submit here with a toast.
                if (skuList == null || skuList.isEmpty()) {
                    //未发现SKU修改参数,不允许下一个动作
                    ToastUtils.showShort("没有SKU修改")
                    return@let
                }
                //校验价格与库存是否合法
                val errorList = skuList.filter {
                    val price = it.price.toBigDecimalOrNull()
                    val stock = it.stock.toBigDecimalOrNull()
                    price == null || stock == null
                            || price <= BigDecimal.ZERO
                            || stock < BigDecimal.ZERO
                }
                if (errorList.isNotEmpty()) {
                    ToastUtils.showShort("价格必须大于0/库存不能小于0")
                    return@bindRxClick
                }
                // New products send the whole GoodEdit through saveGood. Edit mode always sends
                // updateSkuList and also calls saveGood unless isNdStart() is true; both outcomes
                // arrive through the observers in loadData2.
                if (editSku == -1) {
                    //提交保存
                    getLoading()?.showWithDelay()
                    getViewModel()?.saveGood(edits)
                } else if (editSku == 1) {
                    //提交保存
                    getViewModel()?.let {
                        getLoading()?.showWithDelay()
                        it.updateSkuList(edits)
                        if (!edits.isNdStart()) {
                            it.saveGood(edits)
                        }
                    }
                }
            }
        }
    }

    override fun preInit() {
        super.preInit()
        intent.extras?.let { bundle ->

            title = bundle.getString("_title", StringUtils.getString(R.string.edit_shop))
            proId = bundle.getString("_pro_id", "")
            // The same extra drives both which entity is parsed here and the editSku mode used
            // later.
            val scanCode = bundle.getInt("_edit_sku", -1)
            editSku = scanCode
            if (scanCode == -1) {
                //扫码带入的商品
                bundle.getParcelable<ScanBarBean?>("bar_code_bean")?.let { scanBarBean ->
                    val spuGood = scanBarBean.spu?.let {
                        SpuGood(
                            it.s_no,
                            it.title ?: "",
                            it.icon ?: ""
                        )
                    }
                    // A scanned SKU starts with stock "0" and no moq, sort or price limits, since
                    // the scan bean carries only number, type, price, icon and id.
                    val skuGood = scanBarBean.sku?.let {
                        SkuGood(
                            it.p_no ?: "",
                            it.type ?: "",
                            it.price ?: "",
                            "0",
                            it.icon ?: "",
                            it.id
                        )
                    }
                    // With no SKU in the bean, the model still gets an empty mutable list, so
                    // later scans can append to it.
                    goodEdit = GoodEdit(spuGood, if (skuGood != null) {
                        mutableListOf(skuGood)
                    } else {
                        mutableListOf()
                    })
                }

            } else if (scanCode == 1) {
                // Edit mode copies every server SKU, keeping id, moq, add_num and sort so
                // deleteSku can pass them back to modifySku.
                bundle.getParcelable<ProductReset?>("_entity")?.let { productReset ->
                    LogUtils.d("数据: " + GsonUtils.toJson(productReset))
                    val spuNew = productReset.spu
                    val spuGood = SpuGood(
                        spuNew.gid.toString(), spuNew.name, spuNew.icon
                    )
                    val skuGood = productReset.sku.map { sku ->
                        val str = sku.attr_str.joinToString { attrValue ->
                            if (attrValue.size >= 2) {
                                attrValue[1]
                            } else {
                                attrValue[0]
                            }
                        }
                        // A missing "other" block leaves the price limits open, with max
                        // Float.MAX_VALUE and min 0f.
                        SkuGood(
                            sku.p_no, str, sku.price,
                            sku.stock.toString(), sku.icon,
                            sku.id, sku.moq, sku.add_num, sku.sort, sku.other?.max_price
                                ?: Float.MAX_VALUE, sku.other?.m_price ?: 0f, sku.name
                        )
                    }.toMutableList()
                    goodEdit = GoodEdit(spuGood, skuGood)
                }
            }
            LogUtils.d("initParameter: " + GsonUtils.toJson(goodEdit))
        }

    }


    override fun loadData2() {
        super.loadData2()
        // Field edits from the SKU rows arrive on a key equal to this class's simple name, which
        // is the same value addSkuItem passes as data_id.
        LiveDataBusHelper.observeKey(
            this@GoodEditActivity,
            this::class.java.simpleName,
            Triple::class.java
        ) {
            LogUtils.d("initViewObservable: " + GsonUtils.toJson(it))
            // The triple is read as (new value, field code, p_no), and the casts assume the rows
            // always send String, Int, String in that order.
            updateSkuField(it.third as String, it.first as String, it.second as Int)
        }
        // Receives SKUs returned by the scanner; the key matches the one scanCode hands to
        // EnvelopeScanActivity.
        LiveDataBusHelper.observeKey(
            this@GoodEditActivity,
            "event_edit_scant",
            ScanBarBean::class.java
        ) { scanBarBean ->
            if (goodEdit == null) {
                goodEdit = GoodEdit()
            }
            scanBarBean.sku?.let { sku ->
                if (goodEdit!!.sku.firstOrNull { it.p_no == sku.p_no } != null) {
                    ToastUtils.showShort("请勿重复添加相同SKU")
                    return@observeKey
                }
                val skuGood = SkuGood(
                    sku.p_no ?: "",
                    sku.type ?: "",
                    sku.price ?: "",
                    "0",
                    sku.icon ?: ""
                )
                goodEdit?.run {
                    // SPU info is taken from the first scan only if none exists yet, so its block
                    // is rendered at most once from this path.
                    if (this.spu == null) {
                        scanBarBean.spu?.let {
                            val spuGood = SpuGood(it.s_no, it.title ?: "", it.icon ?: "")
                            this.spu = spuGood
                            addSpuInfo(spuGood)
                        }
                    }
                    this.sku.add(skuGood)
                    // The title number is the SKU's new size, so a third SKU is titled with 3.
                    addSkuItem(skuGood, this.sku.lastIndex + 1)
                } ?: kotlin.run {
                    val spu = scanBarBean.spu?.let {
                        SpuGood(
                            it.s_no,
                            it.title ?: "",
                            it.icon ?: ""
                        )
                    }
                    goodEdit!!.spu = spu
                    goodEdit!!.sku.add(skuGood)
                }
            }
            // Posting the scroll lets the new row be laid out first, so the view lands on the
            // freshly added SKU.
            findViewById<NestedScrollView>(R.id.nestedScrollView).let {
                it.post {
                    it.fullScroll(View.FOCUS_DOWN);
                }
            }
        }
        //监听整体保存
        getViewModel()?.let { model ->
            //保存商品结果
            model.saveEvent.observe(this@GoodEditActivity) {
                if (it == null) {
                    return@observe
                }
                // Code "1" returns RESULT_OK with "_pro_id" and closes the screen. Code "0" only
                // hides the loading dialog, and shows the server message only when adding a new
                // product.
                if (it.code == "1") {
                    //提交成功
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putString("_pro_id", proId)
                    intent.putExtras(bundle) //在其中填写ACTIVITY界面间传递信息
                    setResult(RESULT_OK, intent) //设置返回数据
                    finish()
                } else if (it.code == "0") {
                    getLoading()?.dismissWithDelay()
                    if (editSku == -1) {
                        //添加商品失败
                        ToastUtils.showShort(it.msg)
                    }
                }
            }
            //新增sku观察
            model.skuEvent.observe(this@GoodEditActivity) {
                getLoading()?.dismissWithDelay()
                if (it == null) {
                    return@observe
                }
                if (it.code == "1") {
                    //提交成功
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putString("_pro_id", proId)
                    intent.putExtras(bundle) //在其中填写ACTIVITY界面间传递信息
                    setResult(RESULT_OK, intent) //设置返回数据
                    finish()
                } else if (it.code == "0") {
                    //添加sku失败
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                }
            }
            // Result of the modifySku delete call: first is the row view handed to modifySku in
            // deleteSku, and second is the server response.
            model.modifyEvent.observe(this@GoodEditActivity) {
                getLoading()?.dismissWithDelay()
                if (it == null) {
                    return@observe
                }
                it.second?.let { result ->
                    if (result.code == "1") {
                        // The local entry and row are removed only after the server confirms the
                        // delete.
                        removeSkuItem(it.first)
                    } else if (result.code == "0") {
                        //删除sku失败
                        if (!result.msg.isNullOrEmpty()) {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds one SKU card from four rows (picture, spec, price, stock) and appends it to the SKU
     * container. index is only the 1-based number shown in the title.
     */
    private fun addSkuItem(sku: SkuGood, index: Int) {
        val container = findViewById<LinearLayoutCompat>(R.id.goodSpecificationsListLayout)
        val itemView = GoodItemTotalView(this@GoodEditActivity)
        itemView.id = View.generateViewId()
        itemView.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        // SKUs numbered with the "ND" prefix get no delete button and a read-only spec row.
        val isDelete = !sku.p_no.startsWith("ND")
        LogUtils.d("addSkuItem: $sku")
        val stringTable = StringUtils.getString(R.string.sku_hint_name, index)
        val titleLayout = itemView.newTitleLayout(showDelBtn = isDelete)
        val pictureRow = GoodItemTotalView.ItemRow(
            GoodItemInfoView.ViewType.EDIT_IMG,
            StringUtils.getString(R.string.title_picture),
            ColorUtils.getColor(R.color.hint_text),
            SizeUtils.sp2px(12f),
            "",
            ColorUtils.getColor(R.color.black),
            SizeUtils.sp2px(12f),
            sku.icon
        )
        // index_type 12, 10 and 11 are the field codes that updateSkuField maps to type, price and
        // stock, and p_no tells it which SKU to change.
        val specRow = GoodItemTotalView.ItemRow(
            if (isDelete) GoodItemInfoView.ViewType.EDIT else GoodItemInfoView.ViewType.EDIT_NO,
            StringUtils.getString(R.string.specifications),
            ColorUtils.getColor(R.color.hint_text),
            SizeUtils.sp2px(12f),
            sku.type,
            ColorUtils.getColor(R.color.black),
            SizeUtils.sp2px(12f),
            "",
            data_id = javaClass.simpleName,
            index_type = 12,
            p_no = sku.p_no,
            inputType = 1
        )
        val priceRow = GoodItemTotalView.ItemRow(
            GoodItemInfoView.ViewType.EDIT,
            StringUtils.getString(R.string.price),
            ColorUtils.getColor(R.color.hint_text),
            SizeUtils.sp2px(12f),
            sku.price,
            ColorUtils.getColor(R.color.black),
            SizeUtils.sp2px(12f),
            isKeyboard = true,
            data_id = javaClass.simpleName,
            index_type = 10,
            p_no = sku.p_no,
            maxPrice = sku.maxPrice,
            minPrice = sku.minPrice
        )
        val stockRow = GoodItemTotalView.ItemRow(
            GoodItemInfoView.ViewType.EDIT,
            StringUtils.getString(R.string.string_in_stock_title),
            ColorUtils.getColor(R.color.hint_text),
            SizeUtils.sp2px(12f),
            sku.stock,
            ColorUtils.getColor(R.color.black),
            SizeUtils.sp2px(12f),
            data_id = javaClass.simpleName,
            index_type = 11,
            p_no = sku.p_no
        )
        val list = mutableListOf(pictureRow, specRow, priceRow, stockRow)


        val itemData = GoodItemTotalView.ItemData(
            stringTable,
            titleLayout,
            list
        )
        itemView.setData(itemData)
        // The delete button refuses to remove the last remaining card.
        itemView.setClickListener {
            val childCount =
                findViewById<LinearLayoutCompat>(R.id.goodSpecificationsListLayout).childCount
            if (childCount > 1) {
                deleteSku(it)
            } else {
                ToastUtils.showShort("至少保留1个SKU")
            }
        }
        // The tag carries the SkuGood so deleteSku and removeSkuItem can recover which SKU a card
        // belongs to.
        itemView.tag = sku
        itemView.refresh()
        container.addView(itemView)
    }

    /**
     * New products delete only locally. In edit mode, a SKU with a server id is deleted through
     * modifySku, which passes the view along so modifyEvent can remove the right card. A SKU
     * without an id was scanned in this session and is removed locally.
     */
    private fun deleteSku(view: GoodItemTotalView) {
        val skuGood = view.tag as? SkuGood
        LogUtils.d("delSku: ${GsonUtils.toJson(skuGood)}")
        skuGood?.let {
            if (editSku == -1) {
                //新增商品,仅本地删除
                removeSkuItem(view)
            } else {
                if (it.id != null) {
                    //说明是已存在数据的删除,需要同步接口删除
                    getLoading()?.showWithDelay()
                    // With no SPU the number sent falls back to an empty string.
                    val sNo = goodEdit?.spu?.s_no ?: ""
                    getViewModel()?.modifySku(
                        sNo,
                        it.id!!,
                        it.moq,
                        it.add_num,
                        it.stock,
                        it.price,
                        it.sort,
                        0,
                        1,
                        view
                    )
                } else {
                    removeSkuItem(view)
                }
            }
        }
    }

    /**
     * Requests the camera permission and, once it is granted, opens the scanner with the current
     * SPU number (empty if none) and the "event_edit_scant" result key. A denial only logs.
     */
    private fun scanCode() {
        PermissionRequest.create()
            .requestCode(1024)
            .permission("android.permission.CAMERA")
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_phone_hint1),
                    StringUtils.getString(R.string.permission_hint)
                )
            )
            .callback(object : PermissionCallback() {
                //是否权限被拒绝并禁止再次询问
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("oushuhua", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                //权限通过
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("oushuhua", "权限已通过")
                    val spuNo = goodEdit?.spu?.s_no ?: ""
                    EnvelopeScanActivity.start(this@GoodEditActivity, spuNo, 0, "event_edit_scant")
                }

                //权限拒绝
                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("oushuhua", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("oushuhua", "弹出默认的权限详情设置提示弹出框")

                }
            }).request()
    }

    /**
     * Appends two read-only rows to the base info container: the product picture and the product
     * title. It is called once from initView2, or from the scan handler when no SPU existed yet.
     */
    private fun addSpuInfo(spu: SpuGood) {
        val container = findViewById<LinearLayoutCompat>(R.id.goodBaseInfoLayout)
        //图片
        val itemView = GoodItemInfoView(this@GoodEditActivity)
        itemView.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        itemView.run {
            setViewType(GoodItemInfoView.ViewType.EDIT_IMG)
            setLabelText(StringUtils.getString(R.string.good_edit_title_product_picture))
            // 设置颜色和字体大小
            setLabelColor(ColorUtils.getColor(R.color.main_color))
            setLabelSize(SizeUtils.sp2px(12f))
            spu.icon.let {
                setImageUrl(it)
            }
        }
        itemView.refresh()
        container.addView(itemView)
        //标题
        val tradeNameView = GoodItemInfoView(this@GoodEditActivity)
        tradeNameView.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        tradeNameView.run {
            setViewType(GoodItemInfoView.ViewType.EDIT_NO)
            setLabelText(StringUtils.getString(R.string.good_edit_title_trade_name))
            // 设置颜色和字体大小
            setLabelColor(ColorUtils.getColor(R.color.main_color))
            setLabelSize(SizeUtils.sp2px(12f))
            setValueSize(SizeUtils.dp2px(80f))
            setValueText(spu.title)
            setValueColor(ColorUtils.getColor(R.color.black))
            setValueTextSize(SizeUtils.sp2px(12f))
        }
        tradeNameView.refresh()
        container.addView(tradeNameView)
    }

    /**
     * 删除Sku
     */
    private fun removeSkuItem(view: GoodItemTotalView) {
        // The card is removed only if a model entry with the same p_no was actually removed, so
        // the view list never drops an item the model still holds.
        val skuGood = view.tag as? SkuGood
        skuGood?.let { skuGoodItem ->
            //移除最新集合中
            val isRemoved: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 使用 removeIf 方法来移除集合中的元素
                goodEdit?.sku?.removeIf { skuGoodItem.p_no == it.p_no } ?: false
            } else {
                // 在较低版本的系统上使用不同的方法
                val data = goodEdit?.sku?.firstOrNull { item -> skuGoodItem.p_no == item.p_no }
                // On older API levels only the first match is removed, while removeIf removes
                // every SKU sharing the p_no.
                goodEdit?.sku?.remove(data) ?: false
            }

            if (isRemoved) {
                val container = findViewById<LinearLayoutCompat>(R.id.goodSpecificationsListLayout)
                // 移除视图
                container.removeView(view)
                // 遍历容器中的所有子视图，设置新的标题
                for (i in 0 until container.childCount) {
                    val child = container.getChildAt(i)
                    if (child is GoodItemTotalView) {
                        // 更新子视图的标题
                        child.data?.let {
                            child.setData(
                                it.copy(
                                    title = StringUtils.getString(
                                        R.string.sku_hint_name,
                                        i + 1
                                    )
                                )
                            ).refresh()
                        }

                    }
                }
            } else {
                LogUtils.d("delSku: 本地数据无记录")
            }
        }
    }

    /**
     * dataType 10 sets price, 11 sets stock and 12 sets type. Any other code leaves the SKU
     * unchanged. return@forEach only skips to the next element, so every SKU with the matching
     * p_no is updated.
     */
    private fun updateSkuField(pNo: String, value: String, dataType: Int) {
        //更新集合值
        goodEdit?.sku?.forEach {
            if (it.p_no == pNo) {
                when (dataType) {
                    10 -> {
                        it.price = value
                    }

                    11 -> {
                        it.stock = value
                    }

                    12 -> {
                        it.type = value
                    }

                    else -> {
                        return@forEach
                    }
                }
                return@forEach
            }
        }
    }

    /**
     * The action bar's back button closes the screen without setting a result.
     */
    override fun onBack(view: View) {
        finish()
    }

}
