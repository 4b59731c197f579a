/*
 * Fetches one visit's photo and count data from the API, reshapes it into display lists and keeps
 * it in MileMexTakeSituationState, then merges later image-upload responses into that same state.
 * loadVisitDetail must run first: it stores visitID, bUID, lat and lng, which submitImageFile
 * later reads to build each upload request. An upload goes submitImageFile, then showLoading, then
 * uploadImage, which merges by type and finally clears the loading flag. The is_co flag from the
 * fetch selects one of two layouts. The co layout fills two photo sets, two five-item models
 * (vivify and coVivify) and the qualified rows, while the other layout fills only the situation
 * photos, the item list and vivify. Photo lists end in a defData placeholder tile while there is
 * room, and five-item models are padded and reordered to four fixed sku codes by
 * createVivifyModel.
 */
package milemex

import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.activity.kpi.visit.model.VisitPar
import com.valtaza.agent.api.datamodule.QualifiedItemType
import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.QualifiedState
import com.valtaza.agent.api.datamodule.SituationDeliveryProviderResult
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderImgUPReq
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles
import com.valtaza.agent.api.datamodule.toQualifiedState
import dialog.TipsDialogModel
import ext.plus
import java.io.File
import kotlinx.coroutines.launch
import app.repository.AgentApiRepository
import app.util.LiveDataBusHelper
import app.util.intOrDefault
import app.util.orZero
import app.util.showTipsDialog
import app.visit2.MileMexTakeSituationState
import app.visit2.VisitSubmitter
import visitutil.emptyVisitItem
import visitutil.isEditable

/**
 * Every change goes through setState with copy, and each list is rebuilt as a new mutable copy
 * before it is stored rather than edited inside the current state.
 */
