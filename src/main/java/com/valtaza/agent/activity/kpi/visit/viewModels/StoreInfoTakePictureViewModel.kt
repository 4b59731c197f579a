/*
 * Backs a store-visit photo screen. It asks ApiService for store situation, display-project, AI
 * photo upload and red-result data, and turns each Rx response's data into a typed result through
 * a Gson JSON round trip. The result goes out through a SingleLiveEvent. A code other than "1", or
 * an error, usually sends a call() with no value, or a null for the item list. loadItemList reads
 * the visit's situation first and then the co-visit's situation, records editStatus and editMode
 * from the replies, and checks the imgUploading flag when there is no visit. The other methods
 * build fixed display rows for the two product codes ND1 and ND2.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import android.annotation.SuppressLint
import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.ArrangeNoodles
import com.valtaza.agent.activity.kpi.visit.model.LayoutModel
import com.valtaza.agent.activity.kpi.visit.model.Model
import com.valtaza.agent.activity.kpi.visit.model.ProDisResult
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.QualifiedLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.QualifiedType
import com.valtaza.agent.activity.kpi.visit.model.RedResult
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationImg
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult
import com.valtaza.agent.activity.kpi.visit.model.UpLoadImgAIPar
import com.valtaza.agent.activity.kpi.visit.model.UpLoadImgAIResult
import com.valtaza.agent.activity.kpi.visit.model.VisitPar
import com.valtaza.agent.activity.kpi.visit.model.Vivid
import com.valtaza.agent.activity.kpi.visit.model.VividSub
import com.valtaza.agent.activity.kpi.visit.model.VivifyItem
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.AppUtils

class StoreInfoTakePictureViewModel : ViewModel() {
    /**
     * Set from outside through setImgUploading; when true, loadItemList with no visit ID skips
     * loading the co-visit situation.
     */
    private var imgUploading = false
    private var editSubmitted = false
    private val repository = ApiService.getInstance()
    private val _upLoadImgAIEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<UpLoadImgAIResult>()
    }

    private val dataVersion: Int by lazy(LazyThreadSafetyMode.NONE) {
        0
    }

    init {
        loadStoreInfo()
    }

    private val inputTextBySpuNo by lazy(LazyThreadSafetyMode.NONE) {
        HashMap<String, String>()
    }
    private val _responseEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<ResponWrap<Any>>()
    }
    private val _itemListEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<List<LayoutModel>>()
    }
    private val _coItemListEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<List<LayoutModel>>()
    }

    /**
     * Stays -1 until a visit situation reply sets it from edit_status.
     */
    var editStatus = -1
        private set
    /**
     * Stays -1 until a co-visit situation reply sets it; the value 1 turns the qualified rows to
     * EDIT mode.
     */
    var editMode = -1
        private set

    private val _proDisEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<Pair<ProDisResult, Int>>()
    }

    /** 活化项目列表 */
    private val vividItemTypes by lazy(LazyThreadSafetyMode.NONE) {
        // Holds three of the vivify types, JQ, BZQ and DTJQ; only these become entries in
        // vividItems.
        listOf(
            VivifyItemType.JQ,
            VivifyItemType.BZQ,
            VivifyItemType.DTJQ
        )
    }

    /** 活化项目在列表中的位置，用于排序 */
    private val vividTypeIndex by lazy(LazyThreadSafetyMode.NONE) {
        // Maps each type to its position, for example JQ to 0, BZQ to 1 and DTJQ to 2, so the sort
        // in vividItems follows this list rather than enum order.
        vividItemTypes.mapIndexed { index, type -> type to index }.toMap()
    }

    /** ND1/ND2 下的规格列表 */
    private val vividSubNames: HashMap<String, List<String>> = hashMapOf(
        "ND1" to listOf("ND1-1", "ND1-2"),
        "ND2" to listOf("ND2-1", "ND2-2"),
    )

    /** 按产品分组、组内按活化项目顺序排列的活化信息 */
    private val vividItems: List<Vivid> by lazy(LazyThreadSafetyMode.NONE) {
        // Builds three types times two products, six Vivid entries, each with two VividSub rows
        // that have empty values; the !! holds because both product codes are keys of
        // vividSubNames.
        val spuList = listOf("ND1", "ND2")
        vividItemTypes.map { type ->
            spuList.map { spu ->
                Vivid(type.ordinal, spu, vividSubNames[spu]!!.map {
                    VividSub(type.ordinal, spu, it, "")
                })
            }
        }.flatten()
            .groupBy { it.spuNo }
            .values
            .map { vivids ->
                vivids.sortedWith(compareBy<Vivid> { vividTypeIndex[VivifyItemType.values()[it.type]] })
            }
            .flatten()
    }

    private val _redResultEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<RedResult>()
    }

    val upLoadImgAIEvent: SingleLiveEvent<UpLoadImgAIResult>
        get() = _upLoadImgAIEvent

    val proDisEvent: SingleLiveEvent<Pair<ProDisResult, Int>>
        get() = _proDisEvent

    val redResultEvent: SingleLiveEvent<RedResult>
        get() = _redResultEvent

    val responseEvent: SingleLiveEvent<ResponWrap<Any>>
        get() = _responseEvent

    val itemListEvent: SingleLiveEvent<List<LayoutModel>>
        get() = _itemListEvent

    val coItemListEvent: SingleLiveEvent<List<LayoutModel>>
        get() = _coItemListEvent

    fun getDefaultArrangeNoodles(edit: Boolean): List<ArrangeNoodles> {
        // Returns one zero-count row for each sub code, ND1-1 through ND2-2, and every row takes
        // the same can_edit flag.
        return listOf(
            ArrangeNoodles(product_name = AppUtils.getSkuName("ND1-1"), tip_num = "0", row_num = "0", can_edit = edit),
            ArrangeNoodles(product_name = AppUtils.getSkuName("ND1-2"), tip_num = "0", row_num = "0", can_edit = edit),
            ArrangeNoodles(product_name = AppUtils.getSkuName("ND2-1"), tip_num = "0", row_num = "0", can_edit = edit),
            ArrangeNoodles(product_name = AppUtils.getSkuName("ND2-2"), tip_num = "0", row_num = "0", can_edit = edit)
        )
    }

    fun buildVividSubs(
        spuNO: String,
        skuNO: String,
        poster_num: String?,
        fence_num: String?,
        price_tag_num: String?,
        tool_num: String?,
        boomPrice: String?,
        pileHeadPrice: String?
    ): MutableList<VividSub> {
        // Always returns six rows in the order JQ, BZQ, DTJQ, HB, WD, TOOLS, which is not the
        // order of the parameters: JQ takes price_tag_num, BZQ takes boomPrice and DTJQ takes
        // pileHeadPrice; a null value becomes an empty string.
        val result = mutableListOf<VividSub>()
        result.add(VividSub(VivifyItemType.JQ.ordinal, spuNO, skuNO, price_tag_num ?: ""))
        result.add(VividSub(VivifyItemType.BZQ.ordinal, spuNO, skuNO, boomPrice ?: ""))
        result.add(VividSub(VivifyItemType.DTJQ.ordinal, spuNO, skuNO, pileHeadPrice ?: ""))
        result.add(VividSub(VivifyItemType.HB.ordinal, spuNO, skuNO, poster_num ?: ""))
        result.add(VividSub(VivifyItemType.WD.ordinal, spuNO, skuNO, fence_num ?: ""))
        result.add(VividSub(VivifyItemType.TOOLS.ordinal, spuNO, skuNO, tool_num ?: ""))
        return result
    }

    fun getVividList(): List<Vivid> {
        // Returns the same lazily built list on every call.
        return vividItems
    }

    fun buildVivifyItems(
        poster_num: String?,
        fence_num: String?,
        price_tag_num: String?,
        tool_num: String?,
        boomPrice: String?,
        pileHeadPrice: String?
    ): MutableList<VivifyItem> {
        // Same six types and value mapping as buildVividSubs, but each row carries a localized
        // label and has no product or sub code.
        val vivifyItems = mutableListOf<VivifyItem>()
        vivifyItems.add(
            VivifyItem(
                VivifyItemType.JQ.ordinal, StringUtils.getString(
                    R.string.price_tag
                ), price_tag_num ?: ""
            )
        )
        vivifyItems.add(
            VivifyItem(
                VivifyItemType.BZQ.ordinal, StringUtils.getString(
                    R.string.explosive_label
                ), boomPrice ?: ""
            )
        )
        vivifyItems.add(
            VivifyItem(
                VivifyItemType.DTJQ.ordinal, StringUtils.getString(
                    R.string.stackhead_price_tag
                ), pileHeadPrice ?: ""
            )
        )

        vivifyItems.add(
            VivifyItem(
                VivifyItemType.HB.ordinal, StringUtils.getString(
                    R.string.poster
                ), poster_num ?: ""
            )
        )
        vivifyItems.add(
            VivifyItem(
                VivifyItemType.WD.ordinal, StringUtils.getString(
                    R.string.fence
                ), fence_num ?: ""
            )
        )
        vivifyItems.add(
            VivifyItem(
                VivifyItemType.TOOLS.ordinal, StringUtils.getString(
                    R.string.types_of_auxiliary_tools
                ), tool_num ?: ""
            )
        )
        return vivifyItems
    }

    private fun loadStoreInfo() {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    @SuppressLint("CheckResult")
    fun loadItemList(type: Int, visitID: Int, coVisitID: Int, visitModel: Model, coVisitModel: Model) {
        // Starts the chain: the visit's situation is read first, and the co-visit request is sent
        // only after that reply, or right away when there is no visit.
        LogUtils.d(
            "getItemList: visitID= $visitID, coVisitID = $coVisitID, " +
                    "visitModel = $visitModel, coVisitModel = $coVisitModel"
        )
        // 拜访ID 大于 0 时才加载
        if (visitID > 0) {
            // A visitID of zero or less sends no request for the visit.
            this.repository.getStoreSituation(VisitPar(visitID)).subscribe({
                if (it.code == "1") {
                    val gson = GsonUtils.toJson(it.data)
                    // The Gson round trip turns the untyped data into StoreSituationResult; a null
                    // result posts an empty list to coItemListEvent and stops, so the co-visit is
                    // not loaded.
                    val storeSituation = GsonUtils.fromJson(gson, StoreSituationResult::class.java)
                    if (storeSituation == null) {
                        coItemListEvent.postValue(ArrayList())
                        return@subscribe
                    }
                    val imgList = storeSituation.list
                    // Records the visit's edit_status before the co-visit request, which sets
                    // editMode on its own.
                    this.editStatus = storeSituation.edit_status
                    LogUtils.d("getItemList: $imgList")
                    viewModelScope.launch(Dispatchers.IO) {
                        val layoutModels = mutableListOf<LayoutModel>()
                        // Posts an empty layout list to coItemListEvent from the IO dispatcher and
                        // then starts the co-visit load from there.
                        coItemListEvent.postValue(layoutModels)
                        loadCoVisitSituation(coVisitID, coVisitModel, type)
                    }
                } else {
                    //显示错误提示
                    val msg = it.msg ?: ""
                    // Shows the server message, or the generic network_error text when the message
                    // is null or empty.
                    ToastUtils.showShort(if (msg.isEmpty()) StringUtils.getString(R.string.network_error) else msg)
                    coItemListEvent.call()
                }
            }, {
                // On a network error the co-visit load is not started either.
                coItemListEvent.call()
                it.printStackTrace()
            })
        } else {
            // With no visit, the co-visit loads only while no image upload is flagged.
            if (isImgUploading().not()) {
                loadCoVisitSituation(coVisitID, coVisitModel, type)
            }
        }
    }

    private fun loadCoVisitSituation(coVisitID: Int, coVisitModel: Model, type: Int) {
        // A coVisitID of zero or less sends no request and posts nothing.
        if (coVisitID > 0) {
            this@StoreInfoTakePictureViewModel.repository.getStoreSituation(
                VisitPar(coVisitID)
            ).subscribe({
                if (it.code == "1") {
                    val storeSituation =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), StoreSituationResult::class.java)
                    editMode = storeSituation.edit_status
                    val adType: List<StoreSituation> = storeSituation.list
                    // Builds two rows, display and purchase; a null status becomes UNKNOWN's
                    // ordinal, and both rows are EDIT only when edit_status is 1, otherwise
                    // ONLY_READ.
                    val qualifiedStatusList = mutableListOf<LayoutModel>(
                        QualifiedLayoutModel(
                            QualifiedType.DIS.ordinal,
                            StringUtils.getString(R.string.display_situation),
                            storeSituation.dis_status ?: Status.UNKNOWN.ordinal,
                            (if (editMode == 1) Model.EDIT else Model.ONLY_READ).ordinal
                        ),
                        QualifiedLayoutModel(
                            QualifiedType.PUR.ordinal,
                            StringUtils.getString(R.string.purchase_situation),
                            storeSituation.pur_status ?: Status.UNKNOWN.ordinal,
                            (if (editMode == 1) Model.EDIT else Model.ONLY_READ).ordinal
                        )
                    )
                    viewModelScope.launch(Dispatchers.IO) {
                        // postValue is used because this runs on the IO dispatcher.
                        itemListEvent.postValue(qualifiedStatusList)
                    }
                } else {
                    val msg = it.msg ?: ""
                    ToastUtils.showShort(if (msg.isEmpty()) StringUtils.getString(R.string.network_error) else msg)
                    // Failure posts null rather than an empty list, so observers of itemListEvent
                    // must handle null.
                    itemListEvent.postValue(null)
                }
            }, {
                itemListEvent.postValue(null)
                it.printStackTrace()
            })
        }
    }

    fun getProDisList(storeID: Int, type: Int) {
        LogUtils.d("getProDisList: storeID =$storeID, type = $type")
        // The caller's type is returned with the result in the pair, so observers can tell which
        // request the reply belongs to.
        this.repository.getProDisList(VisitPar(store_id = storeID)).subscribe({
            if (it.code == "1") {
                val proDisResult = GsonUtils.fromJson<ProDisResult>(
                    GsonUtils.toJson(
                        it.data
                    ), ProDisResult::class.java
                )
                // Sets the value directly instead of posting it, so this assumes the Rx callback
                // arrives on the main thread.
                proDisEvent.value = Pair(proDisResult, type)
            } else {
                proDisEvent.call()
            }
        }, {
            proDisEvent.call()
            it.printStackTrace()
        })
    }

    /**
     * 加载图片上送AI结果
     */
    fun uploadImgAI(
        path: String,
        position: Int,
        projectType: ProjectType,
        adapterType: AdapterType,
        visit_id: String,
        shop_id: String,
        item: String,
        lat: String,
        lng: String,
        img: File,
        dis_id: Int?
    ) {
        // The item code passes through mapProjectType first, so an ITEM_SDH_ASSIST photo is sent
        // as ITEM_SDH.
        val par = UpLoadImgAIPar(visit_id, shop_id, mapProjectType(item), lat, lng, img, dis_id)
        LogUtils.d("loadImgAI: $par")
        repository.upLoadImgAI(par).subscribe({
            if (it.code == "1") {
                val data = GsonUtils.toJson(it.data)
                val imgResult = GsonUtils.fromJson(data, UpLoadImgAIResult::class.java)
                LogUtils.d("loadImgAI: $imgResult")
                // An error result sends a call() with no value; a network error also calls
                // loadStoreInfo after it.
                upLoadImgAIEvent.value = imgResult
            } else {
                upLoadImgAIEvent.call()
            }
        }, {
            upLoadImgAIEvent.call()
            it.printStackTrace()
            loadStoreInfo()
        })
    }

    fun loadRedResult() {
        // Works like the other loaders: a "1" code delivers the parsed RedResult, and any other
        // code or an error sends a call() with no value.
        repository.getRedResult().subscribe({
            if (it.code == "1") {
                val data = GsonUtils.toJson(it.data)
                val redResult = GsonUtils.fromJson(data, RedResult::class.java)
                redResultEvent.setValue(redResult)
            } else {
                redResultEvent.call()
            }
        }, {
            redResultEvent.call()
            it.printStackTrace()
        })
    }

    fun setInputTextBySpuNo(spuNO: String, text: String) {
        LogUtils.d("setInputTextBySpuNO: spuNO -> $spuNO, text -> $text")
        // A later call for the same spuNO replaces the earlier text.
        inputTextBySpuNo[spuNO] = text
    }

    fun isImgUploading(): Boolean {
        return imgUploading
    }

    fun setImgUploading(status: Boolean) {
        this.imgUploading = status
    }

    fun setEditSubmitted(status: Boolean) {
        this.editSubmitted = status
    }

    /** 根据图片的 AI 结果得出整体状态：有合格即合格，其次不合格，否则未知 */
    fun getQualifiedStatus(list: List<StoreSituationImg>?): Status {
        // Collects the distinct ai_status values as map keys, so the order of images does not
        // matter.
        val map = ArrayMap<Int?, Int?>()
        return list?.let {
            it.forEach { img -> map[img.ai_status] = img.ai_status }
            // QUALIFIED wins over UNQUALIFIED. For example, statuses [UNQUALIFIED, QUALIFIED] give
            // QUALIFIED, and [UNQUALIFIED, null] give UNQUALIFIED; a null list, an empty list or
            // only other values give UNKNOWN.
            if (map.containsKey(Status.QUALIFIED.ordinal)) {
                Status.QUALIFIED
            } else if (map.containsKey(Status.UNQUALIFIED.ordinal)) {
                Status.UNQUALIFIED
            } else {
                Status.UNKNOWN
            }
        } ?: Status.UNKNOWN
    }

    /** 类型 */
    private fun getLayoutTitle(item: Int): String {
        // Compares the item against ProjectType ordinals; any value outside the five listed types
        // gets the fixed literal fallback rather than a resource string.
        return if (item == ProjectType.ITEM_HJ.ordinal) {
            StringUtils.getString(R.string.shelf_layout_photography)
        } else if (item == ProjectType.ITEM_BG.ordinal) {
            StringUtils.getString(R.string.freezer_layout_photography)
        } else if (item == ProjectType.ITEM_DX.ordinal) {
            StringUtils.getString(R.string.layout_type_di_xian)
        } else if (item == ProjectType.ITEM_OTHER.ordinal) {
            StringUtils.getString(R.string.other_layout_photos)
        } else if (item == ProjectType.ITEM_SDH.ordinal) {
            StringUtils.getString(R.string.vivid_layout_photography)
        } else "未知类型"
    }

    /* 展示数量 Label */
    fun getNumberLabel(item: Int): String {
        // Only ITEM_DX gets the dx_number label; every other item, including unknown values, gets
        // pm_number.
        return if (item == ProjectType.ITEM_DX.ordinal) {
            StringUtils.getString(R.string.dx_number)
        } else {
            StringUtils.getString(R.string.pm_number)
        }
    }

    /* 根据规格号确定产品名称 */
    fun getProductName(skuNO: String): String {
        // Matches only the product codes "ND1" and "ND2"; a sub code such as "ND1-1" falls through
        // to unknown_product.
        return when (skuNO) {
            "ND1" -> StringUtils.getString(R.string.str_hn)
            "ND2" -> StringUtils.getString(R.string.str_zm)
            else -> StringUtils.getString(R.string.unknown_product)
        }
    }

    fun mapProjectType(projectType: String?): String? {
        // Compares string forms of ordinals, so only the exact ITEM_SDH_ASSIST ordinal text is
        // changed; null and every other value come back unchanged.
        return if (projectType == ProjectType.ITEM_SDH_ASSIST.ordinal.toString()) {
            ProjectType.ITEM_SDH.ordinal.toString()
        } else {
            projectType
        }
    }

    /* 建立展示数据 */
    fun createArrangeNoodle(
        spuNO: String,
        num: String?,
        rowNum: String?,
        editStatus: Int,
        item: Int,
        skuNO: String = ""
    ): ArrangeNoodles {
        // The product name comes from spuNO, not skuNO, which is only stored on the row and
        // defaults to an empty string.
        val productName = getProductName(spuNO)
        val numberLabel = getNumberLabel(item)
        return ArrangeNoodles(
            product_name = productName,
            tip_num = num,
            spu_no = spuNO,
            number_label = numberLabel,
            notice = StringUtils.getString(R.string.number_of_rows),
            row_num = rowNum,
            can_edit = editStatus == 1,
            skuNO = skuNO
        )
    }

    fun updateItemNum(storeID: Int, visitID: Int, list: List<LayoutModel>) {
        // Logs the full list as JSON and then, on the IO dispatcher, the store ID, visit ID and
        // the spu and sku locals, which are still null when logged.
        LogUtils.d("updateItemNum: ${GsonUtils.toJson(list)}")
        var spu: Int? = null
        var sku: Int? = null
        viewModelScope.launch(Dispatchers.IO) {
            LogUtils.d("updateItemNum: storeID = $storeID, visitID = $visitID, spu = $spu, sku = $sku")
        }
    }
}
