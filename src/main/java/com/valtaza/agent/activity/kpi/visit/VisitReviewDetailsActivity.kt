/*
 * Shows one visit appeal's detail page and handles the actions on it: it loads the detail, draws
 * the shop header, progress steps and question items, manages each item's photos, and sends audit,
 * recheck, explain, rectify and submit requests. refreshRecheckDetail asks VisitViewModel for the
 * detail. The detail observer stores ids through bindRecheckDetail and passes details_list to the
 * inner VisitReviewAdapter. Each user action sends a request whose observer shows a toast and, on
 * code "1", calls refreshRecheckDetail again. Photos are held in imagesByKey, a cache for each
 * item that starts from the server's lists and then changes with upload and delete results. The
 * pending, upload and deleting field pairs carry the target item from the picker to the request
 * and on to its observer, while leaderReviewMode and bizType decide which buttons, labels and
 * request variants appear.
 */
package com.valtaza.agent.activity.kpi.visit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import appeal.ui.AppealAuditActionItem
import appeal.ui.AppealAuditConfirmModel
import appeal.ui.AppealAuditConfirmDialogCompose
import appeal.ui.AuditActionType as AuditActionKind
import appeal.ui.StepStatus
import appeal.ui.VerStepDescription
import appeal.ui.VerStepItem
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.ShopBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.AppealAddExplainReq
import com.valtaza.agent.activity.kpi.visit.model.AppealAddRectifyReq
import com.valtaza.agent.activity.kpi.visit.model.AppealDeleteImgReq
import com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
import com.valtaza.agent.activity.kpi.visit.model.AppealDetailsItemBean
import com.valtaza.agent.activity.kpi.visit.model.AppealProgressItem
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckAgreeReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailResp
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckRejectReq
import com.valtaza.agent.activity.kpi.visit.model.AppealSubmitReq
import com.valtaza.agent.activity.kpi.visit.model.AppealUploadImgParameter
import com.valtaza.agent.activity.kpi.visit.model.ImageList
import com.valtaza.agent.activity.kpi.visit.model.toImageList
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.overseer.terminal.TerminalVerificationContentActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.ReviewRefuseDialog
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.view.dialog.SelectPhotoDialog
import com.valtaza.base.dialog.ABaseDialogFragment
import app.util.isNullOrZero
import app.util.TakePhotoLauncher
import app.util.maskPhone
import app.util.requestCameraPermission
import app.util.safeInt
import app.util.safeText
import kotlinx.android.synthetic.main.activity_visit_review_details.*
import network.NetworkUtils2
import app.clipboard.loadUrlCropOrFit
import app.overseer.PageType
import permission.PermissionRationale
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class VisitReviewDetailsActivity : BaseExtendActivity() {
    /**
     * Shared source of all detail, upload, delete and action results; every request below goes
     * through it and every response comes back through one of the LiveData observers registered in
     * observeViewModel.
     */
    val viewModel: VisitViewModel by viewModels()
    /**
     * Public alias for the inherited loading dialog; the activity itself always uses loading
     * directly, showing it before each request and dismissing it in every observer.
     */
    val loadingDialog get() = loading

    /**
     * Appeal id used in every request and extra; it is read from the launch extra under the
     * "audit_id" key, while the auditId field below comes from the detail response instead.
     */
    var appealId = 0
    private var shopId = 0
    private var auditId = 0
    /**
     * True when the launch intent carried a positive visit or office visit id; the adapter then
     * hides each item's go-visit button.
     */
    private var hasVisitRecord = false
    private var status = 0
    /**
     * Read once when the activity is created, so a business type changed elsewhere is not picked
     * up until the page is reopened; it selects role text, audit buttons and the record page.
     */
    private var bizType = PrefsCache.getBizType()
    private var appealStatus = 0
    /**
     * Set from the launch intent; switches the detail request, hides the status text, chooses
     * leader decline/pass buttons over the submit button and skips the status constraint rework.
     */
    private var leaderReviewMode = false

    /**
     * Created in onCreate before readIntentExtras, which already calls setVisitRecorded on it, so
     * the two calls cannot swap order.
     */
    lateinit var innerAdapter: VisitReviewAdapter
    /**
     * Last detail received from the server; kept so later code can read it, and replaced on every
     * successful detail load.
     */
    private var recheckDetail: AppealRecheckDetailResp? = null
    /**
     * Photo entries for each question item, keyed by buildPhotoKey (for example "12_34" for appeal
     * 12, item 34). bindPhotos fills an entry from the item's image_list on its first bind,
     * uploads and deletes then change it, and a fresh detail load clears it all so the server
     * lists are used again.
     */
    private val imagesByKey = mutableMapOf<String, MutableList<AppealPhotoEntry>>()
    /**
     * Key and item id of the item whose add tile was tapped; they must stay set while the camera
     * or gallery is open and are cleared by uploadPhoto or by a cancelled pick.
     */
    internal var pendingKey: String? = null
    internal var pendingId: Int? = null
    /**
     * Key and local path of the one upload in flight; the upload observer reads them to know which
     * item list gets the new entry.
     */
    private var uploadKey: String? = null
    private var uploadPath: String? = null
    /**
     * Key and server image id of the one delete in flight; the delete result observer uses them to
     * remove the matching entry.
     */
    var deletingKey: String? = null
    var deletingId: Int? = null

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the result API requires. A cancelled pick or a result without a uri clears the pending
     * target so a later pick cannot upload into the wrong item.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            pendingKey = null
            pendingId = null
            return@registerForActivityResult
        }
        val uri = result.data?.data
        if (uri == null) {
            pendingKey = null
            pendingId = null
            return@registerForActivityResult
        }
        // Converting the uri to a file may copy content, so it runs on the IO dispatcher, and the
        // upload is then started back on the main thread because uploadPhoto touches views and
        // fields.
        lifecycleScope.launch(Dispatchers.IO) {
            val path = UriUtils.uri2File(uri)?.absolutePath
            runOnUiThread { uploadPhoto(path) }
        }
    }

    /**
     * The layout must be set before initView touches the synthetic views; no detail is requested
     * here because onResume, which always follows, does the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_review_details)
        innerAdapter = VisitReviewAdapter()
        readIntentExtras()
        initView()
        observeViewModel()
    }

    /**
     * Reloads on every return to the page, so changes made in the shop, visit record or
     * verification screens opened from here show up without extra wiring.
     */
    override fun onResume() {
        super.onResume()
        refreshRecheckDetail()
    }

    /**
     * Without extras the method returns early, leaving appealId at 0 and leader mode off, and the
     * adapter keeps its default of not recorded.
     */
    private fun readIntentExtras() {
        val extras = intent?.extras ?: return
        appealId = extras.getInt("audit_id")
        leaderReviewMode = extras.getBoolean("leader_review_mode")
        val visitId: Int? = extras.getInt("step_visit_id")
        val officeVisitId: Int? = extras.getInt("step_visit_office_id")
        // Either id being positive counts as an existing visit record; for example visit id 0 and
        // office visit id 15 still give true.
        hasVisitRecord = visitId.safeInt() > 0 || officeVisitId.safeInt() > 0
        innerAdapter.setVisitRecorded(hasVisitRecord)
    }

    private fun initView() {
        // Only the non-leader page swaps in the shop-visit header image; leader mode keeps
        // whatever the layout defines.
        if (!leaderReviewMode) iv.setImageResource(R.mipmap.ic_shop_vis_details_head)
        mBackLayout.rxClick { finish() }
        declineBtn.rxClick { rejectRecheck() }
        passBtn.rxClick { agreeRecheck() }
        passReview.rxClick { submitAppeal() }
        appealAuditActionLayout.setOnActionClick { showAuditConfirm(it) }
        RvReviewList.adapter = innerAdapter
        // Child clicks for the ids registered in the adapter's init all come through one listener,
        // which looks up the item and dispatches by view id.
        innerAdapter.setOnItemChildClickListener { adapter, view, position ->
            handleChildClick(adapter, view, position)
        }
        tvSupRecord.rxClick { openRecordPage() }
    }

    private fun observeViewModel() {
        // Detail load result: with no data the previous screen stays as it is. Otherwise header
        // fields, progress steps, the exception section and the item list are rebuilt from this
        // one response.
        viewModel.getAppealDetailLiveData().observe(this) { response ->
            loading?.dismissWithDelay()
            val detail = response?.data ?: return@observe
            recheckDetail = detail
            bindRecheckDetail(detail)
            renderProgressList(detail.progress_list)
            LLException.visibility = if (detail.details_list.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The photo cache is cleared before setList so each item is filled again from the new
            // server image_list during binding; entries only kept on the device are dropped at
            // this point.
            imagesByKey.clear()
            innerAdapter.setList(detail.details_list)
        }
        // Upload result for the item stored in uploadKey. The key and path are read before the
        // fields are cleared, so the entry can still be added after the clear.
        viewModel.appealUploadImgEvent.observe(this) { response ->
            loading?.dismissWithDelay()
            if (response == null) return@observe
            val key = uploadKey
            val path = uploadPath
            // Every observer here treats code "1" as success; anything else shows the server
            // message as a long toast and changes nothing.
            if (response.code == "1") {
                uploadKey = null
                uploadPath = null
                if (key == null || path.isNullOrEmpty()) return@observe
                val uploaded = response.data
                val list = imagesByKey.getOrPut(key) { mutableListOf() }
                // Five photos is the cap for each item; if the list is already full the new upload
                // is not added and the list is only redrawn, for example after two quick uploads
                // filled it.
                if (list.size >= 5) {
                    innerAdapter.notifyDataSetChanged()
                    return@observe
                }
                // A response with a url or a non-zero id is stored as a remote entry so it can
                // later be deleted on the server; otherwise the local file path is kept, which
                // bindPhotos treats as a deletion done only on the device.
                if (uploaded != null && (!uploaded.img_url.isNullOrBlank() || !uploaded.id.isNullOrZero())) {
                    list.add(AppealPhotoEntry(remote = uploaded.toImageList()))
                } else {
                    list.add(AppealPhotoEntry(localPath = path))
                }
                innerAdapter.notifyDataSetChanged()
                if (response.msg.isNullOrBlank().not()) {
                    ToastUtils.showShort(response.msg)
                }
            } else {
                uploadKey = null
                uploadPath = null
                ToastUtils.showLong(response.msg.safeText())
            }
        }
        // Delete result for the entry in deletingKey/deletingId: only the first entry whose remote
        // id matches is removed, and nothing changes when the key is blank, the id is null or
        // zero, or no entry matches.
        viewModel.appealResult.observe(this) { response ->
            loading?.dismissWithDelay()
            if (response == null) return@observe
            val key = deletingKey
            val id = deletingId
            if (response.code == "1") {
                deletingKey = null
                deletingId = null
                if (!key.isNullOrBlank() && !id.isNullOrZero()) {
                    val list = imagesByKey[key]
                    if (list != null) {
                        val index = list.indexOfFirst { it.remote?.id == id }
                        if (index >= 0) list.removeAt(index)
                    }
                    innerAdapter.notifyDataSetChanged()
                }
                if (response.msg.isNullOrBlank().not()) {
                    ToastUtils.showShort(response.msg)
                }
            } else {
                deletingKey = null
                deletingId = null
                ToastUtils.showLong(response.msg.safeText())
            }
        }
        // This observer and the three after it handle the audit, reject, submit and shop update
        // results in the same way: dismiss loading, toast any non-blank message, and on code "1"
        // reload the detail so buttons and steps reflect the new server state.
        viewModel.getAuditActionResult().observe(this) { result ->
            loading?.dismissWithDelay()
            if (result == null) return@observe
            if (result.code == "1") {
                if (result.msg.isNullOrBlank().not()) {
                    ToastUtils.showShort(result.msg)
                }
                refreshRecheckDetail()
            } else {
                ToastUtils.showLong(result.msg.safeText())
            }
        }
        viewModel.getAuditRejectResult().observe(this) { result ->
            loading?.dismissWithDelay()
            if (result == null) return@observe
            if (result.code == "1") {
                if (result.msg.isNullOrBlank().not()) {
                    ToastUtils.showShort(result.msg)
                }
                refreshRecheckDetail()
            } else {
                ToastUtils.showLong(result.msg.safeText())
            }
        }
        viewModel.getAppealResultLiveData().observe(this) { result ->
            loading?.dismissWithDelay()
            if (result == null) return@observe
            if (result.code == "1") {
                if (result.msg.isNullOrBlank().not()) {
                    ToastUtils.showShort(result.msg)
                }
                refreshRecheckDetail()
            } else {
                ToastUtils.showLong(result.msg.safeText())
            }
        }
        viewModel.shopUpdateResult.observe(this) { result ->
            loading?.dismissWithDelay()
            if (result == null) return@observe
            if (result.code == "1") {
                if (result.msg.isNullOrBlank().not()) {
                    ToastUtils.showShort(result.msg)
                }
                refreshRecheckDetail()
            } else {
                ToastUtils.showLong(result.msg.safeText())
            }
        }
        // Unlike the observers above, this one and the next fall back to fixed toast texts when
        // the message is empty, and a null result gets its own retry message instead of being
        // ignored.
        viewModel.orderStateLiveData.observe(this) { result ->
            loading?.dismissWithDelay()
            if (result != null && result.code == "1") {
                val tip = result.msg.safeText()
                ToastUtils.showShort(tip.ifEmpty { "驳回成功" })
                refreshRecheckDetail()
            } else if (result != null) {
                val tip = result.msg.safeText()
                ToastUtils.showShort(tip.ifEmpty { "驳回失败" })
            } else {
                ToastUtils.showShort("驳回失败，请稍后重试")
            }
        }
        viewModel.getVisitSaveLiveData().observe(this) { result ->
            loading?.dismissWithDelay()
            if (result != null && result.code == "1") {
                val tip = result.msg.safeText()
                ToastUtils.showShort(tip.ifEmpty { "同意成功" })
                refreshRecheckDetail()
            } else if (result != null) {
                val tip = result.msg.safeText()
                ToastUtils.showShort(tip.ifEmpty { "同意失败" })
            } else {
                ToastUtils.showShort("同意失败，请稍后重试")
            }
        }
        // Same shape as the previous two, except that a non-blank success message is the only
        // toast on success and failures show a long toast.
        viewModel.visitLogResult.observe(this) { result ->
            loading?.dismissWithDelay()
            if (result != null && result.code == "1") {
                if (result.msg.isNullOrBlank().not()) {
                    ToastUtils.showShort(result.msg)
                }
                refreshRecheckDetail()
            } else if (result != null) {
                ToastUtils.showLong(result.msg.safeText())
            } else {
                ToastUtils.showLong("操作失败，请稍后重试")
            }
        }
    }

    /**
     * With no network a toast is shown and nothing is requested, so the page keeps its last
     * content. Leader mode and normal mode use different view-model loaders for the same request
     * type.
     */
    private fun refreshRecheckDetail() {
        if (NetworkUtils2.isConnected().not()) {
            ToastUtils.showLong(R.string.net_away)
            return
        }
        loading?.showWithDelay()
        if (leaderReviewMode) {
            viewModel.loadAppealDetail(AppealRecheckDetailReq(appealId))
        } else {
            viewModel.fetchAppealDetail(AppealRecheckDetailReq(appealId))
        }
    }

    /**
     * Progress items with a blank name are dropped; when none remain the step view is both hidden
     * and cleared so old steps do not reappear later.
     */
    private fun renderProgressList(progressList: List<AppealProgressItem>?) {
        val steps = progressList.orEmpty().filter { it.name.isNullOrBlank().not() }.map { item ->
            VerStepItem(title = item.name.safeText(), status = toStepStatus(item.status), descriptions = buildProgressSteps(item))
        }
        verStepComposeLayout.visibility = if (steps.isEmpty()) View.GONE else View.VISIBLE
        if (steps.isEmpty()) verStepComposeLayout.clearSteps() else verStepComposeLayout.setSteps(steps)
    }

    /**
     * Leader mode offers decline and pass only while the first detail item's recheck_status is 1,
     * and never the submit button. Normal mode shows only the submit button, and only when
     * submit_btn is 1.
     */
    private fun updateActionButtons(detail: AppealRecheckDetailResp) {
        if (leaderReviewMode) {
            val leaderItem = detail.details_list?.firstOrNull()
            val recheckStatus = leaderItem?.recheck_status
            if (recheckStatus != 1) {
                declineBtn.visibility = View.GONE
                passBtn.visibility = View.GONE
                passReview.visibility = View.GONE
            } else {
                declineBtn.visibility = View.VISIBLE
                passBtn.visibility = View.VISIBLE
                passReview.visibility = View.GONE
            }
        } else {
            declineBtn.visibility = View.GONE
            passBtn.visibility = View.GONE
            passReview.visibility = if (detail.submit_btn.safeInt() == 1) View.VISIBLE else View.GONE
        }
        // bottom bar shows only when one of its buttons is visible
        cons_bottom_new_customer.visibility = if (declineBtn.visibility == View.VISIBLE ||
            passBtn.visibility == View.VISIBLE || passReview.visibility == View.VISIBLE
        ) View.VISIBLE else View.GONE
        // The audit action row is built separately from the bottom bar: bizType 7, 8, 81 and 82
        // can add up to three branch actions, 84 can add up to four supervise actions, and each
        // one appears only when its server flag is 1.
        val actions = mutableListOf<AppealAuditActionItem>()
        when (bizType) {
            7, 8, 81, 82 -> {
                if (detail.branch_bounce_btn.safeInt() == 1) {
                    actions.add(AppealAuditActionItem(type = AuditActionKind.BRANCH_BOUNCE, text = "驳回"))
                }
                if (detail.branch_approve_btn.safeInt() == 1) {
                    actions.add(AppealAuditActionItem(type = AuditActionKind.BRANCH_APPROVE, text = "同意申诉"))
                }
                if (detail.branch_reject_btn.safeInt() == 1) {
                    actions.add(AppealAuditActionItem(type = AuditActionKind.BRANCH_REJECT, text = "拒绝申诉", filled = true))
                }
            }
        }
        if (bizType == 84) {
            if (detail.extend_expire_btn.safeInt() == 1) {
                actions.add(AppealAuditActionItem(type = AuditActionKind.EXTEND_EXPIRE, text = "延长申诉时间"))
            }
            if (detail.supervise_bounce_btn.safeInt() == 1) {
                actions.add(AppealAuditActionItem(type = AuditActionKind.SUPERVISE_BOUNCE, text = "驳回"))
            }
            if (detail.supervise_approve_btn.safeInt() == 1) {
                actions.add(AppealAuditActionItem(type = AuditActionKind.SUPERVISE_APPROVE, text = "同意申诉"))
            }
            if (detail.supervise_reject_btn.safeInt() == 1) {
                actions.add(AppealAuditActionItem(type = AuditActionKind.SUPERVISE_REJECT, text = "拒绝申诉", filled = true))
            }
        }
        // Any other bizType, or all flags off, leaves the list empty and hides the row; setActions
        // still gets the empty list so older buttons are removed.
        appealAuditActionLayout.visibility = if (actions.isEmpty()) View.GONE else View.VISIBLE
        appealAuditActionLayout.setActions(actions)
    }

    /**
     * The contact line is hidden only when both contact name and mobile are empty; the mobile is
     * shown masked.
     */
    private fun renderContact(detail: AppealRecheckDetailResp) {
        tvContact.visibility = if (detail.shop_contact.isNullOrEmpty() && detail.shop_mobile.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvContact.text = "联系人：${detail.shop_contact.safeText()} ${detail.shop_mobile.maskPhone()}"
    }

    /**
     * Chooses the role line by bizType; a bizType outside the listed cases leaves the view's
     * visibility and text as they were before.
     */
    private fun renderRoleText(detail: AppealRecheckDetailResp) {
        val t = bizType
        when (t) {
            0, 4 -> tvAppealRole.visibility = View.GONE
            8 -> {
                // formatRoleLabel puts the office before the name, so an empty office gives just
                // the name and an empty result hides the line.
                val role = formatRoleLabel(detail.y_name.safeText(), detail.office_name.safeText())
                tvAppealRole.visibility = if (role.isNotEmpty()) View.VISIBLE else View.GONE
                tvAppealRole.text = role
            }

            82, 83 -> {
                val role = formatRoleLabel(detail.y_name.safeText(), detail.office_name.safeText())
                tvAppealRole.visibility = if (role.isNotEmpty()) View.VISIBLE else View.GONE
                tvAppealRole.text = role
            }

            // only the name, without the office
            7, 81 -> {
                tvAppealRole.visibility = if (detail.y_name.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvAppealRole.text = detail.y_name.safeText()
            }

            // For bizType 84 leader mode shows the detail's name field, while the normal page
            // shows the office and name label like the other types.
            84 -> {
                if (leaderReviewMode) {
                    tvAppealRole.visibility = if (detail.name.isNullOrEmpty()) View.GONE else View.VISIBLE
                    tvAppealRole.text = detail.name.safeText()
                } else {
                    val role = formatRoleLabel(detail.y_name.safeText(), detail.office_name.safeText())
                    tvAppealRole.visibility = if (role.isNotEmpty()) View.VISIBLE else View.GONE
                    tvAppealRole.text = role
                }
            }
        }
    }

    /**
     * Both result containers are forced hidden here while their text fields are still filled, and
     * each reason line is hidden on its own when empty.
     */
    private fun renderCheckResults(detail: AppealRecheckDetailResp) {
        val office = detail.check_result
        LLOfficeView.visibility = View.GONE
        tvOfficeResult.text = office?.result.safeText()
        tvOfficeReason.text = office?.reason.safeText()
        tvOfficeReason.visibility = if (office?.reason.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvOfficeTime.text = office?.check_time.safeText()
        val support = detail.recheck_result
        LLSupView.visibility = View.GONE
        tvSupResult.text = support?.result.safeText()
        tvSupReason.text = support?.reason.safeText()
        tvSupReason.visibility = if (support?.reason.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvSupTime.text = support?.check_time.safeText()
    }

    /**
     * The status text is hidden in leader mode but styled in both modes, so its color and icon
     * follow appeal_status either way.
     */
    private fun renderAppealStatus(detail: AppealRecheckDetailResp) {
        tvAppealStatus.run {
            visibility = if (leaderReviewMode) View.GONE else View.VISIBLE
            styleStatusText(
                tv = this,
                appealStatus = detail.appeal_status.safeInt(),
                text = detail.appeal_status_name,
            )
        }
    }

    /**
     * Grade and channel names become small chips; blank ones are skipped and distinct() collapses
     * equal names, so grade "A" and channel "A" give one chip.
     */
    private fun renderTags(detail: AppealRecheckDetailResp) {
        val container = layoutAppealTags
        container.removeAllViews()
        val tags = buildList {
            detail.grade_name?.takeIf { it.isNotBlank() }?.let(::add)
            detail.channel_name?.takeIf { it.isNotBlank() }?.let(::add)
        }.distinct()
        if (tags.isEmpty()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        tags.forEachIndexed { index, label ->
            container.addView(
                TextView(this).apply {
                    text = label
                    textSize = 9f
                    setTextColor(ColorUtils.getColor(R.color.color_text_ff6900))
                    background = AppCompatResources.getDrawable(context, R.drawable.item_order_type_bg)
                    setPadding(
                        SizeUtils.dp2px(6f),
                        SizeUtils.dp2px(1f),
                        SizeUtils.dp2px(6f),
                        SizeUtils.dp2px(1f),
                    )
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        // Only chips after the first get a start margin, so the row begins flush
                        // with the container.
                        if (index > 0) {
                            marginStart = SizeUtils.dp2px(6f)
                        }
                    }
                },
            )
        }
    }

    /**
     * The review record group appears only for bizType 83 and 84 when the detail has a positive
     * audit_id; the status text constraints are then recomputed because its bottom anchor depends
     * on this group.
     */
    private fun renderReviewRecordGroup(detail: AppealRecheckDetailResp) {
        val visible = when (bizType) {
            83, 84 -> detail.audit_id.safeInt() > 0
            else -> false
        }
        groupShowReviewRecord.visibility = if (visible) View.VISIBLE else View.GONE
        setVisitFlagConstraints(visible)
    }

    /**
     * Picks the terminal verification page for openRecordPage only when the detail status is 4 and
     * bizType is 83 or 84; all other cases open the supervision record page.
     */
    private fun isTerminalRecord(): Boolean = when (status) {
        4 -> when (bizType) {
            83, 84 -> true
            else -> false
        }

        else -> false
    }

    /**
     * Each action button checks its item flag again before acting, so a click on a button whose
     * flag is not 1 does nothing; items that are not AppealDetailsItemBean are ignored.
     */
    private fun handleChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = innerAdapter.getItem(position) as? AppealDetailsItemBean ?: return
        when (view.id) {
            R.id.refuseBtn -> if (item.refuse_btn.safeInt() == 1) {
                showNotAppealConfirm(item)
            }

            R.id.unnecessaryBtn -> if (item.explain_btn.safeInt() == 1) {
                showRefuseExplainDialog(item)
            }

            R.id.rewardBtn -> if (item.rectify_btn.safeInt() == 1) {
                showRectifyDialog(item)
            }

            R.id.toShopVisitBtn -> if (item.visit_btn.safeInt() == 1) {
                openShopDetails()
            }

            R.id.actionVisitRecord -> openVisitRecord(item)
            R.id.appealDetailsAction -> handleDetailAction(item)
        }
    }

    /**
     * audit_step 2 is checked before sku_photo_btn, so an item with both opens the audit view with
     * audit and shop ids rather than the SKU image view.
     */
    private fun handleDetailAction(item: AppealDetailsItemBean) {
        when {
            item.audit_step.safeInt() == 2 -> {
                val intent = Intent(this, CheckEvvoNorActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putInt("audit_id", auditId)
                        putInt("_key_sid", shopId)
                    })
                }
                startActivity(intent)
            }

            item.sku_photo_btn.safeInt() == 1 -> openEvvoNor()
        }
    }

    /**
     * Re-anchors the bottom of the status text to the lowest visible time row, or to the parent
     * when none is visible, and toggles the divider to match. It reads visibilities set earlier in
     * bindRecheckDetail, so it must run after them, and it is skipped in leader mode.
     */
    private fun setVisitFlagConstraints(visible: Boolean) {
        if (leaderReviewMode) return
        val root = CLShopInfo as ConstraintLayout
        val divider2 = root.findViewById<View>(R.id.line2)
        root.findViewById<View>(R.id.line3)
        val pushVisible = tvAppealPushTime.visibility == View.VISIBLE
        val deadlineVisible = tvAppealDeadline.visibility == View.VISIBLE
        val reviewVisible = visible && groupShowReviewRecord.visibility == View.VISIBLE
        val set = ConstraintSet()
        // The set is cloned from the live layout so only the status text's bottom constraint
        // changes; every other constraint is written back unchanged by applyTo.
        set.clone(root)
        set.clear(tvAppealStatus.id, ConstraintSet.BOTTOM)
        when {
            // With both rows visible the deadline row is the lower one, so it becomes the anchor;
            // for example push time and deadline both set gives an anchor on the deadline's bottom
            // with divider shown.
            pushVisible && deadlineVisible -> {
                set.connect(tvAppealStatus.id, ConstraintSet.BOTTOM, tvAppealDeadline.id, ConstraintSet.BOTTOM)
                divider2.visibility = View.VISIBLE
            }

            pushVisible && !deadlineVisible -> {
                set.connect(tvAppealStatus.id, ConstraintSet.BOTTOM, tvAppealPushTime.id, ConstraintSet.BOTTOM)
                divider2.visibility = View.VISIBLE
            }

            !pushVisible && deadlineVisible -> {
                set.connect(tvAppealStatus.id, ConstraintSet.BOTTOM, tvAppealDeadline.id, ConstraintSet.BOTTOM)
                divider2.visibility = View.VISIBLE
            }

            !pushVisible && !deadlineVisible && reviewVisible -> {
                set.connect(tvAppealStatus.id, ConstraintSet.BOTTOM, root.id, ConstraintSet.BOTTOM)
                divider2.visibility = View.GONE
            }

            else -> {
                set.connect(tvAppealStatus.id, ConstraintSet.BOTTOM, root.id, ConstraintSet.BOTTOM)
                divider2.visibility = if (pushVisible || deadlineVisible) View.VISIBLE else View.GONE
            }
        }
        set.applyTo(root)
    }

    /**
     * Only 1 and 2 map to processing and finished; every other value, including whatever safeInt
     * gives for null, shows as waiting.
     */
    private fun toStepStatus(status: Int?): StepStatus = when (status.safeInt()) {
        1 -> StepStatus.PROCESSING
        2 -> StepStatus.FINISHED
        else -> StepStatus.WAITING
    }

    /**
     * Builds up to three description lines in a fixed order (result, reason, process time) and
     * skips blank ones, so an item with only a time gets one line.
     */
    private fun buildProgressSteps(item: AppealProgressItem): List<VerStepDescription> = listOfNotNull(
        item.result?.takeIf { it.isNotBlank() }?.let { VerStepDescription(text = it) },
        item.reason?.takeIf { it.isNotBlank() }?.let { VerStepDescription(text = it) },
        item.process_time?.takeIf { it.isNotBlank() }?.let { VerStepDescription(text = it) },
    )

    /**
     * Example: office "O1" and name "N1" give "O1 | N1"; an empty office gives "N1", and an empty
     * name with an office still gives "O1 | ".
     */
    private fun formatRoleLabel(name: String, officeName: String): String =
        if (officeName.isEmpty()) name else buildString {
            append(officeName)
            append(" | ")
            append(name)
        }

    /**
     * Statuses 1 to 6 each get a color and an icon; any other value uses the same look as status
     * 1, and a null text is shown as empty.
     */
    private fun styleStatusText(tv: TextView, appealStatus: Int, text: CharSequence?) {
        val color = when (appealStatus) {
            1 -> ColorUtils.string2Int("#FF6900")
            2 -> ColorUtils.string2Int("#E3001B")
            3 -> ColorUtils.string2Int("#1777FE")
            4 -> ColorUtils.string2Int("#A4A4A4")
            5 -> ColorUtils.string2Int("#E3001B")
            6 -> ColorUtils.string2Int("#00A12A")
            else -> ColorUtils.string2Int("#FF6900")
        }
        val iconRes = when (appealStatus) {
            1 -> R.mipmap.icon_status_serve
            2 -> R.mipmap.icon_status_fail
            3 -> R.mipmap.icon_status_send
            4 -> R.mipmap.icon_status_grey
            5 -> R.mipmap.icon_status_expired
            6 -> R.mipmap.icon_status_pass
            else -> R.mipmap.icon_status_serve
        }
        tv.text = text ?: ""
        tv.setTextColor(color)
        tv.compoundDrawablePadding = SizeUtils.dp2px(2f)
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv, iconRes, 0, 0, 0)
    }

    /**
     * The shared enum is mapped to the local AuditActionType by name, so both must keep the same
     * constant names or valueOf throws. Time picks flow back into the open dialog through
     * notifyTimeChanged, and the dialog closes only when performAuditAction returns true.
     */
    private fun showAuditConfirm(type: AuditActionKind) {
        val typeName = AuditActionType.valueOf(type.name)
        val dialog = AppealAuditConfirmDialog.newInstance(typeName)
        dialog.setCallbacks(
            onSelectTime = { d ->
                showExpireDatePicker { date ->
                    d.notifyTimeChanged(date)
                }
            }, onConfirm = { reason, time ->
                performAuditAction(type, reason, time)
            },
        )
        dialog.show(supportFragmentManager, "appeal_audit_action")
    }

    /**
     * Returns false to keep the confirm dialog open when there is no network or a required input
     * is missing. Bounce and supervise reject need a reason, extend expire needs a time, and the
     * approve and branch reject actions send only the appeal id.
     */
    private fun performAuditAction(type: AuditActionKind, reason: String, expireTime: String): Boolean {
        if (NetworkUtils2.isConnected().not()) {
            ToastUtils.showLong(R.string.net_away)
            return false
        }
        val baseRequest = AppealAuditActionReq(appealId)
        when (type) {
            AuditActionKind.BRANCH_APPROVE -> viewModel.approveAppeal(baseRequest)
            AuditActionKind.BRANCH_BOUNCE -> {
                if (reason.isBlank()) {
                    ToastUtils.showShort("请输入驳回原因")
                    return false
                }
                viewModel.rejectAppeal(baseRequest.copy(check_reason = reason))
            }

            AuditActionKind.BRANCH_REJECT -> viewModel.submitAppealAudit(baseRequest)
            AuditActionKind.SUPERVISE_APPROVE -> viewModel.approveAppealAudit(baseRequest)
            AuditActionKind.SUPERVISE_BOUNCE -> {
                if (reason.isBlank()) {
                    ToastUtils.showShort("请输入驳回原因")
                    return false
                }
                viewModel.reviewAppeal(baseRequest.copy(recheck_reason = reason))
            }

            AuditActionKind.SUPERVISE_REJECT -> {
                if (reason.isBlank()) {
                    ToastUtils.showShort("请输入拒绝申诉原因")
                    return false
                }
                viewModel.rejectAppealAudit(baseRequest.copy(recheck_reason = reason))
            }

            AuditActionKind.EXTEND_EXPIRE -> {
                if (expireTime.isBlank()) {
                    ToastUtils.showShort("请选择延期时间")
                    return false
                }
                viewModel.recheckAppeal(baseRequest.copy(expire_time = expireTime))
            }
        }
        // Loading is shown only after a request has actually been sent, so a validation failure
        // never leaves a spinner waiting for a result that will not come.
        loading?.showWithDelay()
        return true
    }

    /**
     * The picker defaults to tomorrow and allows dates up to two years from now; the month gets +1
     * because java.util.Calendar months start at 0 while the calendar view object is given them
     * starting from 1.
     */
    private fun showExpireDatePicker(onSelected: (String) -> Unit) {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val defaultDate = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
        }
        val maxDate = Calendar.getInstance().apply {
            add(Calendar.YEAR, 2)
        }
        val dialog = SelectDataDialog()
        val args = Bundle().apply {
            putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.SINGLE_SELECT_TYPE)
            putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            putSerializable(
                "calendar_obj",
                com.haibin.calendarview.Calendar().apply {
                    year = maxDate.get(Calendar.YEAR)
                    month = maxDate.get(Calendar.MONTH) + 1
                    day = maxDate.get(Calendar.DAY_OF_MONTH)
                },
            )
            putSerializable(
                "default_select_calendar",
                com.haibin.calendarview.Calendar().apply {
                    year = defaultDate.get(Calendar.YEAR)
                    month = defaultDate.get(Calendar.MONTH) + 1
                    day = defaultDate.get(Calendar.DAY_OF_MONTH)
                },
            )
        }
        dialog.arguments = args
        // only dates after today are accepted
        dialog.setRangeCallback { date: String, _: String ->
            if (date > today) onSelected(date)
        }
        dialog.show(supportFragmentManager, "extend_expire_date")
    }

    /**
     * A blank explanation or a missing network only shows a toast and sends nothing; otherwise the
     * explanation is sent with the appeal id and this item's id.
     */
    private fun showRefuseExplainDialog(item: AppealDetailsItemBean) {
        var dialog: ReviewRefuseDialog? = null
        dialog = ReviewRefuseDialog(1).apply {
            setOnSubmitListener(block = { msg ->
                if (msg.isBlank()) {
                    ToastUtils.showShort("请输入情况说明")
                    return@setOnSubmitListener
                }
                if (NetworkUtils2.isConnected().not()) {
                    ToastUtils.showLong(R.string.net_away)
                    return@setOnSubmitListener
                }
                loading?.showWithDelay()
                viewModel.submitAppealExplain(AppealAddExplainReq(appealId, item.id, msg))
            })
        }
        dialog.show(supportFragmentManager, "appeal_explain")
    }

    /**
     * The item's rectify request text, with its fixed label prefix removed, becomes the input
     * hint. The callback returns false to keep the dialog open on blank input or no network, and
     * true once the request is sent.
     */
    private fun showRectifyDialog(item: AppealDetailsItemBean) {
        var dialog: AppealRectifyDialog? = null
        dialog = AppealRectifyDialog.newInstance(
            hint = item.rectify_request.safeText().replace("整改结果:", ""),
            title = "整改结果",
        ).apply {
            setOnConfirm(callback = { msg ->
                if (msg.isBlank()) {
                    ToastUtils.showShort("请输入整改结果")
                    return@setOnConfirm false
                }

                if (NetworkUtils2.isConnected().not()) {
                    ToastUtils.showLong(R.string.net_away)
                    return@setOnConfirm false
                }
                loading?.showWithDelay()
                viewModel.addAppealRectify(AppealAddRectifyReq(appealId, item.id, msg))
                true
            })
        }
        dialog.show(supportFragmentManager, "appeal_rectify")
    }

    /**
     * The picked image returns through pickImageLauncher, which relies on pendingKey already
     * having been set by the tapped add tile.
     */
    private fun openGalleryPicker() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickImageLauncher.launch(intent)
    }

    /**
     * The dialog reports a source string; "camera" goes through the permission request first,
     * "photo" opens the gallery, and any other value does nothing.
     */
    private fun showPhotoSourceDialog() {
        val photoDialog = SelectPhotoDialog()
        photoDialog.setCallback { type ->
            when (type) {
                "camera" -> checkCameraPermission()
                "photo" -> openGalleryPicker()
            }
        }
        photoDialog.show(supportFragmentManager, "appeal_pic")
    }

    /**
     * The camera opens only after the permission grant callback runs; the rationale texts come
     * from string resources.
     */
    private fun checkCameraPermission() {
        requestCameraPermission(
            PermissionRationale(
                StringUtils.getString(R.string.permission_camera_title),
                StringUtils.getString(R.string.permission_camera_content),
            ),
        ) {
            openCamera()
        }
    }

    /**
     * Same path as the gallery result: the uri is turned into a file path on the IO dispatcher,
     * then uploadPhoto runs on the main thread with the pending target still set.
     */
    private fun openCamera() {
        TakePhotoLauncher.launchWithCallback { uri, _, _ ->
            try {
                lifecycleScope.launch(Dispatchers.IO) {
                    val path = UriUtils.uri2File(uri)?.absolutePath
                    runOnUiThread { uploadPhoto(path) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The pending target is moved into locals and cleared first, so a later pick that fails or is
     * cancelled cannot reuse it. A null key stops without a message, while an empty path or no
     * network shows a toast.
     */
    internal fun uploadPhoto(path: String?) {
        val targetKey = pendingKey
        val targetId = pendingId
        pendingKey = null
        pendingId = null
        if (path.isNullOrEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.picture_address_null))
            return
        }
        if (targetKey == null) return
        if (NetworkUtils2.isConnected().not()) {
            ToastUtils.showLong(R.string.net_away)
            return
        }
        // uploadKey and uploadPath hold the upload's target until the upload observer reads them;
        // targetId may be null, in which case the request carries no item id.
        uploadKey = targetKey
        uploadPath = path
        loading?.showWithDelay()
        viewModel.uploadAppealImg(AppealUploadImgParameter(File(path), appealId, targetId))
    }

    /**
     * A non-positive appeal id stops navigation with a toast; otherwise the shop details page gets
     * the appeal id and the shop id cached from the last detail.
     */
    private fun openShopDetails() {
        if (appealId <= 0) {
            ToastUtils.showShort("申诉记录ID异常")
            return
        }
        val intent = Intent(this, KpiShopDetailsActivity::class.java).apply {
            putExtras(
                Bundle().apply {
                    putInt("appeal_id", appealId)
                    putInt("shop_id", shopId)
                },
            )
        }
        startActivity(intent)
    }

    private fun openEvvoNor() {
        val intent = Intent(this, CheckEvvoNorActivity::class.java).apply {
            putExtras(
                Bundle().apply {
                    putInt("appeal_id", appealId)
                    putBoolean("appeal_sku_images", true)
                },
            )
        }
        startActivity(intent)
    }

    /**
     * Each item opens its own visit record through its visit_id, along with the cached shop id and
     * a fixed form type value.
     */
    private fun openVisitRecord(data: AppealDetailsItemBean) {
        val intent = Intent(this, VisitRecordActivity::class.java).apply {
            putExtras(
                Bundle().apply {
                    putInt("step_visit_id", data.visit_id.safeInt())
                    putInt("_key_sid", shopId)
                    putInt("_form_type", 10000)
                },
            )
        }
        startActivity(intent)
    }

    /**
     * isTerminalRecord decides the target; both pages get the auditId and shopId cached by
     * bindRecheckDetail, so this only works after a detail has loaded.
     */
    private fun openRecordPage() {
        if (isTerminalRecord()) {
            val intent = Intent(this, TerminalVerificationContentActivity::class.java).apply {
                putExtras(
                    Bundle().apply {
                        putInt("audit_id", auditId)
                        putInt("_key_sid", shopId)
                        putBoolean("_key_visit_record", true)
                        putInt("page_type", PageType.Terminal.value)
                        putBoolean("appeal_reject_edit_mode", true)
                    },
                )
            }
            startActivity(intent)
        } else {
            val intent = Intent(this, VisitSupRecordActivity::class.java).apply {
                putExtras(
                    Bundle().apply {
                        putInt("audit_id", auditId)
                        putInt("_key_sid", shopId)
                        putInt("request_type", 1)
                    },
                )
            }
            startActivity(intent)
        }
    }

    /**
     * Confirming submits the whole appeal through submitAppeal; the tapped item's fields are not
     * part of the request.
     */
    private fun showNotAppealConfirm(item: AppealDetailsItemBean) {
        InnerInfoTipDialog().showWithConfirm(this, StringUtils.getString(R.string.visit_review_not_appeal_confirm)) {
            submitAppeal()
        }.showDialog()
    }

    private fun agreeRecheck() {
        loading?.showWithDelay()
        viewModel.submitRecheckAgree(AppealRecheckAgreeReq(appealId))
    }

    /**
     * Reuses the audit confirm dialog with the recheck reject type; a blank reason keeps it open,
     * and a non-blank trimmed reason is sent and closes it.
     */
    private fun rejectRecheck() {
        val dialog = AppealAuditConfirmDialog.newInstance(AuditActionType.RECHECK_REJECT).apply {
            setCallbacks(onSelectTime = {}, onConfirm = { reason, _ ->
                if (reason.isBlank()) {
                    ToastUtils.showShort("请输入驳回原因")
                    return@setCallbacks false
                }
                loading?.showWithDelay()
                viewModel.submitRecheckReject(AppealRecheckRejectReq(appealId, reason))
                true
            })
        }
        dialog.show(supportFragmentManager, "review_refuse")
    }

    private fun submitAppeal() {
        loading?.showWithDelay()
        viewModel.submitAppeal(AppealSubmitReq(appealId))
    }

    /**
     * Ids are cached first because later renders and navigation read bizType, status, auditId and
     * shopId. The time rows get their visibility before renderReviewRecordGroup, whose constraint
     * logic reads those visibilities, and the action buttons are updated last.
     */
    private fun bindRecheckDetail(detail: AppealRecheckDetailResp) {
        shopId = detail.shop_id.safeInt()
        auditId = detail.audit_id.safeInt()
        status = detail.status.safeInt()
        appealStatus = detail.appeal_status.safeInt()
        tvAppealShopTitle.text = buildShopTitle(detail)
        renderRoleText(detail)
        renderTags(detail)
        renderContact(detail)
        tvAppealAddress.text = detail.shop_address.safeText()
        tvAppealPushTime.run {
            visibility = if (detail.push_time.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = getString(R.string.format_push_time, detail.push_time.safeText())
        }
        tvAppealDeadline.run {
            visibility = if (detail.expire_time.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = getString(R.string.format_appeal_deadline, detail.expire_time.safeText())
        }
        // Shows the divider when at least one time row is visible; setVisitFlagConstraints may set
        // it again afterwards in normal mode.
        line2.visibility = if (tvAppealPushTime.visibility == View.VISIBLE || tvAppealDeadline.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        renderReviewRecordGroup(detail)
        renderAppealStatus(detail)
        renderCheckResults(detail)
        updateActionButtons(detail)
    }

    /**
     * Example: name "Shop" with shop_id 42 gives "Shop(ID:42)"; a zero, negative or missing id
     * leaves just the name.
     */
    private fun buildShopTitle(detail: AppealRecheckDetailResp): String = buildString {
        append(detail.shop_name.safeText())
        val idText = if (detail.shop_id.safeInt() > 0) "(ID:${detail.shop_id})" else ""
        append(idText)
    }

    /**
     * Falls back to the adapter position when the item has no id, so appeal 12 and an item without
     * id at position 2 give "12_2"; such keys change if items move.
     */
    private fun buildPhotoKey(item: AppealDetailsItemBean, index: Int): String = buildString {
        append(appealId)
        append('_')
        append(item.id ?: index)
    }

    /**
     * Server images with neither a main nor a thumbnail url are dropped and at most the first five
     * are kept, matching the cap used by upload and bindPhotos.
     */
    private fun toPhotoEntries(list: List<ImageList>?): MutableList<AppealPhotoEntry> {
        if (list.isNullOrEmpty()) return mutableListOf()
        val items = list.filter { it.img_url.isNullOrBlank().not() || it.thumb_url.isNullOrBlank().not() }.map { AppealPhotoEntry(remote = it) }
        return items.take(5).toMutableList()
    }

    /**
     * Draws an item's photo row from the cached entries plus an add tile. The row is hidden only
     * when the item neither allows photos nor has server images, and photo_btn 1 is what enables
     * deleting and adding.
     */
    private fun bindPhotos(holder: BaseViewHolder, item: AppealDetailsItemBean) {
        val container = holder.getView<LinearLayout>(R.id.latestPhotoContainer)
        val photoBtn = item.photo_btn == 1
        val hasRemote = item.image_list.isNullOrEmpty().not()
        if (photoBtn.not() && hasRemote.not()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        val key = buildPhotoKey(item, holder.adapterPosition)
        // getOrPut fills the cache from the server list only the first time a key is seen, so
        // later rebinds keep uploads and deletes made since the last detail load.
        val entries = imagesByKey.getOrPut(key) { toPhotoEntries(item.image_list) }
        // Trims the cached list back to five from the end before drawing, keeping the earliest
        // entries.
        while (entries.size > 5) entries.removeAt(entries.lastIndex)
        container.removeAllViews()
        val inflater = LayoutInflater.from(holder.itemView.context)
        val spacing = SizeUtils.dp2px(5f)
        entries.forEachIndexed { index, entry ->
            val itemView = inflater.inflate(R.layout.item_shop_image, container, false).apply {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginEnd = spacing
                }
                layoutParams = params
            }
            val imageView = itemView.findViewById<ImageView>(R.id.photoPPIV)
            val deleteView = itemView.findViewById<TextView>(R.id.deleteIconIV)
            val displayUrl = entry.displayUrl()
            if (displayUrl != null) {
                // Entries with a usable url load through the crop-or-fit helper; entries with none
                // get their pending load cleared and the placeholder icon.
                loadUrlCropOrFit(displayUrl, imageView, 6, com.haibin.calendarview.R.drawable.transparent)
            } else {
                Glide.with(imageView).clear(imageView)
                imageView.setImageResource(R.mipmap.icon_btn_image)
            }
            if (photoBtn) {
                deleteView.visibility = View.VISIBLE
                deleteView.setOnClickListener {
                    // The click captures the index at bind time, so it is checked against the
                    // current list size in case entries shrank before the tap.
                    if (index >= entries.size) return@setOnClickListener
                    // Only an entry with a positive server id is deleted through the server and
                    // removed when the delete result arrives; other entries are dropped right away
                    // from the same cached list object, so the removal persists across rebinds.
                    val deleteId = entries[index].remote?.id?.takeIf { it > 0 }
                    InnerInfoTipDialog().showWithConfirm(this, StringUtils.getString(R.string.visit_review_delete_pic)) {
                        if (deleteId != null) {
                            deletingKey = key
                            deletingId = deleteId
                            loading?.showWithDelay()
                            viewModel.deleteAppealImages(AppealDeleteImgReq(appeal_id = appealId, img_id = deleteId))
                        } else {
                            // not uploaded yet, drop it locally
                            entries.removeAt(index)
                            innerAdapter.notifyDataSetChanged()
                        }
                    }.showDialog()
                }
            } else {
                deleteView.visibility = View.GONE
                deleteView.setOnClickListener(null)
            }
            // A tap enlarges the image only when there is a url or path to show; otherwise any old
            // click handler from a recycled view is removed.
            if (displayUrl.isNullOrBlank().not()) {
                imageView.setOnClickListener {
                    ShopBigPicDialog().apply {
                        arguments = Bundle().apply { putString("img_url", displayUrl) }
                    }.show(supportFragmentManager, "shopBigPic")
                }
            } else {
                imageView.setOnClickListener(null)
            }
            container.addView(itemView)
        }
        // The add tile appears only while photos are allowed and fewer than five exist; tapping it
        // records this item as the upload target before the source dialog opens.
        if (photoBtn && entries.size < 5) {
            val addView = inflater.inflate(R.layout.item_shop_image, container, false).apply {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { marginEnd = spacing }
                layoutParams = params
            }
            val addImgIV = addView.findViewById<ImageView>(R.id.photoPPIV)
            val addDelView = addView.findViewById<TextView>(R.id.deleteIconIV)
            Glide.with(holder.itemView.context).clear(addImgIV)
            addImgIV.setImageResource(R.mipmap.icon_btn_image)
            addDelView.visibility = View.GONE
            addImgIV.setOnClickListener {
                pendingKey = key
                pendingId = item.id
                showPhotoSourceDialog()
            }
            container.addView(addView)
        }
    }

    companion object {
        /**
         * Passes the appeal id under the "audit_id" key and the mode under "leader_review_mode",
         * the same keys readIntentExtras reads.
         */
        fun start(context: Context, appealID: Int, isReCheck: Boolean) {
            val intent = Intent(context, VisitReviewDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("audit_id", appealID)
            bundle.putBoolean("leader_review_mode", isReCheck)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Compose confirm dialog for one audit action type: it holds the reason and expiry time as
     * Compose state, lets the host fill in the time through notifyTimeChanged, and closes only
     * when the host's onConfirm returns true.
     */
    class AppealAuditConfirmDialog : DialogFragment() {
        companion object {
            fun newInstance(type: AuditActionType) = AppealAuditConfirmDialog().apply {
                arguments = Bundle().apply { putString("type", type.name) }
            }

            fun setExpireTime(state: MutableState<String>, value: String) { state.value = value }
            fun setReason(state: MutableState<String>, value: String) { state.value = value }
        }

        private var onSelectTime: ((AppealAuditConfirmDialog) -> Unit)? = null
        private var onConfirm: ((String, String) -> Boolean)? = null
        private var onTimeChanged: ((String) -> Unit)? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The type is stored in the arguments by enum name; missing arguments fall back to
            // BRANCH_APPROVE, and a name that matches no constant makes valueOf throw.
            val type = arguments?.getString("type")?.let { AuditActionType.valueOf(it) } ?: AuditActionType.BRANCH_APPROVE
            return ComposeView(requireContext()).apply {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent { AppealAuditConfirmDialogContent(type) }
            }
        }

        override fun onStart() {
            super.onStart()
            val dm = resources.displayMetrics
            // Makes the window 90% of the screen width and wraps its height; minOf keeps the width
            // from ever going past the full screen.
            dialog?.window?.setLayout(minOf((dm.widthPixels * 0.9f).toInt(), dm.widthPixels), LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        fun setCallbacks(
            onSelectTime: (AppealAuditConfirmDialog) -> Unit,
            onConfirm: (String, String) -> Boolean,
        ) {
            this.onSelectTime = onSelectTime
            this.onConfirm = onConfirm
        }

        /**
         * Does nothing until the content has composed and set onTimeChanged; after that it writes
         * the picked time into the dialog's state.
         */
        fun notifyTimeChanged(time: String) {
            onTimeChanged?.invoke(time)
        }

        @Composable
        fun AppealAuditConfirmDialogContent(type: AuditActionType) {
            var reason by remember { mutableStateOf("") }
            var expireTime by remember { mutableStateOf("") }
            // Reassigned on every recomposition so the callback always writes into the current
            // expireTime state.
            onTimeChanged = { expireTime = it }
            val model = AppealAuditConfirmModel(
                title = type.title,
                inputHint = type.hint,
                inputText = reason,
                selectedTime = expireTime,
                showTimeSelector = type.showTimeSelector,
                maxLength = 50,
            )
            AppealAuditConfirmDialogCompose(
                model = model,
                onInputChange = { reason = it },
                onSelectTimeClick = { onSelectTime?.invoke(this) },
                onCancelClick = { dismiss() },
                onConfirmClick = {
                    if (onConfirm?.invoke(reason.trim(), expireTime) == true) {
                        dismiss()
                    }
                },
            )
        }
    }

    /**
     * Compose text-input dialog used for rectify results: its title, hint and initial text come
     * from the arguments, input is limited to 200 characters, and it closes only when the confirm
     * callback returns true.
     */
    class AppealRectifyDialog : DialogFragment() {
        companion object {
            fun newInstance(
                initialRectify: String = "",
                hint: String = "",
                title: String = "整改结果",
            ) = AppealRectifyDialog().apply {
                arguments = Bundle().apply {
                    putString("initial_rectify", initialRectify)
                    putString("initial_rectify_hint", hint)
                    putString("initial_title_rectify", title)
                }
            }
            fun setRectify(state: MutableState<String>, value: String) { state.value = value }
        }

        private var onConfirm: ((String) -> Boolean)? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            return ComposeView(requireContext()).apply {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent { AppealRectifyDialogContent() }
            }
        }

        override fun onStart() {
            super.onStart()
            val dm = resources.displayMetrics
            dialog?.window?.setLayout(minOf((dm.widthPixels * 0.9f).toInt(), dm.widthPixels), LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        fun setOnConfirm(callback: (String) -> Boolean) {
            onConfirm = callback
        }

        @Composable
        fun AppealRectifyDialogContent() {
            val initialRectify = arguments?.getString("initial_rectify").orEmpty()
            val hint = arguments?.getString("initial_rectify_hint").orEmpty()
            val title = arguments?.getString("initial_title_rectify").orEmpty()
            // The remembered state starts from the initial text in the arguments, which is an
            // empty string when newInstance is called without one.
            var rectify by remember { mutableStateOf(initialRectify) }
            val model = AppealAuditConfirmModel(
                title = title,
                inputHint = hint,
                inputText = rectify,
                maxLength = 200,
            )
            AppealAuditConfirmDialogCompose(
                model = model,
                onInputChange = { rectify = it },
                onSelectTimeClick = {},
                onCancelClick = { dismiss() },
                onConfirmClick = { if (onConfirm?.invoke(rectify.trim()) == true) dismiss() },
            )
        }
    }

    class InnerInfoTipDialog : ABaseDialogFragment() {
        fun showWithConfirm(context: Context, message: CharSequence, onConfirm: () -> Unit): InnerInfoTipDialog {
            // InnerInfoTipConfig shows the message; its confirm click runs onConfirm, then dismisses.
            initDialog(context, InnerInfoTipConfig(message, this, onConfirm))
            return this
        }
    }

    /**
     * Declared inner so binding can reach the activity's photo cache, bindPhotos and fields; only
     * the child view ids listed in init reach handleChildClick.
     */
    inner class VisitReviewAdapter : BaseQuickAdapter<AppealDetailsItemBean, BaseViewHolder>(R.layout.item_visit_review),
        LoadMoreModule {
        init {
            addChildClickViewIds(R.id.unnecessaryBtn, R.id.refuseBtn, R.id.toShopVisitBtn, R.id.rewardBtn, R.id.actionVisitRecord, R.id.appealDetailsAction)
        }

        private var visitRecorded = false
        /**
         * Read once per adapter, separately from the activity's bizType, to choose the visit label
         * and button text.
         */
        private var bizType = PrefsCache.getBizType()

        fun setVisitRecorded(visited: Boolean) {
            visitRecorded = visited
        }

        /**
         * Each text row is hidden when its source is empty. The detail action, visit record and
         * action buttons use the same flag rules that handleChildClick and handleDetailAction
         * check, so a visible button is also one that acts.
         */
        override fun convert(holder: BaseViewHolder, item: AppealDetailsItemBean) {
            holder.setText(R.id.tv_qus_title, item.question.safeText())
            holder.setGone(R.id.appealDetailsAction, item.audit_step.safeInt() != 2 && item.sku_photo_btn.safeInt() != 1)
            holder.setText(R.id.tv_point, item.reason.safeText()).setGone(R.id.tv_point, item.reason.isNullOrEmpty())
            holder.setText(R.id.tv_point_tip, item.judgment.safeText()).setGone(R.id.tv_point_tip, item.judgment.isNullOrEmpty())
            holder.setText(R.id.tv_check_point, item.recheck.safeText()).setGone(R.id.tv_check_point, item.recheck.isNullOrEmpty())
                .setTextColor(R.id.tv_check_point, getRecheckColor(item.recheck_status.safeInt()))
            holder.setText(R.id.tv_visit_content, item.appeal_request.safeText()).setGone(R.id.tv_visit_content, item.appeal_request.isNullOrEmpty())
            holder.setText(R.id.tv_visit_content_tip, item.visit_request.safeText()).setGone(R.id.tv_visit_content_tip, item.visit_request.isNullOrEmpty())
            holder.setText(R.id.tv_not_appeal_result, item.explain_request.safeText()).setGone(R.id.tv_not_appeal_result, item.explain_request.isNullOrEmpty())
            holder.setText(R.id.tv_not_appeal_result_tip, item.explain.safeText()).setGone(R.id.tv_not_appeal_result_tip, item.explain.isNullOrEmpty())
            holder.setText(R.id.tv_result, item.rectify_request.safeText()).setGone(R.id.tv_result, item.rectify_request.isNullOrEmpty())
            holder.setText(R.id.tv_result_tip, item.rectify.safeText()).setGone(R.id.tv_result_tip, item.rectify.isNullOrEmpty())
            holder.setText(R.id.takePhotoTip, item.photo_request.safeText()).setGone(R.id.takePhotoTip, item.photo_request.isNullOrEmpty())
            this@VisitReviewDetailsActivity.bindPhotos(holder, item)
            holder.setText(R.id.tv_appeal_time, item.appeal_time.safeText()).setGone(R.id.tv_appeal_time, item.appeal_time.isNullOrEmpty())
            holder.setGone(R.id.actionVisitRecord, item.visit_id.safeInt() <= 0).setText(R.id.actionVisitRecord, getVisitLabel())
            holder.setGone(R.id.refuseBtn, item.refuse_btn.safeInt() != 1)
            holder.setGone(R.id.unnecessaryBtn, item.explain_btn.safeInt() != 1)
            holder.setGone(R.id.rewardBtn, item.rectify_btn.safeInt() != 1)
            // The go-visit button is hidden when its flag is not 1 or when a visit was already
            // recorded when the page was opened.
            holder.setGone(R.id.toShopVisitBtn, item.visit_btn.safeInt() != 1 || visitRecorded)
                .setText(R.id.goAidText, getVisitButtonText())
            holder.setGone(R.id.layoutActionVisit, hasNoActions(item))
        }

        /**
         * True only when all four action flags are off and there is no visit record id, which
         * hides the whole action area for that item.
         */
        fun hasNoActions(item: AppealDetailsItemBean): Boolean =
            item.refuse_btn.safeInt() != 1 && item.explain_btn.safeInt() != 1 && item.rectify_btn.safeInt() != 1 && item.visit_btn.safeInt() != 1 && item.visit_id.safeInt() <= 0

        /**
         * Recheck state 2 and 3 get their own colors; any other state uses the neutral grey.
         */
        fun getRecheckColor(state: Int): Int = when (state) {
            2 -> ColorUtils.string2Int("#00A72C")
            3 -> ColorUtils.string2Int("#E60000")
            else -> ColorUtils.string2Int("#696969")
        }

        /**
         * Business types other than the listed ones get an empty label, and getVisitButtonText
         * below also returns empty for types outside its smaller set.
         */
        fun getVisitLabel(): String = when (bizType) {
            0, 4 -> "拜访记录"
            7, 8, 81, 82, 83, 84 -> "协访记录"
            else -> ""
        }

        fun getVisitButtonText(): String = when (bizType) {
            0, 4 -> "去拜访"
            7, 81 -> "去协访"
            else -> ""
        }
    }

    /**
     * One photo slot: a server image (remote) and/or a local file path; only entries with a
     * positive remote id can be deleted on the server.
     */
    data class AppealPhotoEntry(
        val remote: ImageList? = null,
        var localPath: String? = null,
    ) {
        /**
         * Priority is local path, then main url, then thumbnail, so a fresh local upload shows its
         * file; with all three blank it returns null and the placeholder is drawn.
         */
        fun displayUrl(): String? {
            val local = localPath
            if (local.isNullOrBlank().not()) return local
            val img = remote?.img_url
            if (img.isNullOrBlank().not()) return img
            val thumb = remote?.thumb_url
            return if (thumb.isNullOrBlank().not()) thumb else null
        }
    }

    /**
     * Names must match the shared AuditActionKind constants because showAuditConfirm converts
     * between them with valueOf. Title, hint and time selector flag feed the dialog model, only
     * EXTEND_EXPIRE turns the selector on, and RECHECK_REJECT is used only by rejectRecheck.
     */
    enum class AuditActionType(
        val title: String,
        val hint: String? = null,
        val showTimeSelector: Boolean = false,
    ) {
        BRANCH_APPROVE(title = "是否同意申诉", hint = null, showTimeSelector = false),

        BRANCH_BOUNCE(title = "是否驳回申诉", hint = "请输入驳回原因", showTimeSelector = false),

        BRANCH_REJECT(title = "是否同意督查组结论", hint = null, showTimeSelector = false),

        SUPERVISE_APPROVE(title = "是否同意督查组结论", hint = null, showTimeSelector = false),

        SUPERVISE_BOUNCE(title = "是否驳回申诉", hint = "请输入驳回原因", showTimeSelector = false),

        SUPERVISE_REJECT(title = "是否拒绝申诉", hint = "请输入拒绝申诉原因", showTimeSelector = false),

        RECHECK_REJECT(title = "驳回原因", hint = "请简要说明情况", showTimeSelector = false),

        EXTEND_EXPIRE(title = "申诉时间延期至", showTimeSelector = true),
    }
}
