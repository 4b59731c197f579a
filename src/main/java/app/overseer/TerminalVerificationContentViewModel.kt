/*
 * Drives the terminal verification content screen by holding an immutable state and replacing it
 * through setState, mostly with small reducer objects. Restoring the shop and audit ids from a
 * bundle triggers loadData, which fetches the content and the shop's delivery providers and folds
 * both into the state in request order. Each dialog is a DialogResult pair: it is shown with a
 * true flag and its data, and hidden by resetting to false and null. Most edit callbacks only set
 * lastEdit, while picking or capturing an image leads to uploadImage, whose recognised SKU is
 * merged into the content's sku_list.
 */
package app.overseer

import android.annotation.SuppressLint
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.OverseerShopParameterBody
import com.valtaza.agent.api.data.OverseerShopQREvent
import com.valtaza.agent.api.data.OverseerSku
import com.valtaza.network.ResponWrap
import app.billdetails.DialogResult
import java.io.File
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.repository.AgentApiRepository
import io.reactivex.Single
import app.theme.Dimens
import app.util.cacheDir
import app.util.defaultImageEngine
import app.util.CommonUtils.productNameOf
import app.util.pickImageFile
import app.util.requestCameraPermission
import app.util.requestStoragePermission
import app.util.showShortToast
import android.content.Intent
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.api.data.OverseerContentResult
import com.valtaza.agent.api.data.OverseerDeliveryResult

/**
 * Suppresses lint's CheckResult warning, since the Disposables returned by every subscribe call in
 * this class are discarded.
 */