class MileMexVisitViewModel(
    state: MileMexTakeSituationState,
): MavericksViewModel<MileMexTakeSituationState>(state) {

    companion object

    /**
     * The same repository instance serves the detail fetch, the image upload and the
     * VisitSubmitter built in observeSettings.
     */
    var api = AgentApiRepository.getInstance()

    init {
        loadConfig()
    }

    /**
     * Stores the pair (type, tempModel) in showSettingsItem. When the caller gives no type, it is
     * 11. Nothing else in this class reads the pair.
     */
    fun showSettingsItem(
        tempModel: SettingsItemModel,
        type: Int = 11
    ){
        withState {
            setState{
                copy(
                    showSettingsItem = type to tempModel
                )
            }
        }
    }

    /**
     * Stores the visit identity, location, title and mode before the request, so they are in state
     * even if the fetch fails. viewHistory is stored as catHis.
     */
    fun loadVisitDetail(visitID: Int, bUID: Int, lat: String, lng: String, tempTitle: String, viewHistory: Boolean, catSalespersonRecordRecord: Int) {
        setState{
            copy(
                visitID = visitID,
                bUID = bUID,
                catSalespersonRecordRecord = catSalespersonRecordRecord,
                title = tempTitle,
                lat = lat,
                lng = lng,
                catHis = viewHistory,
            )
        }
        // The request's is_record comes from catSalespersonRecordRecord. Only code "1" is handled.
        // Any other code leaves the lists from the previous load untouched, and an error only
        // prints the stack trace, so the fields stored just above remain either way.
        api.requestSituationDeliveryProvider(VisitPar(visitID, is_record = catSalespersonRecordRecord)).subscribe({
            if (it.code == "1"){
                // Serializes it.data back to JSON and parses it as
                // SituationDeliveryProviderResult, so the typed fields can be read whatever form
                // data arrived in. The nested lists are then read through orEmpty or null checks.
                val fromJson = GsonUtils.fromJson(GsonUtils.toJson(it.data), SituationDeliveryProviderResult::class.java)
                // editStatus decides whether add tiles are appended below, and it is copied into
                // the spu entries of the five-item models.
                val editStatus = isEditable(fromJson.edit_status)
                val isCo = fromJson.is_co
                // The co branch builds both photo sets, vivify, coVivify and the two qualified
                // rows. The else branch builds only situation photos, the item list and vivify.
                if (isCo){
                    // Storefront photos come from s_images_list. When editable with fewer than 10
                    // entries, a defData placeholder is appended as the add tile, so 4 photos
                    // become 5 entries and 10 photos stay 10. When read-only, an empty list gets
                    // one emptyVisitItem, so the view always has an entry.
                    val imgList = mutableListOf<VisitItem>().apply {
                        addAll(fromJson.list.s_images_list.orEmpty())
                        if (editStatus){
                            if (this.size < 10){
                                this.add(VisitItem(defData = true))
                            }
                        }else if (this.isEmpty()){
                            this.add(emptyVisitItem())
                        }
                    }
                    // In the co layout the situation photos from c_images_list never get an add
                    // tile, even when editable. An empty list still gets one emptyVisitItem.
                    val threePics = mutableListOf<VisitItem>().apply {
                        addAll(fromJson.list.c_images_list.orEmpty())
                        if (this.isEmpty()){
                            this.add(emptyVisitItem())
                        }
                    }
                    // The sort is skipped for zero or one entry. sortWith on a mutable list is
                    // stable, so entries with the same item keep the server's order.
                    val itemDatas = mutableListOf<VisitNoodles>().apply {
                        addAll(fromJson.list.item_list.orEmpty())
                        if (this.size > 1){
                            //先按照item升序排序
                            this.sortWith(compareBy { it.item })
                        }
                    }
                    // vivify is built from item5_list with at least one image entry. When spu_list
                    // is null or empty, the four defaults are used with editStatus false in either
                    // edit mode. createVivifyModel then pads and reorders the entries.
                    val right = fromJson.list.item5_list?.let {
                        val tempList = mutableListOf<VisitItem>().apply {
                            addAll(it.item_images.orEmpty())
                            if(this.isEmpty()){
                                this.add(emptyVisitItem())
                            }
                        }
                        val tempListOne = createVivifyModel(tempList,it.spu_list.orEmpty().ifEmpty {
                            defaultSpuList(false)
                        })
                        tempListOne
                    } ?: run {
                        val tempList = mutableListOf<VisitItem>().apply {
                            this.add(emptyVisitItem())
                        }
                        val tempListOne = createVivifyModel(tempList,defaultSpuList(false))
                        tempListOne
                    }

                    // coVivify comes from s_item5_list. An add tile is appended only when editable
                    // with fewer than 5 images, so a read-only model with no images keeps an empty
                    // image list here.
                    val save = fromJson.list.s_item5_list?.let {
                        val tempList = mutableListOf<VisitItem>().apply {
                            addAll(it.item_images.orEmpty())
                            if (this.size < 5){
                                if (editStatus){
                                    this.add(VisitItem(defData = true))
                                }
                            }
                        }
                        // Defaults carry the current editStatus, and server entries are copied
                        // with editStatus forced to the same value, so every entry matches the
                        // screen's edit mode.
                        val tempList1 = defaultSpuList(editStatus)
                        val spuList = it.spu_list
                        val tempList2 = if (spuList.isNullOrEmpty()) {
                            tempList1
                        } else {
                            val mapped = spuList.map { spu ->
                                spu.copy(editStatus = editStatus)
                            }
                            // A default is added only when no server entry has the same spu_no,
                            // though the final sort is by sku_no. Example: the server sends only
                            // ND1/ND1-1. ND1-1 and ND1-2 are skipped because ND1 is present, and
                            // ND2-1 and ND2-2 are added, giving 3 entries. createVivifyModel then
                            // adds the missing ND1-2.
                            if (mapped.size < tempList1.size){
                                // 补齐缺少的默认项
                                mutableListOf<UpLoadImgDeliveryProviderAISpu>().apply {
                                    addAll(mapped)
                                    tempList1.forEach { pp ->
                                        val find = mapped.any { df ->
                                            df.spu_no == pp.spu_no
                                        }
                                        if (!find){
                                            add(pp.copy())
                                        }
                                    }
                                    // 排序
                                    if (this.size > 1){
                                        this.sortWith(compareBy { spu -> spu.sku_no })
                                    }
                                }
                            } else {
                                // With four or more server entries, the mapped list is used
                                // unchanged and left for createVivifyModel to reorder.
                                mapped
                            }
                        }
                        val tempListOne = createVivifyModel(tempList, tempList2)
                        tempListOne
                    } ?: run {
                        // When s_item5_list is null, an editable screen gets one add tile.
                        // Otherwise the list is still empty at this point, so the isEmpty check
                        // always holds and one emptyVisitItem is added.
                        val tempList = mutableListOf<VisitItem>().apply {
                            if (editStatus){
                                this.add(VisitItem(defData = true))
                            }else if(this.isEmpty()){
                                this.add(emptyVisitItem())
                            }
                        }
                        val tempList1 = defaultSpuList(editStatus)
                        val tempListOne = createVivifyModel(tempList,tempList1)
                        tempListOne
                    }

                    // Two rows are stored in a fixed order: display at index 0, then purchase at
                    // index 1. updateQualifiedState addresses them by these indexes. A status that
                    // is missing or not an int falls back to UNKNOWN's ordinal before it is mapped
                    // to a QualifiedState.
                    val lists = mutableListOf<QualifiedModel>().apply {
                        this.add(
                            QualifiedModel(
                                StringUtils.getString(R.string.display_situation),
                                QualifiedItemType.DIS,
                                fromJson.dis_status.intOrDefault(QualifiedState.UNKNOWN.ordinal).toQualifiedState(),
                                editStatus
                            )
                        )
                        this.add(
                            QualifiedModel(
                            StringUtils.getString(R.string.purchase_situation),
                            QualifiedItemType.PUR,
                            fromJson.pur_status.intOrDefault(QualifiedState.UNKNOWN.ordinal).toQualifiedState(),
                            editStatus
                        )
                        )
                    }
                    //修改状态
                    setState{
                        // Only the listed fields are replaced. layoutPhotographyNoodlesCVList and
                        // the fields stored before the request keep their values.
                        copy(
                            layoutPhotographyList = threePics,
                            layoutPhotographyCVList = imgList,
                            vivify = right,
                            layoutPhotographyNoodlesList = itemDatas,
                            layoutQualifiedList = lists,
                            coVivify = save,
                            editStatus = editStatus,
                            coStatus = isCo,
                        )
                    }
                }else{
                    // In the non-co layout, situation photos get an add tile only when editable
                    // with fewer than 10 entries. An empty read-only list stays empty here.
                    val imgList = mutableListOf<VisitItem>().apply {
                        addAll(fromJson.list.c_images_list.orEmpty())
                        if (this.size < 10 && editStatus){
                            this.add(VisitItem(defData = true))
                        }
                    }
                    val itemDatas = mutableListOf<VisitNoodles>().apply {
                        addAll(fromJson.list.item_list.orEmpty())
                        if (this.size > 1){
                            this.sortWith(compareBy { it.item })
                        }
                    }

                    // ITEM_DX 项的 spu 跟随编辑状态
                    itemDatas.toMutableList().forEachIndexed { index, visitNoodles ->
                        val spuList = visitNoodles.spu_list.orEmpty().toMutableList()
                        // Only ITEM_DX items that have spu entries get their editStatus rewritten.
                        // Every other item keeps the editStatus the server sent.
                        if (spuList.isNotEmpty()
                            && visitNoodles.item == ProjectType.ITEM_DX.ordinal
                        ){
                            spuList.forEachIndexed { idx, upLoadImgDeliveryProviderAISpu ->
                                spuList[idx] = upLoadImgDeliveryProviderAISpu.copy(editStatus = editStatus)
                            }
                            itemDatas [index] = visitNoodles.copy(spu_list = spuList)
                        }
                    }

                    // Built exactly like coVivify in the co branch, but from item5_list. For
                    // example, one server entry ND1/ND1-1 again yields ND1-1, ND2-1 and ND2-2
                    // before createVivifyModel adds ND1-2.
                    val specialItem = fromJson.list.item5_list?.let {
                        val tempList = mutableListOf<VisitItem>().apply {
                            addAll(it.item_images.orEmpty())
                            if (this.size < 5){
                                if (editStatus){
                                    this.add(VisitItem(defData = true))
                                }
                            }
                        }
                        val tempList1 = defaultSpuList(editStatus)
                        val spuList = it.spu_list
                        val tempList2 = if (spuList.isNullOrEmpty()) {
                            tempList1
                        } else {
                            val mapped = spuList.map { spu ->
                                spu.copy(editStatus = editStatus)
                            }
                            if (mapped.size < tempList1.size){
                                // 补齐缺少的默认项
                                mutableListOf<UpLoadImgDeliveryProviderAISpu>().apply {
                                    addAll(mapped)
                                    tempList1.forEach { pp ->
                                        val find = mapped.any { df ->
                                            df.spu_no == pp.spu_no
                                        }
                                        if (!find){
                                            add(pp.copy())
                                        }
                                    }
                                    // 排序
                                    if (this.size > 1){
                                        this.sortWith(compareBy { spu -> spu.sku_no })
                                    }
                                }
                            } else {
                                mapped
                            }
                        }
                        val tempListOne = createVivifyModel(tempList,tempList2)
                        tempListOne
                    } ?: run {
                        val tempList = mutableListOf<VisitItem>().apply {
                            if (editStatus){
                                this.add(VisitItem(defData = true))
                            }else if(this.isEmpty()){
                                this.add(emptyVisitItem())
                            }
                        }
                        val tempList1 = defaultSpuList(editStatus)
                        val tempListOne = createVivifyModel(tempList,tempList1)
                        tempListOne
                    }
                    //修改状态
                    setState{
                        // layoutPhotographyCVList, coVivify and layoutQualifiedList are not
                        // written here and keep whatever they held before.
                        copy(
                            layoutPhotographyList = imgList,
                            layoutPhotographyNoodlesList = itemDatas,
                            vivify = specialItem,
                            editStatus = editStatus,
                            coStatus = isCo,
                        )
                    }
                }
            }
        }, {
            // The failure path only prints. The loading flag and the identity fields stored before
            // the request stay as they are.
            it.printStackTrace()
        })
    }
    //封装列表数据
    private fun createVivifyModel(itemImages: List<VisitItem>,spuList: List<UpLoadImgDeliveryProviderAISpu>): VisitNoodles{
        // Returns a five-item VisitNoodles whose spu list covers the codes ND1-1, ND1-2, ND2-1 and
        // ND2-2, ordered so that entries sharing a spu_no sit together. Every caller in this class
        // passes a non-empty spuList.
        LogUtils.d("createVivifyModel: spuList => ${spuList.size}")
        // The four sku codes the model must contain. kvTransforms below maps each one to the
        // spu_no of its group.
        val spuNoList = listOf("ND1-1","ND1-2","ND2-1","ND2-2")
        // Only the count is checked. A list of exactly four entries is reordered but not checked
        // for the codes themselves, and a longer list goes through padding, which then adds only
        // codes it lacks.
        return if (spuList.size != spuNoList.size){
            //需要整理成容易统计的数据
            val kvTransforms = hashMapOf(
                spuNoList[0] to "ND1",
                spuNoList[1] to "ND1",
                spuNoList[2] to "ND2",
                spuNoList[3] to "ND2"
            )
            val spuData = spuList.toMutableList()
            spuNoList.forEach { sl ->
                val find = spuData.find { sd -> sd.sku_no == sl }
                if (find == null){
                    // A missing code borrows item, editStatus and visit_id from the current last
                    // entry. last() needs a non-empty list, which holds because callers pass
                    // either server entries or defaultSpuList.
                    val spu = spuData.last()
                    spuData.add(
                        UpLoadImgDeliveryProviderAISpu(
                            spu.item,
                            kvTransforms[sl]!!,
                            editStatus = spu.editStatus,
                            visit_id = spu.visit_id,
                            sku_no = sl
                        )
                    )
                }
            }
            // Sorts by sku_no, groups by spu_no, then flattens. Groups appear in the order their
            // first sorted entry appears. Example: ND2-1, ND1-1, ND1-2, ND2-2 comes out as ND1-1,
            // ND1-2, ND2-1, ND2-2.
            val vlist = spuData.sortedWith(compareBy { it.sku_no }).groupBy { list ->
                list.spu_no
            }.values.flatten()
            // item is always 5 for this model, whatever item the entries carry.
            VisitNoodles(
                item_images = itemImages,
                item = 5,
                spu_list = vlist
            )
        }else{
            // Exactly four entries get the same ordering without padding, so a list of four
            // holding some other codes is kept as it is.
            val vlist = spuList.sortedWith(compareBy { it.sku_no }).groupBy { list ->
                list.spu_no
            }.values.flatten()
            VisitNoodles(
                item_images = itemImages,
                item = 5,
                spu_list = vlist
            )
        }

    }

    private fun loadConfig() {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    // ND1/ND2 的默认 spu 数据
    private fun defaultSpuList(editStatus: Boolean): List<UpLoadImgDeliveryProviderAISpu>{
       // The four default entries: two for ND1 and two for ND2, each with its own sku_no and no
       // counts set here.
       return listOf(
            UpLoadImgDeliveryProviderAISpu(spu_no = "ND1", editStatus = editStatus, sku_no = "ND1-1"),
            UpLoadImgDeliveryProviderAISpu(spu_no = "ND1", editStatus = editStatus,sku_no = "ND1-2"),
            UpLoadImgDeliveryProviderAISpu(spu_no = "ND2", editStatus = editStatus,sku_no = "ND2-1"),
            UpLoadImgDeliveryProviderAISpu(spu_no = "ND2", editStatus = editStatus,sku_no = "ND2-2"),
        )
    }

    /**
     * Type selects what gets merged: 10 updates situation photos, vivify and
     * layoutPhotographyNoodlesList; 11 updates only vivify; 12 updates storefront photos,
     * coVivify and layoutPhotographyNoodlesCVList; 13 updates only coVivify; any other value only
     * logs. Merging starts from data, the state captured when the upload began, not the state when
     * the response arrives.
     */
    fun uploadImage(data: MileMexTakeSituationState, body: VisitDeliveryProviderImgUPReq, type: Int){
        // The upload body and type are logged before sending.
        LogUtils.d("upLoadingAi: body $body, type -> $type")
        api.uploadImgAIDeliveryProvider(body).subscribe({
            // Only code "1" merges anything into state. Other codes fall through to the toast
            // branch, and the loading flag is cleared in every outcome.
            if (it.code == "1"){
                // An empty Bundle is posted on "event_bus_visit_step" after every successful
                // upload, before the merge and whatever the type.
                LiveDataBusHelper.postKeyValue("event_bus_visit_step", Bundle::class.java, Bundle())
                // Every branch below reads from this list object: c_images_list, s_images_list,
                // item5_list, s_item5_list and item_list.
                val tempResult = GsonUtils.fromJson(GsonUtils.toJson(it.data), SituationDeliveryProviderResult::class.java).list
                when(type){
                    // When c_images_list is empty, the whole response is skipped, including
                    // item5_list and item_list, and only a log line is written.
                    10 ->{
                        //图片
                        if (tempResult.c_images_list.isNullOrEmpty()) LogUtils.d("upLoadingAi: tempResult.c_images_list is NULl")
                        else
                            run {
                                // The trailing add tile is removed, new photos are appended, and
                                // the tile is added back while there are fewer than 10. Example:
                                // [a, b, tile] plus [c] gives [a, b, c, tile]. The list is not cut
                                // at 10, so 9 photos plus 3 gives 12 with no tile.
                                val photos = data.layoutPhotographyList.toMutableList().apply {
                                    if (this.lastOrNull()?.defData == true) removeLast()
                                    addAll(tempResult.c_images_list.orEmpty())
                                    if(this.size < 10){
                                        this.add(VisitItem(defData = true))
                                    }
                                }
                                var mergedVivify = data.vivify?.copy()
                                // mergedFromCurrent is null when there is no current item or when the
                                // response has no item5 list. Only in the first case, and only with a
                                // response list, does the response replace mergedVivify outright below.
                                val mergedFromCurrent = data.vivify?.let { item->
                                    mergedVivify = item.copy()
                                    tempResult.item5_list?.let{ item5 ->
                                        val images = (mergedVivify!!.item_images.orEmpty()).toMutableList().apply {
                                            if (this.lastOrNull()?.defData == true) removeLast()
                                            addAll(item5.item_images.orEmpty())
                                            if (this.size < 5){
                                                this.add(VisitItem(defData = true))
                                            }
                                        }
                                        // Response entries are matched on the pair of spu_no and
                                        // sku_no. A match has its counts added field by field:
                                        // existing ND1-1 num 2 plus response ND1-1 num 3 gives num
                                        // 5. visit_id is kept unless it is null. An unmatched
                                        // entry is appended as a copy.
                                        val spus = item.spu_list.orEmpty().toMutableList()
                                        //合并数据
                                        item5.spu_list?.forEach { spuT ->
                                            val matchIndex = spus.indexOfFirst {
                                                it.spu_no == spuT.spu_no && it.sku_no == spuT.sku_no
                                            }
                                            if (matchIndex != -1){
                                                val first = spus[matchIndex]
                                                spus[matchIndex] = first.copy(
                                                    num = first.num + spuT.num,
                                                    poster_num = first.poster_num + spuT.poster_num,
                                                    fence_num = first.fence_num + spuT.fence_num,
                                                    price_tag_num = first.price_tag_num + spuT.price_tag_num,
                                                    tool_num = first.tool_num + spuT.tool_num,
                                                    row_num = first.row_num + spuT.row_num,
                                                    explosive_num = first.explosive_num + spuT.explosive_num,
                                                    stack_num = first.stack_num + spuT.stack_num,
                                                    visit_id = first.visit_id ?: spuT.visit_id,
                                                )
                                            }else{
                                                spus.add(spuT.copy())
                                            }
                                        }
                                        mergedVivify = mergedVivify!!.copy(item_images = images, spu_list = spus)
                                    }
                                }
                                if (mergedFromCurrent == null){
                                    if (tempResult.item5_list != null){
                                        // When there is no current vivify, the response's
                                        // item5_list is stored as it arrived: no add tile is
                                        // appended and it does not pass through createVivifyModel.
                                        mergedVivify = tempResult.item5_list
                                    }
                                }
                                //复制步骤
                                val uploadedItems = tempResult.item_list ?: listOf()
                                if (uploadedItems.isEmpty()){
                                    setState{
                                        copy(
                                            layoutPhotographyList = photos,
                                            vivify = mergedVivify,
                                        )
                                    }
                                }else{
                                    // Each uploaded item is matched by item number. A match has
                                    // its images appended and its spus combined, and a new item is
                                    // appended. The list is then sorted by item and returned from
                                    // run.
                                    val noodles = data.layoutPhotographyNoodlesList.toMutableList().run {
                                        uploadedItems.forEach { item ->
                                            val existingIndex = this.indexOfFirst {
                                                it.item == item.item
                                            }
                                            if (existingIndex != -1){
                                                val existing = this[existingIndex].copy()
                                                val mergedImages = existing.item_images.orEmpty().toMutableList()
                                                mergedImages.addAll(item.item_images.orEmpty())
                                                val spu_list = existing.spu_list.orEmpty().toMutableList()
                                                spu_list.addAll(item.spu_list.orEmpty())
                                                // SPU信息按照 sku_no分组计算
                                                val mergedSpus = spu_list.groupBy {
                                                    it.sku_no
                                                }.values.map {
                                                    val spu = it.first()
                                                    val num = it.maxByOrNull { me ->
                                                        me.num.orZero()
                                                    }
                                                    val row_num = it.maxByOrNull { me ->
                                                        me.row_num.orZero()
                                                    }
                                                    spu.copy(
                                                        item = spu.item ?: item.item,
                                                        num = num?.num.orZero(),
                                                        row_num = row_num?.row_num.orZero(),
                                                    )
                                                }
                                                this[existingIndex] = existing.copy(item_images = mergedImages, spu_list = mergedSpus)
                                            }else{
                                                // A new item's spus are all tagged with that item's
                                                // number before it is added.
                                                val spu_list = item.spu_list.orEmpty().toMutableList()
                                                val taggedSpus = spu_list.map {
                                                    it.copy(item = item.item)
                                                }
                                                this.add(item.copy(spu_list = taggedSpus))
                                            }
                                        }
                                        // Keeps the item list in ascending item order after
                                        // additions, as loadVisitDetail leaves it.
                                        if (this.size > 1){
                                            this.sortWith(compareBy { it.item })
                                        }
                                        this
                                    }
                                    setState{
                                        copy(
                                            layoutPhotographyList = photos,
                                            vivify = mergedVivify,
                                            layoutPhotographyNoodlesList = noodles,
                                        )
                                    }
                                }
                            }
                    }
                    // Type 11 touches only vivify, merging images under the cap of five
                    // and spu counts by adding them.
                    11 -> {
                        //修改对应的数据
                        data.vivify?.let { item->
                            tempResult.item5_list?.let{ item5 ->
                                val images = (item.item_images.orEmpty()).toMutableList().apply {
                                    // Type 11 image merge: the trailing tile is removed, response
                                    // images are appended, and a tile is added back while there
                                    // are fewer than 5.
                                    if (this.lastOrNull()?.defData == true) removeLast()
                                    addAll(item5.item_images.orEmpty())
                                    if (this.size < 5){
                                        this.add(VisitItem(defData = true))
                                    }
                                }
                                // Response spus follow the same pair match and field-wise addition
                                // as type 10. Without a response spu_list, only the images change.
                                val spus = item.spu_list.orEmpty().toMutableList()
                                item5.spu_list?.let { spuList ->
                                    //合并数据
                                    spuList.forEach { spuT ->
                                        val matchIndex = spus.indexOfFirst {
                                            it.spu_no == spuT.spu_no && it.sku_no == spuT.sku_no
                                        }
                                        if (matchIndex != -1){
                                            val first = spus[matchIndex]
                                            spus[matchIndex] = first.copy(
                                                num = first.num + spuT.num,
                                                poster_num = first.poster_num + spuT.poster_num,
                                                fence_num = first.fence_num + spuT.fence_num,
                                                price_tag_num = first.price_tag_num + spuT.price_tag_num,
                                                tool_num = first.tool_num + spuT.tool_num,
                                                row_num = first.row_num + spuT.row_num,
                                                explosive_num = first.explosive_num + spuT.explosive_num,
                                                stack_num = first.stack_num + spuT.stack_num,
                                                visit_id = first.visit_id ?: spuT.visit_id,
                                            )
                                        }else{
                                            spus.add(spuT.copy())
                                        }
                                    }
                                    setState{
                                        copy(
                                            vivify = item.copy(item_images = images, spu_list = spus)
                                        )
                                    }
                                } ?: setState{
                                    copy(
                                        vivify = item.copy(item_images = images)
                                    )
                                }
                            }
                        } ?: setState{
                            // When the state has no vivify, the response's item5_list is stored
                            // directly, with no tile or padding added.
                            copy(
                                vivify = tempResult.item5_list
                            )
                        }
                    }
                    12 ->{
                        // Type 12 mirrors type 10 on layoutPhotographyCVList, coVivify and
                        // layoutPhotographyNoodlesCVList, reading s_images_list, s_item5_list and item_list.
                        // The whole response is skipped when s_images_list is empty.
                        if (tempResult.s_images_list.isNullOrEmpty()) LogUtils.d("upLoadingAi: tempResult.c_images_list is NULl")
                        else
                            run {
                                // The same tile rule as type 10, with a limit of 10, applied to
                                // the storefront photos in layoutPhotographyCVList.
                                val photos = data.layoutPhotographyCVList.toMutableList().apply {
                                    if (this.lastOrNull()?.defData == true) removeLast()
                                    addAll(tempResult.s_images_list.orEmpty())
                                    if(this.size < 10){
                                        this.add(VisitItem(defData = true))
                                    }
                                }
                                var mergedCoVivify = data.coVivify?.copy()
                                // mergedFromCurrent follows the same rule as in type 10, using coVivify
                                // and s_item5_list.
                                val mergedFromCurrent = data.coVivify?.let { item->
                                    mergedCoVivify = item.copy()
                                    tempResult.s_item5_list?.let{ item5 ->
                                        val images = (mergedCoVivify!!.item_images.orEmpty()).toMutableList().apply {
                                            if (this.lastOrNull()?.defData == true) removeLast()
                                            addAll(item5.item_images.orEmpty())
                                            if (this.size < 5){
                                                this.add(VisitItem(defData = true))
                                            }
                                        }
                                        // The coVivify spus are merged on spu_no and sku_no with
                                        // counts added, as in type 10.
                                        val spus = item.spu_list.orEmpty().toMutableList()
                                        //合并数据
                                        item5.spu_list?.forEach { spuT ->
                                            val matchIndex = spus.indexOfFirst {
                                                it.spu_no == spuT.spu_no && it.sku_no == spuT.sku_no
                                            }
                                            if (matchIndex != -1){
                                                val first = spus[matchIndex]
                                                spus[matchIndex] = first.copy(
                                                    num = first.num + spuT.num,
                                                    poster_num = first.poster_num + spuT.poster_num,
                                                    fence_num = first.fence_num + spuT.fence_num,
                                                    price_tag_num = first.price_tag_num + spuT.price_tag_num,
                                                    tool_num = first.tool_num + spuT.tool_num,
                                                    row_num = first.row_num + spuT.row_num,
                                                    explosive_num = first.explosive_num + spuT.explosive_num,
                                                    stack_num = first.stack_num + spuT.stack_num,
                                                    visit_id = first.visit_id ?: spuT.visit_id,
                                                )
                                            }else{
                                                spus.add(spuT.copy())
                                            }
                                        }
                                        mergedCoVivify = mergedCoVivify!!.copy(item_images = images, spu_list = spus)
                                    }
                                }
                                if (mergedFromCurrent == null){
                                    if (tempResult.s_item5_list != null){
                                        // Without a current coVivify, the response's s_item5_list
                                        // is stored unchanged.
                                        mergedCoVivify = tempResult.s_item5_list
                                    }
                                }

                                // item_list is merged into layoutPhotographyNoodlesCVList here,
                                // not into layoutPhotographyNoodlesList.
                                val uploadedItems = tempResult.item_list ?: listOf()
                                if (uploadedItems.isEmpty()){
                                    setState{
                                        copy(
                                            layoutPhotographyCVList = photos,
                                            coVivify = mergedCoVivify,
                                        )
                                    }
                                }else{
                                    val noodles = data.layoutPhotographyNoodlesCVList.toMutableList().run {
                                        uploadedItems.forEach { item ->
                                            val existingIndex = this.indexOfFirst {
                                                it.item == item.item
                                            }
                                            if (existingIndex != -1){
                                                val existing = this[existingIndex].copy()
                                                val mergedImages = existing.item_images.orEmpty().toMutableList()
                                                mergedImages.addAll(item.item_images.orEmpty())
                                                val spu_list = existing.spu_list.orEmpty().toMutableList()
                                                spu_list.addAll(item.spu_list.orEmpty())
                                                // Grouping by sku_no with the largest num and
                                                // row_num matches type 10. Here, though, grouped
                                                // entries keep their own item value, and only newly
                                                // added items get their spus tagged.
                                                val mergedSpus = spu_list.groupBy {
                                                    it.sku_no
                                                }.values.map {
                                                    val spu = it.first()
                                                    val num = it.maxByOrNull { me ->
                                                        me.num.orZero()
                                                    }
                                                    val row_num = it.maxByOrNull { me ->
                                                        me.row_num.orZero()
                                                    }
                                                    spu.copy(
                                                        num = num?.num.orZero(),
                                                        row_num = row_num?.row_num.orZero(),
                                                    )
                                                }
                                                this[existingIndex] = existing.copy(
                                                    item_images = mergedImages,
                                                    spu_list = mergedSpus
                                                )
                                            }else{
                                                val spu_list = item.spu_list.orEmpty().toMutableList()
                                                val taggedSpus = spu_list.map {
                                                    it.copy(item = item.item)
                                                }
                                                this.add(item.copy(spu_list = taggedSpus))
                                            }
                                        }
                                        if (this.size > 1){
                                            this.sortWith(compareBy { it.item })
                                        }
                                        this
                                    }
                                    setState{
                                        copy(
                                            layoutPhotographyCVList = photos,
                                            coVivify = mergedCoVivify,
                                            layoutPhotographyNoodlesCVList = noodles
                                        )
                                    }
                                }
                            }
                    }
                    // Type 13 mirrors type 11 on coVivify, using s_item5_list.
                    13 ->{
                        //修改对应的数据
                        data.coVivify?.let { item->
                            tempResult.s_item5_list?.let{ item5 ->
                                val images = (item.item_images.orEmpty()).toMutableList().apply {
                                    // Type 13 image merge on coVivify: the trailing tile is
                                    // removed, images are appended, and a tile is added back below
                                    // 5 entries.
                                    if (this.lastOrNull()?.defData == true) removeLast()
                                    addAll(item5.item_images.orEmpty())
                                    if (this.size < 5){
                                        this.add(VisitItem(defData = true))
                                    }
                                }
                                // Spus are matched on spu_no and sku_no with counts added. Without
                                // a response spu_list, only the images of coVivify change.
                                val spus = item.spu_list.orEmpty().toMutableList()
                                item5.spu_list?.let { spuList ->
                                    //合并数据
                                    spuList.forEach { spuT ->
                                        val matchIndex = spus.indexOfFirst {
                                            it.spu_no == spuT.spu_no && it.sku_no == spuT.sku_no
                                        }
                                        if (matchIndex != -1){
                                            val first = spus[matchIndex]
                                            spus[matchIndex] = first.copy(
                                                num = first.num + spuT.num,
                                                poster_num = first.poster_num + spuT.poster_num,
                                                fence_num = first.fence_num + spuT.fence_num,
                                                price_tag_num = first.price_tag_num + spuT.price_tag_num,
                                                tool_num = first.tool_num + spuT.tool_num,
                                                row_num = first.row_num + spuT.row_num,
                                                explosive_num = first.explosive_num + spuT.explosive_num,
                                                stack_num = first.stack_num + spuT.stack_num,
                                                visit_id = first.visit_id ?: spuT.visit_id,
                                            )
                                        }else{
                                            spus.add(spuT.copy())
                                        }
                                    }
                                    setState{
                                        copy(
                                            coVivify = item.copy(item_images = images, spu_list = spus)
                                        )
                                    }
                                } ?: setState{
                                    copy(
                                        coVivify = item.copy(item_images = images)
                                    )
                                }
                            }
                        } ?: setState{
                            // When the state has no coVivify, the response's s_item5_list is
                            // stored directly.
                            copy(
                                coVivify = tempResult.s_item5_list
                            )
                        }
                    }
                    else -> LogUtils.d("co upLoadingAi: type == $type")
                }
            }else if (!it.msg.isNullOrEmpty()){
                // A failure code shows its message only when the message is non-empty, and is
                // silent otherwise.
                ToastUtils.showShort(it.msg)
            }
            // Runs after both success and failure codes, so the flag set by submitImageFile is
            // cleared once the response is handled.
            resetLoading()
            loadConfig()
        }, {
            // A request error only prints the stack trace. The loading flag is still cleared so
            // the screen does not stay busy.
            it.printStackTrace()
            resetLoading()
            loadConfig()
        })
    }

    /**
     * Pairs with showLoading, which submitImageFile calls before each upload.
     */
    fun resetLoading() = setState{
        copy(
            loading = false,
        )
    }

    fun showLoading() = setState{
        copy(
            loading = true,
        )
    }

    /**
     * index 0 is the display row and index 1 the purchase row, in the order loadVisitDetail builds
     * them. Any other index throws inside the reducer. In the non-co layout this list is not
     * filled by loadVisitDetail.
     */
    fun updateQualifiedState(index: Int, state: QualifiedState) = setState {
        val toMutableList = layoutQualifiedList.toMutableList()
        toMutableList[index] = toMutableList[index].copy(status = state)
        copy(
            layoutQualifiedList = toMutableList
        )
    }

    /**
     * Edits one spu of one item in layoutPhotographyNoodlesList. vIndexSub 0 sets num and any
     * other value sets row_num. The text is parsed with toIntOrNull, so "12" stores 12 while "" or
     * "1.5" stores null. An out-of-range index or vIndex throws.
     */
    fun updateDeliverySpuText(index: Int, vIndex: Int, vIndexSub: Int, text: String) = setState {
        val list = layoutPhotographyNoodlesList.toMutableList()
        val noodles = list[index]
        val spuList = noodles.spu_list.orEmpty().toMutableList()
        val spu = spuList[vIndex]
        spuList[vIndex] = if (vIndexSub == 0) spu.copy(num = text.toIntOrNull()) else spu.copy(row_num = text.toIntOrNull())
        list[index] = noodles.copy(spu_list = spuList)
        copy(
            layoutPhotographyNoodlesList = list
        )
    }

    /**
     * Same rules as updateDeliverySpuText, applied to layoutPhotographyNoodlesCVList.
     */
    fun updateQualifiedSpuText(index: Int, vIndex: Int, vIndexSub: Int, text: String) = setState {
        // Same parsing as the situation list: "7" stores 7 in num or row_num, and text that is not
        // a whole number stores null.
        val list = layoutPhotographyNoodlesCVList.toMutableList()
        val noodles = list[index]
        val spuList = noodles.spu_list.orEmpty().toMutableList()
        val spu = spuList[vIndex]
        spuList[vIndex] = if (vIndexSub == 0) spu.copy(num = text.toIntOrNull()) else spu.copy(row_num = text.toIntOrNull())
        list[index] = noodles.copy(spu_list = spuList)
        copy(
            layoutPhotographyNoodlesCVList = list
        )
    }

    /**
     * Opens the picture dialog for an already uploaded item, passing its image url, address and
     * creation time through the arguments Bundle.
     */
    fun showBigPicDialog(manager: FragmentManager, data: VisitItem) {
        val visitBigPicDialog = ShopDisplayBigPicDialog()
        visitBigPicDialog.arguments = Bundle().apply {
            putString("icon_url", data.img_url)
            putString("address", data.address)
            putString("create_date", data.create_time)
            // The state argument is always Status.UNKNOWN's ordinal for both dialogs in this
            // class.
            putInt("state", Status.UNKNOWN.ordinal)
        }
        // The dialog is tagged with this class's simple name.
        visitBigPicDialog.show(manager, MileMexVisitViewModel::class.java.simpleName)
    }

    /**
     * Shows the picture at path (a local file) in the same dialog as showBigPicDialog, without
     * address or time.
     */
    fun showSimplePicDialog(path: String, fragmentManager: FragmentManager) {
        val visitBigPicDialog = ShopDisplayBigPicDialog()
        visitBigPicDialog.arguments = Bundle().apply {
            // The local path goes under the same icon_url key, and no address or create_date
            // entries are put in the Bundle.
            putString("icon_url", path)
            putInt("state", Status.UNKNOWN.ordinal)
        }
        visitBigPicDialog.show(fragmentManager, MileMexVisitViewModel::class.java.simpleName)
    }

    /**
     * The sync button: sends the state's counts and statuses through VisitSubmitter.
     */
    @SuppressLint("CheckResult")
    fun observeSettings() {
        // withState calls the new VisitSubmitter with the current state snapshot. A new submitter
        // is built on each call.
        withState(VisitSubmitter(api))
    }

    fun showCallDialog(
        activity: Activity,
        onCall: (String) -> Unit
    ){
        // Shows a tips dialog with the title and text from the two string resources. The string
        // the dialog hands back is forwarded to onCall.
        showTipsDialog(
            TipsDialogModel(
            StringUtils.getString(R.string.tips9),
            StringUtils.getString(R.string.tips17),
        )) {
            // onCall is skipped when the activity is already finishing, so nothing runs against a
            // closing screen.
            if (!activity.isFinishing) onCall.invoke(it)
        }
    }
    /**
     * 提交并检测图片文件是否存在
     * @param path 图片文件路径
     * @param type 上传类型 默认为 10
     * @param integer 默认为 NULL
     * */
    @SuppressLint("CheckResult")
    fun submitImageFile(path: String, type: Int = 10, fragmentManager: FragmentManager, integer: Int? = null) {

        // A missing file only shows a toast and returns before the loading flag is set, so no
        // upload starts.
        if (!FileUtils.isFileExists(path)) {
            ToastUtils.showShort("文件不存在")
            return
        }
        // model is the state snapshot at this moment. uploadImage merges into this snapshot, so
        // changes made to the merged fields between submit and response are replaced when the
        // response arrives.
        withState { model ->
            showLoading()
            // Both branches build the same request from the stored bUID, lat, lng and visitID.
            // When location is missing, the upload is started from a coroutine on the main
            // dispatcher instead of directly.
            if (model.isLocationMissing) {
                viewModelScope.launch(Dispatchers.Main) {
                    // The fifth argument is 5 only for types 11 and 13, and null otherwise.
                    // integer is passed through unchanged.
                    val req = VisitDeliveryProviderImgUPReq(model.bUID, model.lat, model.lng, model.visitID, File(path),
                        if (type != 11 && type != 13) null else 5, integer)
                    // The type passed here selects the merge branch in uploadImage. With the
                    // default type 10, the situation photos, vivify and the item list are updated.
                    uploadImage(model, req, type)
                }
            } else {
                // 11、13 类型固定带 5
                val req = VisitDeliveryProviderImgUPReq(model.bUID, model.lat, model.lng, model.visitID, File(path),
                    if (type != 11 && type != 13) null else 5, integer)
                // Same call as the other branch, made directly from withState.
                uploadImage(model, req, type)
            }
        }
    }
}
