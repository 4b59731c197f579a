/*
 * Loads a store visit's stock and competitor records into MileMexInventoryState, lets the screen
 * edit them, and sends them back as one CompetitiveProductsReq. setVisitIds must run before
 * loadVisit and submit, because both read the ids it stores. The coStatus flag set by loadVisit
 * decides which list pair every later edit works on: stockCVList and competitorsCVList when it is
 * true, and stockList and competitorsList when it is false. Competitor photos come from
 * requestCameraPermission and are sent by uploadPicture. Each photo list ends in a defData
 * placeholder, which submit strips before sending. New competitor rows are offered in a checklist
 * dialog that mergeCompetitors builds and selectChecked applies.
 */
package app.visit2

import visit.MileMexInventoryState
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.qualify.state.StoreVisitUtils
import app.repository.AgentApiRepository
import app.util.AppUtils2
import app.util.ImageEngineProvider
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.mileMex.MileMexInventoryActivity
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.activity.kpi.visit.model.VisitPar
import com.valtaza.agent.api.datamodule.CompetModel
import com.valtaza.agent.api.datamodule.CompetitiveProductsCompetModelReq
import com.valtaza.agent.api.datamodule.CompetitiveProductsReq
import com.valtaza.agent.api.datamodule.CompetitiveProductsStockReq
import com.valtaza.agent.api.datamodule.CompetitorsModel
import com.valtaza.agent.api.datamodule.StockDeliveryProviderResult
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.completeSku
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import com.airbnb.mvrx.MavericksViewModel

/**
 * The suppression covers the values returned by the repository subscribe calls below, which are
 * not kept.
 */