@SuppressLint("CheckResult")
class TerminalVerificationContentViewModel(state: TerminalVerificationContentState) :
    ScreenPresenter<TerminalVerificationContentState>(state) {

    /**
     * Resolved on first access from the repository's getInstance, without locking because of
     * LazyThreadSafetyMode.NONE.
     */
    private val repository: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }

    /**
     * Hands out the same lazily resolved repository instance.
     */
    fun repositoryOf(): AgentApiRepository = repository

    fun loadData() {
        // The ids are read from this one state snapshot, so both requests are built from the same
        // shop and audit.
        withState { state ->
            showLoading()
            // a failing request falls back to an empty response so the other one still completes;
            // concat keeps the answers in request order, which HandleLoadedResponsesAction reads by index
            Single.concat(
                listOf(
                    loadContent(state)
                        .onErrorResumeNext(Single.just(ResponWrap(null, "0", ""))),
                    repository.getOverseerShopInfo(OverseerShopParameterBody(state.shopID))
                        .onErrorResumeNext(Single.just(ResponWrap(null, "0", "")))
                )
            ).toList().subscribe({
                // Runs once with a two-element list; because each request swaps its error for a
                // substitute response, this branch is reached even when both requests fail.
                hideLoading()
                // the answers go into the state: the content first, then the shop's suppliers
                HandleLoadedResponsesAction(this)(it)
            }, {
                // Failures not absorbed by the two fallbacks end up here; loading is hidden in
                // this branch as well, so the indicator does not stay on.
                it.printStackTrace()
                hideLoading()
            })
        }
    }

    /**
     * Picks the endpoint from rejectAppealEditMode: appeal content in reject-appeal edit mode,
     * otherwise the regular content; both calls take the same audit-id body.
     */
    private fun loadContent(state: TerminalVerificationContentState): Single<ResponWrap<Any>> {
        val parameterBody = OverseerParameterBody(state.auditID)
        return when {
            state.rejectAppealEditMode -> {
                repository.getOverseerAppealContent(parameterBody)
            }
            else -> repository.getOverseerContent(parameterBody)
        }
    }

    /**
     * Only the first SKU with a matching sku_no is replaced. Example: with list [A, B] and an
     * incoming B' that has B's sku_no, the index is 1 and the list becomes [A, B']; an incoming C
     * gives -1 and the list becomes [A, B, C]. When contentResult is null, the safe-call copy
     * stays null and the new list is dropped.
     */
    fun updateSku(sku: OverseerSku) {
        setState {
            var newSkuList = (contentResult?.sku_list ?: emptyList<OverseerSku>()).toMutableList()
            val index = newSkuList.indexOfFirst { it.sku_no == sku.sku_no }
            newSkuList = when (index) {
                -1 -> newSkuList.apply { add(sku) }
                else -> newSkuList.apply { set(index, sku) }
            }
            copy(
                contentResult = contentResult?.copy(
                    sku_list = newSkuList
                )
            )
        }
    }

    /**
     * Only the distributor option reacts: the SKU's comma-separated distributor string is split,
     * empty parts are dropped, and the names open the provider dialog, so "a,,b" gives [a, b].
     * index must lie within sku_list, or the list lookup throws.
     */
    fun selectSkuOption(type: Int, index: Int, vIndex: Int, skuOpt: SkuOption) {
        withState { state ->
            val sku = (state.contentResult?.sku_list ?: emptyList<OverseerSku>()).toMutableList()[index]
            if (skuOpt.field == "distributor") {
                setDistributorList((sku.distributor ?: "").split(",").filter { it.isNotEmpty() })
            }
        }
    }

    /**
     * Shows the delete-image confirmation by storing the image descriptor together with a true
     * flag.
     */
    fun showDeleteImageDialog(item: DeleteListImgParOverseer) {
        setState {
            copy(uploadListImgDeleteData = DialogResult(true, item))
        }
    }

    /**
     * Also called by deleteImage right after it starts the delete request.
     */
    fun hideLayoutDialog() {
        setState {
            copy(uploadListImgDeleteData = DialogResult(false, null))
        }
    }

    /**
     * Clearing the data also empties the option list that selectRequiredItems reads.
     */
    fun hideSkuDialog() {
        setState {
            copy(newProductDialogData = DialogResult(false, null))
        }
    }

    fun hideDistributorDialog() {
        setState {
            copy(deliveryProviderDialog = DialogResult(false, null))
        }
    }

    fun hideOptionDialog() {
        setState {
            copy(abnormalDialogData = DialogResult(false, null))
        }
    }

    /**
     * Unlike setDistributorList, this opens the abnormal dialog even for an empty list.
     */
    fun setOptionList(list: List<Abnormal>) {
        setState {
            copy(abnormalDialogData = DialogResult(true, list))
        }
    }

    fun setDistributorList(list: List<String>?) {
        // A null or empty list leaves the state untouched, so no empty provider dialog is ever
        // shown.
        if (list.isNullOrEmpty()) {
            return
        }
        setState {
            copy(deliveryProviderDialog = DialogResult(true, list))
        }
    }

    /**
     * Builds the add-product dialog from a fixed set of nine codes. Codes already present in
     * exitList are shown selected and disabled, so only new codes can be picked. Null or empty
     * skuNo values are ignored, and a null exitList marks nothing. Example: if exitList contains
     * only "ND1-1", that item gets isSelected=true and isEnable=false, and the other eight are
     * unselected and enabled.
     */
    fun setExitList(exitList: List<SkuInfo>?) {
        setState {
            val exitSkuList = (exitList ?: emptyList()).map { it.skuNo }.filter { !it.isNullOrEmpty() }.toSet()
            // The display name comes from productNameOf, while field keeps the raw code.
            val allList = listOf("ND1-1", "ND1-2", "ND2-3", "ND2-9", "ND2-11", "ND2-7", "ND2-2", "ND3-1", "ND3-2")
                .map {
                    val selected = exitSkuList.contains(it)
                    OptItem(
                        name = productNameOf(it),
                        isSelected = selected,
                        field = it,
                        isEnable = !selected
                    )
                }
            // The dialog allows multiple choices; its title and spacing are fixed values.
            copy(
                newProductDialogData = DialogResult(
                    true, OptionItem(
                        title = "新增产品",
                        isMultipleChoice = true,
                        list = allList,
                        optStyle = SelectionState.Selected,
                        optImageStyle = OptionImageStyle.AltImageStyle,
                        intervalOfTitle = Dimens.dp0,
                        intervalOfDes = Dimens.dp0_2
                    )
                )
            )
        }
    }

    fun onSkuListChanged(type: Int, index: Int, sku: SkuInfo) {
        withState {
            setState {
                copy(lastEdit = true)
            }
        }
    }

    /**
     * Opens or closes the abnormal dialog without an option list (the default true opens it);
     * setOptionList is the path that supplies options.
     */
    fun setAbnormalMode(isAbnormal: Boolean = true) {
        withState {
            setState {
                copy(abnormalDialogData = DialogResult(isAbnormal, null))
            }
        }
    }

    /**
     * Closes the add-product and abnormal dialogs as two separate state updates.
     */
    fun resetEditState() {
        hideSkuDialog()
        setAbnormalMode(false)
    }

    fun selectRequiredItems() {
        withState { state ->
            val exitList = state.newProductDialogData.data?.list ?: emptyList()
            if (exitList.isEmpty()) {
                return@withState
            }
            // Only items that are both selected and enabled count, which means newly chosen codes,
            // because setExitList disables codes that already exist. With no new choice, the
            // dialog stays open and lastEdit is not changed.
            val selectedList = exitList.filter { it.isSelected && it.isEnable }
            if (selectedList.isEmpty()) {
                return@withState
            }
            setState {
                copy(lastEdit = true)
            }
            // This clears newProductDialogData.
            hideSkuDialog()
        }
    }

    fun inputText(text: String, field: String?) {
        setState {
            copy(lastEdit = true)
        }
    }

    /**
     * The edit flag is set first. Then, for the distributor field only, the typed text is split on
     * commas and the provider dialog opens if any name remains: "x,y," gives [x, y], while ","
     * gives nothing and no dialog.
     */
    fun inputOptContentText(type: Int, index: Int, vIndex: Int, text: String, skuOpt: SkuOption) {
        setState {
            copy(lastEdit = true)
        }
        withState {
            if (skuOpt.field == "distributor") {
                setDistributorList(text.split(",").filter { it.isNotEmpty() })
            }
        }
    }

    fun inputOptDesText(type: Int, index: Int, text: String, field: String?) {
        // Logs the arguments at debug level before marking the state edited.
        LogUtils.d("TerminalVerificationContentViewModel=>inputOptDesText: type = $type, index = $index, text = $text, field = $field")
        setState {
            copy(lastEdit = true)
        }
    }

    fun inputIndex(index: Int) {
        setState {
            copy(lastEdit = true)
        }
    }

    /**
     * A null item returns before any request is made. The dialog is hidden right after
     * subscribing, without waiting for the answer. A "1" code marks the state edited, any other
     * code shows the server's message, and network errors are only printed.
     */
    fun deleteImage(item: DeleteListImgParOverseer?) {
        item ?: return
        repository.deleteListImgSkuOverseer(item).subscribe({ res ->
            when (res.code) {
                "1" -> {
                    setState {
                        copy(lastEdit = true)
                    }
                }
                else -> showShortToast(res.msg)
            }
        }, { error ->
            error.printStackTrace()
        })
        hideLayoutDialog()
    }

    /**
     * Once storage permission is granted, the picked file goes through the same recognition upload
     * that takePhoto uses.
     */
    fun choiceFile(field: String?) {
        requestStoragePermission(
            PermissionRationale(
                title = StringUtils.getString(R.string.base_request_call_permission_approval),
                message = StringUtils.getString(R.string.base_request_permission_denied)
            )
        ) {
            pickImageFile { file ->
                uploadImage(file)
            }
        }
    }

    fun takePhoto() {
        requestCameraPermission(
            PermissionRationale(
                title = StringUtils.getString(R.string.base_request_call_permission_approval),
                message = StringUtils.getString(R.string.base_request_permission_denied)
            )
        ) {
            // The output folder is emptied before each capture, so earlier captures do not pile up
            // in the cache.
            val cameraPath = cacheDir()
            FileUtils.deleteFilesInDir(cameraPath)
            // A single camera shot with preview, a 3:2 crop and compression; isSingleDirectReturn
            // hands back the shot without going through a selection list.
            PictureSelector.create(ActivityUtils.getTopActivity())
                .openCamera(PictureMimeType.ofImage())
                .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isSingleDirectReturn(true)
                .isCompress(true)
                .isEnableCrop(true)
                .synOrAsy(true)
                .setOutputCameraPath(cameraPath)
                .withAspectRatio(3, 2)
                .cutOutQuality(60)
                .compressQuality(60)
                .minimumCompressSize(1000)
                .imageEngine(defaultImageEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // Uses the compressed file's path; an empty result or a missing
                        // compressPath ends the callback without uploading.
                        val path = result?.firstOrNull()?.compressPath ?: return
                        uploadImage(File(path))
                    }

                    // Cancelling does nothing, since no loading indicator has been shown yet at
                    // this point.
                    override fun onCancel() {
                    }
                })
        }
    }

    fun selectLayoutItem(field: String?) {
        withState {
            setState {
                copy(lastEdit = true)
            }
        }
    }

    fun selectLayoutItemByIndex(type: Int, index: Int, optItem: OptItem) {
        LogUtils.d("TerminalVerificationContentViewModel=>selectLayoutItemByIndex: itemFiled = ${optItem.field}, index = $index, type = $type")
        setState {
            copy(lastEdit = true)
        }
    }

    fun inputOptionText(index: Int, field: String?, text: String?) {
        // Null or empty text leaves lastEdit unchanged, so clearing a field does not count as an
        // edit.
        if (text.isNullOrEmpty()) {
            return
        }
        setState {
            copy(lastEdit = true)
        }
    }

    fun selectOption(index: Int, opt: OptItem) {
        setState {
            copy(lastEdit = true)
        }
    }

    /**
     * Checks the reasons the answers require, then submits the inspection (or resubmits the appeal).
     */
    fun submit() = withState(SubmitReviewAction(false, this))

    /**
     * Paired with hideLoading around loadData and uploadImage, and hidden in both the success and
     * error branches.
     */
    fun showLoading() {
        setState {
            copy(loading = true)
        }
    }

    fun hideLoading() {
        setState {
            copy(loading = false)
        }
    }

    /**
     * A missing bundle keeps the current state and skips loading. Missing keys default to 0, empty
     * strings and false.
     */
    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        if (bundle == null) {
            return
        }
        val shopId = bundle.getInt("_key_sid", 0)
        val auditId = bundle.getInt("audit_id", 0)
        val latitude = bundle.getString("_lat", "")
        val longitude = bundle.getString("_lng", "")
        val rejectAppealEditMode = bundle.getBoolean("appeal_reject_edit_mode", false)
        setState {
            copy(
                shopID = shopId,
                auditID = auditId,
                lat = latitude,
                lng = longitude,
                rejectAppealEditMode = rejectAppealEditMode
            )
        }
        // Called after setState so that the state loadData reads already holds the restored ids
        // and mode.
        loadData()
    }

    fun onSelectedFilter(filter: FilterItem) {
        withState {
            setState {
                copy(lastEdit = true)
            }
        }
    }

    fun onRiskShopCodeEvent(event: OverseerShopQREvent) {
        // Only the risk_shop_code field marks the state edited; any other field is ignored.
        when (event.field) {
            "risk_shop_code" -> {
                setState {
                    copy(lastEdit = true)
                }
            }
        }
    }

    /**
     * Shows loading and sends the file for SKU recognition. Loading is hidden in both branches,
     * and any code other than "1" shows the server's message.
     */
    internal fun uploadImage(file: File) {
        showLoading()
        repository.queryOverseerSkuByImage(file).subscribe({
            hideLoading()
            when (it.code) {
                "1" -> {
                    // The response data is serialised and parsed back so an untyped payload
                    // becomes an OverseerSku. The result replaces the entry with the same sku_no,
                    // or is appended when there is none. If contentResult
                    // is null, nothing is stored.
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), OverseerSku::class.java)?.let { sku ->
                        updateSku(sku)
                    } ?: showShortToast("识别数据为空")
                }
                else -> showShortToast(it.msg)
            }
        }, {
            it.printStackTrace()
            hideLoading()
        })
    }

    /**
     * Stores the content after mergeAudit has combined it with the state's audit and shop ids.
     */
    class ApplyContentResultAction(
        private val result: OverseerContentResult
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            return state.copy(
                contentResult = mergeAudit(result, state.auditID, state.shopID)
            )
        }
    }

    /**
     * Stores the delivery providers and preselects the first one, but only when content exists and
     * has no p_uid. Example: with p_uid null and a list [P1, P2], p_uid and p_name become P1's id
     * and name; a null or empty list sets both to null. An existing p_uid is kept as it is.
     */
    class ApplyDeliveryResultAction(
        private val deliveryResult: OverseerDeliveryResult
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            // Relies on the content having been applied first, which the index order in
            // HandleLoadedResponsesAction ensures; if there is still no content, only the delivery
            // result is stored.
            if (state.contentResult != null) {
                if (state.contentResult!!.p_uid != null) {
                    return state.copy(deliveryResult = deliveryResult)
                }
                val first = deliveryResult.list?.firstOrNull()
                return state.copy(
                    deliveryResult = deliveryResult,
                    contentResult = state.contentResult!!.copy(
                        p_uid = first?.id,
                        p_name = first?.name
                    )
                )
            }
            return state.copy(deliveryResult = deliveryResult)
        }
    }

    /**
     * The same replace-or-append rule as updateSku, packaged as a reducer; an empty list skips the
     * search and simply appends. With a null contentResult, the change is dropped.
     */
    class SetSkuAction(
        private val sku: OverseerSku
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            val copy = (state.contentResult?.sku_list ?: emptyList()).toMutableList()
            if (copy.isEmpty()) {
                copy.add(sku)
            } else {
                val index = copy.indexOfFirst { it.sku_no == sku.sku_no }.takeIf { it != -1 }
                if (index == null) {
                    copy.add(sku)
                } else {
                    copy[index] = sku
                }
            }
            return state.copy(
                contentResult = state.contentResult?.copy(sku_list = copy)
            )
        }
    }

    /**
     * Removes the first SKU whose sku_no equals the given skuNo; if nothing matches, an unchanged
     * copy is stored.
     */
    class RemoveSkuAction(
        private val sku: SkuInfo
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            val copy = (state.contentResult?.sku_list ?: emptyList()).toMutableList()
            // takeIf turns -1 into null, so removeAt only runs for a real index.
            copy.indexOfFirst { it.sku_no == sku.skuNo }.takeIf { it != -1 }?.let(copy::removeAt)
            return state.copy(
                contentResult = state.contentResult?.copy(sku_list = copy)
            )
        }
    }

    /**
     * Replaces the content with defaultAuditResult built for the current audit and shop; used when
     * the content payload parses to null.
     */
    object ResetDeliveryAction : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            return state.copy(
                contentResult = defaultAuditResult(state.auditID, state.shopID)
            )
        }
    }

    class HandleLoadedResponsesAction(
        private val viewModel: TerminalVerificationContentViewModel
    ) : (List<ResponWrap<*>>) -> Unit {
        /**
         * Walks both responses in list order, so the content is applied before the delivery
         * providers.
         */
        override fun invoke(wraps: List<ResponWrap<*>>) {
            viewModel.onResume()
            wraps.forEachIndexed { index, wrap ->
                try {
                    // Only code "1" responses are applied; any other code leaves that part of the
                    // state as it was.
                    if (wrap.code == "1") {
                        // The untyped data is serialised to JSON here and parsed into a typed
                        // object in the branches below.
                        val data = GsonUtils.toJson(wrap.data)
                        // The first response carries the content result, the second the delivery result.
                        when (index) {
                            0 -> {
                                val result = GsonUtils.fromJson(data, OverseerContentResult::class.java)
                                if (result == null) {
                                    viewModel.setState(ResetDeliveryAction)
                                } else {
                                    viewModel.setState(ApplyContentResultAction(result))
                                }
                            }

                            1 -> {
                                viewModel.setState(
                                    ApplyDeliveryResultAction(
                                        GsonUtils.fromJson(data, OverseerDeliveryResult::class.java)
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A parse or apply failure for one response is printed and does not stop the
                    // other response from being applied.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Error counterpart to HandleLoadedResponsesAction: it also calls onResume first, then only
     * prints the throwable.
     */
    class LoadErrorAction(
        private val viewModel: TerminalVerificationContentViewModel
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            viewModel.onResume()
            throwable.printStackTrace()
        }
    }

    /**
     * Makes the deliveryItems entry at index the content's provider. index must be valid or the
     * lookup throws, and with no content nothing changes.
     */
    class SelectFilterItemAction(
        private val index: Int
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            val newItem = state.deliveryItems[index]
            return state.copy(
                contentResult = state.contentResult?.copy(
                    p_uid = newItem.id,
                    p_name = newItem.name
                )
            )
        }
    }

    /**
     * Opens the shop details screen for the state's shop, with verification_doing_new set to 1 for
     * real_order and 2 for pro_list; any other field is only logged.
     */
    class MenuFieldClickAction(
        private val menuField: String?
    ) : (TerminalVerificationContentState) -> Unit {
        override fun invoke(state: TerminalVerificationContentState) {
            when (menuField) {
                "real_order" -> {
                    ActivityUtils.startActivity(
                        Intent(
                            Utils.getApp(),
                            KpiShopDetailsActivity::class.java
                        ).putExtras(
                            bundleOf(
                                "shop_id" to state.shopID,
                                "verification_doing_new" to 1
                            )
                        )
                    )
                }

                "pro_list" -> {
                    ActivityUtils.startActivity(
                        Intent(
                            Utils.getApp(),
                            KpiShopDetailsActivity::class.java
                        ).putExtras(
                            bundleOf(
                                "shop_id" to state.shopID,
                                "verification_doing_new" to 2
                            )
                        )
                    )
                }

                else -> {
                    LogUtils.d("TerminalVerificationContentViewModel=>menuClickByField: 未知字段 = $menuField")
                }
            }
        }
    }

    /**
     * Refuses to remove a SKU that still has images. Every visitItems entry with defData false
     * counts, and a null list counts as zero. Example: three items with one at defData=false show
     * the toast and keep the SKU, while all defData=true removes it through RemoveSkuAction.
     */
    class DeleteSkuAction(
        private val sku: SkuInfo,
        private val viewModel: TerminalVerificationContentViewModel
    ) : (TerminalVerificationContentState) -> Unit {
        override fun invoke(state: TerminalVerificationContentState) {
            if ((sku.visitItems?.count { !it.defData } ?: 0) > 0) {
                ToastUtils.showShort("删除sku之前先删除图片")
            } else {
                viewModel.setState(RemoveSkuAction(sku))
            }
        }
    }
}