@SuppressLint("CheckResult")
class VisitStockViewModel(state: MileMexInventoryState) :
    MavericksViewModel<MileMexInventoryState>(state) {

    /**
     * This is the shared repository instance used for loading, picture upload and submit. Each
     * call here is subscribed with a success callback and an error callback.
     */
    var repository = AgentApiRepository.getInstance()

    /**
     * Empties the picture folders as soon as the view model is created, so no files from before it
     * existed remain there.
     */
    init {
        clearCache()
    }

    /**
     * Deletes every file in the picture cache folder and the picture folder on the IO dispatcher
     * inside viewModelScope, so the caller returns before the files are gone. It runs at creation
     * and after every upload response. The camera writes its output into the cache folder, so a
     * captured photo lasts only until its upload succeeds or fails.
     */
    fun clearCache() {
        viewModelScope.launch(Dispatchers.IO) {
            FileUtils.deleteFilesInDir(AppUtils2.getPictureCacheDir())
            FileUtils.deleteFilesInDir(AppUtils2.getPictureDir())
        }
    }

    /**
     * Fetches the visit using visitID and catSalespersonRecordRecord from the current state. A
     * code of "1" means success, and the data is round-tripped through Gson JSON into
     * StockDeliveryProviderResult. Any other code only shows msg when it is not empty. A failure
     * only prints the stack trace, so the state keeps whatever it held before.
     */
    fun loadVisit() {
        this.withState { s ->
            repository.getStockDeliveryProvider(VisitPar(s.visitID, null, s.catSalespersonRecordRecord))
                .subscribe(
                    {
                        if (it.code == "1") {
                            val data: StockDeliveryProviderResult = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                StockDeliveryProviderResult::class.java
                            )
                            // isEdit decides whether the editable lists accept input; coStatus is
                            // true only when the result type equals 1.
                            val isEdit = StoreVisitUtils.isEnabledFlag(data.edit_status)
                            val coStatus = data.type == 1
                            // With coStatus, the c_ lists go into stockList and competitorsList as
                            // read-only copies. The s_ lists go into the CV pair and carry isEdit,
                            // which is why uploads, text edits and submit then target the CV pair.
                            if (coStatus) {
                                // Each group's items are stamped with the group's spu and edit
                                // false. Groups whose spu is "ND2" are first passed through
                                // completeSku with false.
                                val stockCVList = (data.c_list ?: emptyList()).map { model ->
                                    val dataList = if (model.spu == "ND2") {
                                        model.list.completeSku(model.spu, false).map { item ->
                                            item.copy(
                                                spu = model.spu,
                                                edit = false
                                            )
                                        }
                                    } else {
                                        model.list.map { item ->
                                            item.copy(
                                                spu = model.spu,
                                                edit = false
                                            )
                                        }
                                    }
                                    model.copy(
                                        list = dataList
                                    )
                                }
                                // Read-only competitor rows are all disabled, and their picture
                                // list is copied so that the placeholder below can be added.
                                val competitorsCVList =
                                    (data.c_competitivelist ?: emptyList()).map { item ->
                                        (item.picture ?: emptyList()).let { pictures ->
                                            val list = pictures.toMutableList()
                                            // A competitor with no pictures gets one
                                            // StoreVisitUtils placeholder, so an empty row still
                                            // has an entry to show.
                                            if (list.isEmpty()) {
                                                // 没有图片的，放一个默认的到最后
                                                list.add(StoreVisitUtils.createPlaceholderItem())
                                            }
                                            item.copy(picture = list, enabled = false)
                                        }
                                    }
                                // The stock groups are shaped as above, but their items carry
                                // isEdit, so they are editable only when the visit allows it.
                                val stockList = (data.s_list ?: emptyList()).map { model ->
                                    val dataList = if (model.spu == "ND2") {
                                        model.list.completeSku(model.spu, isEdit).map { item ->
                                            item.copy(
                                                spu = model.spu,
                                                edit = isEdit
                                            )
                                        }
                                    } else {
                                        model.list.map { item ->
                                            item.copy(
                                                spu = model.spu,
                                                edit = isEdit
                                            )
                                        }
                                    }
                                    model.copy(
                                        list = dataList
                                    )
                                }
                                // Editable competitor rows keep their pictures and are enabled.
                                // Read-only rows are disabled and get the StoreVisitUtils
                                // placeholder only when they have no pictures.
                                val competitorsList =
                                    (data.s_competitivelist ?: emptyList()).map { item ->
                                        (item.picture ?: emptyList()).let { pictures ->
                                            if (isEdit) {
                                                // 编辑状态
                                                val list = pictures.toMutableList()
                                                // A defData entry is appended while there are fewer
                                                // than five pictures, which is the slot
                                                // uploadPicture fills. For example, three pictures
                                                // become four entries, while five pictures stay at
                                                // five with no slot.
                                                if (list.size < 5) {
                                                    // 所有 都需要放一个默认 最后
                                                    list.add(
                                                        VisitItem(
                                                            defData = true
                                                        )
                                                    )
                                                }
                                                item.copy(picture = list, enabled = true)
                                            } else {
                                                // 非编辑状态
                                                val list = pictures.toMutableList()
                                                if (list.isEmpty()) {
                                                    // 没有图片的，放一个默认的到最后
                                                    list.add(StoreVisitUtils.createPlaceholderItem())
                                                }
                                                item.copy(picture = list, enabled = false)
                                            }
                                        }
                                    }
                                // Both list pairs and both flags are written in a single copy of
                                // the state.
                                this.setState {
                                    copy(
                                        stockList = stockCVList,
                                        competitorsList = competitorsCVList,
                                        edit = isEdit,
                                        coStatus = coStatus,
                                        stockCVList = stockList,
                                        competitorsCVList = competitorsList
                                    )
                                }
                            } else {
                                // Without coStatus, only the c_ lists are used, and they are
                                // editable according to isEdit. The CV lists keep their previous
                                // contents.
                                val competitorsList =
                                    (data.c_competitivelist ?: emptyList()).map { item ->
                                        (item.picture ?: emptyList()).let { pictures ->
                                            if (isEdit) {
                                                // 编辑状态
                                                val list = pictures.toMutableList()
                                                if (list.size < 5) {
                                                    // 所有 都需要放一个默认 最后
                                                    list.add(
                                                        VisitItem(
                                                            defData = true
                                                        )
                                                    )
                                                }
                                                item.copy(picture = list, enabled = true)
                                            } else {
                                                // 非编辑状态
                                                val list = pictures.toMutableList()
                                                if (list.isEmpty()) {
                                                    // 没有图片的，放一个默认的到最后
                                                    list.add(StoreVisitUtils.createPlaceholderItem())
                                                }
                                                item.copy(picture = list, enabled = false)
                                            }
                                        }
                                    }
                                this.setState {
                                    // The stock groups are built inside the reducer from the
                                    // captured response. They get the same ND2 handling as above,
                                    // but carry isEdit instead of false.
                                    val stockList = (data.c_list ?: emptyList()).map { model ->
                                        val dataList = if (model.spu == "ND2") {
                                            model.list.completeSku(model.spu, isEdit).map { item ->
                                                item.copy(
                                                    spu = model.spu,
                                                    edit = isEdit
                                                )
                                            }
                                        } else {
                                            model.list.map { item ->
                                                item.copy(
                                                    spu = model.spu,
                                                    edit = isEdit
                                                )
                                            }
                                        }
                                        model.copy(
                                            list = dataList
                                        )
                                    }
                                    copy(
                                        stockList = stockList,
                                        competitorsList = competitorsList,
                                        edit = isEdit,
                                        coStatus = coStatus
                                    )
                                }
                            }
                        } else {
                            if (!it.msg.isNullOrEmpty()) {
                                ToastUtils.showShort(it.msg)
                            }
                        }
                    },
                    {
                        // A failed request is only printed and changes nothing in the state.
                        it.printStackTrace()
                    }
                )
        }

    }

    /**
     * Uploads one photo for the competitor at index, in the list chosen by coStatus. If the file
     * is missing, only a toast is shown and loading is not touched. Otherwise loading is set to
     * true before the call and back to false on every outcome, and clearCache runs after both
     * success and failure.
     */
    fun uploadPicture(index: Int, path: String) {
        if (!FileUtils.isFileExists(path)) {
            ToastUtils.showShort("图片不存在")
            return
        }
        setState { copy(loading = true) }
        repository.pictureUpload(File(path))
            .subscribe({
                if (it.code == "1") {
                    // 图片上传成功了，放到列表中
                    val item = GsonUtils.fromJson(GsonUtils.toJson(it.data), VisitItem::class.java)
                    // The reducer uses the state as it is when the response arrives, so index must
                    // still point at the same competitor row as when the upload started.
                    this.setState {
                        if (this.coStatus) {
                            val competitorsCVList = this.competitorsCVList.toMutableList()
                            val competModel = competitorsCVList[index]
                            val array = (competModel.picture ?: emptyList()).toMutableList()
                            // All defData placeholders are dropped, the new picture is appended,
                            // and one placeholder is added back only while fewer than five entries
                            // remain. For example, [a, b, c, slot] becomes [a, b, c, d, slot], and
                            // [a, b, c, d, slot] becomes [a, b, c, d, e] with no slot left.
                            array.removeAll { ee ->
                                ee.defData
                            }
                            array.add(item)
                            if (array.size < 5) {
                                array.add(VisitItem(defData = true))
                            }
                            // 最多5张
                            competitorsCVList[index] = competModel.copy(
                                picture = array
                            )
                            copy(
                                competitorsCVList = competitorsCVList,
                                loading = false
                            )
                        } else {
                            // This branch does the same placeholder handling, applied to
                            // competitorsList when coStatus is false.
                            val competitorsList = this.competitorsList.toMutableList()
                            val competModel = competitorsList[index]
                            val array = (competModel.picture ?: emptyList()).toMutableList()
                            array.removeAll { ee ->
                                ee.defData
                            }
                            array.add(item)
                            if (array.size < 5) {
                                array.add(VisitItem(defData = true))
                            }
                            // 最多5张
                            competitorsList[index] = competModel.copy(
                                picture = array
                            )
                            copy(
                                competitorsList = competitorsList,
                                loading = false
                            )
                        }
                    }

                } else {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                    // An error code also clears loading, so the screen does not stay busy.
                    this.setState { copy(loading = false) }
                }
                clearCache()
            }, {
                // A failed upload clears loading, prints the error and still empties the picture
                // folders.
                this.setState { copy(loading = false) }
                it.printStackTrace()
                clearCache()
            })
    }

    /**
     * Sets num on the item at subIndex inside the stock group at index. It writes stockCVList when
     * coStatus is true and stockList otherwise. The lists are copied from a withState snapshot,
     * and setState then replaces the whole field with them.
     */
    fun editStockItemText(index: Int, subIndex: Int, text: String) {
        this.withState { data ->
            LogUtils.d("editInventoryForVisitStock:state.coStatus=${data.coStatus}, index = $index, subIndex = $subIndex, text = $text ")
            if (data.coStatus) {

                val list = data.stockCVList.toMutableList()
                val model = list[index]
                val items = model.list.toMutableList()
                val item = items[subIndex]

                // Empty text clears the number instead of storing zero: "" gives null and "12"
                // gives 12.
                items[subIndex] = item.copy(
                    num = if (text.isEmpty()) null else text.toInt()
                )

                list[index] = model.copy(
                    list = items
                )

                this.setState {
                    copy(
                        stockCVList = list
                    )
                }

            } else {
                val list = data.stockList.toMutableList()
                val model = list[index]
                val items = model.list.toMutableList()
                val item = items[subIndex]

                items[subIndex] = item.copy(
                    num = if (text.isEmpty()) null else text.toInt()
                )

                list[index] = model.copy(
                    list = items
                )

                this.setState {
                    copy(
                        stockList = list
                    )
                }
            }

        }
    }

    /**
     * Remembers which competitor the next updateRemark call will change.
     */
    fun setEditingCompetitor(value: CompetModel) {
        setState { copy(preSelectDateCompetModel = value) }
    }

    /**
     * Replaces the dialog model with a fresh CompetitorsModel(false), dropping the list that
     * mergeCompetitors built.
     */
    fun clearCompetitors() {
        setState {
            copy(
                competitorsModelDialog = CompetitorsModel(false)
            )
        }
    }

    /**
     * Applies the dialog. Rows that are both enabled and checked are appended to the competitor
     * list chosen by coStatus, unless a row with the same product_name is already there, and the
     * dialog's show flag is set to false. Example: current [A] with checked [A, B] becomes [A, B].
     */
    fun selectChecked() {
        setState {
            val selectedModels = competitorsModelDialog.list.filter { model ->
                model.enabled && model.checked
            }
            val current = if (coStatus) competitorsCVList.toMutableList() else competitorsList.toMutableList()
            // The name check runs against the current list before anything is added, so existing
            // rows are never replaced by the dialog's copies.
            current.addAll(selectedModels.filter { m -> current.none { c -> c.product_name == m.product_name } })
            if (coStatus) {
                copy(
                    competitorsModelDialog = competitorsModelDialog.copy(show = false),
                    competitorsCVList = current
                )
            } else {
                copy(
                    competitorsModelDialog = competitorsModelDialog.copy(show = false),
                    competitorsList = current
                )
            }
        }
    }

    /**
     * Clears the loading flag. submit calls it after success, error codes and failures alike.
     */
    fun resetState() {
        setState { copy(loading = false) }
    }

    /**
     * Sets loading, builds the request from the list pair chosen by coStatus and sends it. On code
     * "1" it shows msg, posts an empty Bundle under "event_bus_visit_step" and then finishes
     * MileMexInventoryActivity. Any other code only shows msg.
     */
    fun submit() {
        enableEdit()
        this.withState { data ->
            val reqModel = if (data.coStatus) {
                // The stock groups are converted by writing them to JSON and reading the result
                // back as CompetitiveProductsStockReq, so only fields whose JSON names match carry
                // over.
                val stockList = GsonUtils.fromJson<List<CompetitiveProductsStockReq>>(
                    GsonUtils.toJson(data.stockCVList),
                    GsonUtils.getListType(CompetitiveProductsStockReq::class.java)
                )
                // Each competitor whose picture list ends in a defData entry loses that last
                // entry, so the add slot is not sent. Only the last entry is checked, and
                // competitors with a null picture list are left as they are.
                val competitorsList = data.competitorsCVList.toMutableList().apply {
                    // 这里把最后一个的空图片处理掉，是一个默认的
                    val iterator = listIterator()
                    while (iterator.hasNext()) {
                        val buddy = iterator.next()
                        val pictures = buddy.picture
                        if (pictures != null) {
                            val k = pictures.lastOrNull()
                            if (k?.defData == true) {
                                // 移除最后一个
                                val picture = pictures.toMutableList()
                                picture.removeLast()
                                iterator.set(
                                    buddy.copy(
                                        picture = picture
                                    )
                                )
                            }
                        }
                    }
                }
                // The cleaned competitor rows are converted to CompetitiveProductsCompetModelReq
                // by the same JSON round trip.
                val competitorsReqList = GsonUtils.fromJson<List<CompetitiveProductsCompetModelReq>>(
                    GsonUtils.toJson(competitorsList),
                    GsonUtils.getListType(CompetitiveProductsCompetModelReq::class.java)
                )
                // bUID and visitID come from the values stored by setVisitIds.
                CompetitiveProductsReq(
                    data.bUID, data.visitID, stockList,
                    competitorsReqList
                )
            } else {
                // This branch uses the same conversion and placeholder removal as the coStatus
                // branch, applied to stockList and competitorsList.
                val stockList = GsonUtils.fromJson<List<CompetitiveProductsStockReq>>(
                    GsonUtils.toJson(data.stockList),
                    GsonUtils.getListType(CompetitiveProductsStockReq::class.java)
                )
                val competitorsList = data.competitorsList.toMutableList().apply {
                    // 这里把最后一个的空图片处理掉，是一个默认的
                    val iterator = listIterator()
                    while (iterator.hasNext()) {
                        val buddy = iterator.next()
                        val pictures = buddy.picture
                        if (pictures != null) {
                            val k = pictures.lastOrNull()
                            if (k?.defData == true) {
                                // 移除最后一个
                                val picture = pictures.toMutableList()
                                picture.removeLast()
                                iterator.set(
                                    buddy.copy(
                                        picture = picture
                                    )
                                )
                            }
                        }
                    }
                }
                val competitorsReqList = GsonUtils.fromJson<List<CompetitiveProductsCompetModelReq>>(
                    GsonUtils.toJson(competitorsList),
                    GsonUtils.getListType(CompetitiveProductsCompetModelReq::class.java)
                )
                CompetitiveProductsReq(
                    data.bUID, data.visitID, stockList,
                    competitorsReqList
                )
            }
            // Success is a code of "1"; the message is shown on both success and failure whenever
            // it is not empty.
            repository.competitiveProducts(reqModel).subscribe({
                if (it.code == "1") {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                    // 成功了就通知进入下一步
                    LiveDataBusHelper.postKeyValue(
                        "event_bus_visit_step",
                        Bundle::class.java,
                        Bundle()
                    )
                    ActivityUtils.finishActivity(MileMexInventoryActivity::class.java)
                } else {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                }
                resetState()
            }, {
                it.printStackTrace()
                resetState()
            })
        }
    }

    /**
     * Only sets loading to true. submit calls it before building the request.
     */
    fun enableEdit() {
        setState { copy(loading = true) }
    }

    /**
     * Requests CAMERA with request code 1024, using a rationale built from string resources. Once
     * the permission is granted, it opens the camera through PictureSelector and hands index,
     * unchanged, to onCall together with the compressed file path. Denial and the settings prompt
     * are only logged, after the base class behaviour runs.
     */
    fun requestCameraPermission(
        activity: Activity,
        index: Int,
        onCall: (index: Int, value: String) -> Unit
    ) {
        PermissionRequest.create().requestCode(1024).permissions("android.permission.CAMERA")
            .showRationale(true).rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.camera_permission_title),
                    StringUtils.getString(R.string.camera_permission_rationale)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("sample_user", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // The camera takes a single image with preview on, crops to a 3:2 ratio,
                // compresses at quality 60 and writes into the picture cache folder that
                // clearCache empties.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    // 监听可以调用摄像机
                    PictureSelector.create(activity)
                        .openCamera(PictureMimeType.ofImage())
                        .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                        .selectionMode(1) // 单选
                        .isPreviewImage(true) // 是否预览图片
                        .isCamera(true)
                        .isCompress(true)
                        .synOrAsy(true) // 同步或异步压缩结果
                        .setOutputCameraPath(AppUtils2.getPictureCacheDir())
                        .withAspectRatio(3, 2)// 裁剪比例
                        .cutOutQuality(60)// 裁剪压缩质量
                        .compressQuality(60) // 压缩质量
                        .minimumCompressSize(1000)  // 小于多少KB的图片不压缩
                        .imageEngine(ImageEngineProvider.get())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            // A null or empty result shows no_pic_select. Otherwise the first
                            // entry with a non-empty compressPath is used. If no entry has one,
                            // input_invalid is shown and onCall is not run.
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                if (result.isNullOrEmpty()) {
                                    ToastUtils.showShort(R.string.no_pic_select)
                                    return
                                }
                                val model = result.firstOrNull { ee ->
                                    ee?.compressPath?.isNotEmpty() == true
                                }
                                if (model != null) {
                                    val value = model.compressPath
                                    onCall.invoke(index, value)
                                } else {
                                    ToastUtils.showLong(R.string.input_invalid)
                                }
                            }

                            // Cancelling the camera does nothing, and onCall is not run.
                            override fun onCancel() {
                            }
                        })
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("sample_user", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("sample_user", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * Stores the ids for later calls: loadVisit reads visitID and catSalespersonRecordRecord, and
     * submit reads bUID and visitID.
     */
    fun setVisitIds(bUID: Int, visitID: Int, catSalespersonRecordRecord: Int) {
        this.setState {
            copy(
                bUID = bUID,
                visitID = visitID,
                catSalespersonRecordRecord = catSalespersonRecordRecord
            )
        }
    }

    // 显示图片
    fun showBigPicDialog(manager: FragmentManager, data: String) {
        // Passes data as "icon_url" and the ordinal of Status.UNKNOWN as "state" in the dialog
        // arguments; the fragment tag is this class's simple name.
        val dialog = ShopDisplayBigPicDialog()
        val bundle = Bundle()
        bundle.putString("icon_url", data)
        bundle.putInt("state", Status.UNKNOWN.ordinal)
        dialog.arguments = bundle
        dialog.show(manager, VisitStockViewModel::class.java.simpleName)
    }


    /**
     * Builds three competitor rows whose names come from string resources. When edit is true, each
     * row is enabled and holds one defData placeholder picture. When edit is false, each row is
     * disabled with an empty picture list. All three rows share the same placeholder list.
     */
    fun buildDefaultCompetitors(edit: Boolean): List<CompetModel> {
        val pictureList = listOf(
            VisitItem(
                defData = true
            )
        )
        return listOf(
            CompetModel(
                product_name = StringUtils.getString(R.string.text_shoes_brand_chao),
                picture = if (edit) pictureList else emptyList(), enabled = edit
            ),
            CompetModel(
                product_name = StringUtils.getString(R.string.text_shoes_brand_yong),
                picture = if (edit) pictureList else emptyList(), enabled = edit
            ),
            CompetModel(
                product_name = StringUtils.getString(R.string.text_shoes_brand_hao),
                picture = if (edit) pictureList else emptyList(), enabled = edit
            )
        )
    }

    /**
     * Fills the competitor dialog from the list chosen by coStatus. If that list is empty, the
     * dialog shows only the three default rows. Otherwise a default that is already present by
     * product_name is marked checked with edit false, and a missing default is appended. Example:
     * [X, first default] becomes [X, first default checked, second default, third default] before
     * sorting.
     */
    fun mergeCompetitors() {
        setState {
            val defaults = buildDefaultCompetitors(edit)

            val mutableList = if (coStatus) competitorsCVList.toMutableList() else competitorsList.toMutableList()
            if (mutableList.isEmpty()) {
                mutableList.addAll(defaults)
            } else {
                // 已有的竞争对手勾选上，没有的追加到最后
                defaults.forEach { compModel ->
                    val findComp = mutableList.firstOrNull { dataComp ->
                        dataComp.product_name == compModel.product_name
                    }
                    if (findComp == null) {
                        // The appended default is a copy, so the dialog never holds the same
                        // instance twice.
                        mutableList.add(compModel.copy())
                    } else {
                        val indexOf = mutableList.indexOf(findComp)
                        mutableList[indexOf] = findComp.copy(
                            checked = true, edit = false
                        )
                    }
                }
            }

            // 竞争对手编辑框排序
            if (mutableList.size > 1) mutableList.sortBy { viewModelValue ->
                viewModelValue.sortValue()
            }

            // The dialog opens with CompetitorsModel(true, list). selectChecked later adds back
            // only checked rows whose names are new.
            copy(competitorsModelDialog = CompetitorsModel(true, mutableList))
        }
    }

    /**
     * Flips checked on the dialog row at index. The competitor lists stay unchanged until
     * selectChecked runs.
     */
    fun toggleCompetitor(index: Int) {
        setState {
            val list = competitorsModelDialog.list.toMutableList()
            val model = list[index]
            val copied = model.copy(checked = !model.checked)
            list[index] = copied
            copy(
                competitorsModelDialog = competitorsModelDialog.copy(list = list)
            )
        }
    }

    /**
     * Replaces the row with the same product_name in the list chosen by coStatus with model.
     * product_name serves as the row key here, in removeCompetitor and in updateRemark.
     */
    fun updateCompetitor(model: CompetModel) {
        setState {
            if (coStatus) {
                val mutableList = competitorsCVList.toMutableList()
                val findIndex = mutableList.indexOfFirst { p ->
                    p.product_name == model.product_name
                }
                mutableList[findIndex] = model
                copy(competitorsCVList = mutableList)
            } else {
                val mutableList = competitorsList.toMutableList()
                val findIndex = mutableList.indexOfFirst { p ->
                    p.product_name == model.product_name
                }
                mutableList[findIndex] = model
                copy(competitorsList = mutableList)
            }
        }
    }

    /**
     * Removes the row with a matching product_name from the list chosen by coStatus.
     */
    fun removeCompetitor(value: CompetModel) {
        setState {
            if (coStatus) {
                val mutableList = competitorsCVList.toMutableList()
                val findIndex = mutableList.indexOfFirst { p ->
                    p.product_name == value.product_name
                }
                mutableList.removeAt(findIndex)
                copy(competitorsCVList = mutableList)
            } else {
                val mutableList = competitorsList.toMutableList()
                val findIndex = mutableList.indexOfFirst { p ->
                    p.product_name == value.product_name
                }
                mutableList.removeAt(findIndex)
                copy(competitorsList = mutableList)
            }
        }
    }

    /**
     * Writes dateStr into make_date of the competitor remembered by setEditingCompetitor, matching
     * it by product_name in the list chosen by coStatus. Nothing happens when no competitor was
     * remembered.
     */
    fun updateRemark(dateStr: String) {
        this.withState {
            val createComp = it.preSelectDateCompetModel // 创建时间的竞争品牌实体类
            if (createComp != null) {
                // The target row is looked up inside the reducer, so a row replaced since
                // setEditingCompetitor ran is still found by its name, and its latest pictures are
                // kept.
                this.setState {
                    if (coStatus) {
                        val dataCompList = competitorsCVList.toMutableList()
                        val indexOfDataComp =
                            dataCompList.indexOfFirst { p -> p.product_name == createComp.product_name }
                        dataCompList[indexOfDataComp] =
                            dataCompList[indexOfDataComp].copy(make_date = dateStr)
                        copy(
                            competitorsCVList = dataCompList
                        )
                    } else {
                        val dataCompList = competitorsList.toMutableList()
                        val indexOfDataComp =
                            dataCompList.indexOfFirst { p -> p.product_name == createComp.product_name }
                        dataCompList[indexOfDataComp] =
                            dataCompList[indexOfDataComp].copy(make_date = dateStr)
                        copy(
                            competitorsList = dataCompList
                        )
                    }
                }
            }
        }
    }

    companion object
}
