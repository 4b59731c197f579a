/*
 * Shows a paged, searchable list of appeal records and, in leader review mode, lets each row be
 * agreed to or refused in place. The constructor reads the user id and role type from PrefsCache,
 * and the arguments from newInstance pick the status and one of three list modes. Role type and
 * mode then decide which filters appear, which view-model calls load filter options, and which
 * call loads the list. Filters and the search box only write fields; requestList reads them into
 * an AppealListReq, and the view-model LiveData results arrive in onAppealListResult, which
 * replaces or appends rows according to loadMode. The nested AppealListAdapter renders each row.
 */
package com.valtaza.agent.activity.kpi.visit

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.text.watcher.SimpleTextWatcher
import app.ui.spinner.SpinnerStateListener
import app.util.ArrowToggleAnimator
import app.util.LiveDataBusHelper
import app.util.isUnsetId
import app.util.nullToDefaultInt
import app.util.nullToDefaultString
import app.util.toIntOrDefault
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AppealDetailsItemBean
import com.valtaza.agent.activity.kpi.visit.model.AppealListItemBean
import com.valtaza.agent.activity.kpi.visit.model.AppealListReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckAgreeReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckRejectReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.modules.SpinnerItem
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.ReviewRefuseDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.view.customs.spinner.SpinnerQuickAdapter
import com.valtaza.agent.viewmodel.ChoiceSignViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.network.ResponWrap
import network.NetworkUtils2

/**
 * 申诉列表。
 */
class VisitReviewAppealListFragment : BaseFragment() {

    companion object {
        @JvmOverloads
        fun newInstance(
            index: Int,
            titleKind: Int = 0,
            leaderReviewMode: Boolean = false,
            leaderResultMode: Boolean = false,
            status: Int? = null,
        ): VisitReviewAppealListFragment {
            val f = VisitReviewAppealListFragment()
            val bundle = Bundle().apply {
                putInt("tab_type", index)
                putInt("title_kind", titleKind)
                putBoolean("leader_review_mode", leaderReviewMode)
                putBoolean("leader_result_mode", leaderResultMode)
                // The key is written only for a non-null status, so onViewCreated can use
                // containsKey to tell "no status" from a status of 0 and fall back to
                // resolveStatus.
                if (status != null) putInt("status", status)
            }
            f.arguments = bundle
            return f
        }
    }

    /**
     * All three lateinit fields are set in onViewCreated before observeViewModels and setupList
     * use them.
     */
    private lateinit var visitModel: VisitViewModel
    private lateinit var officeModel: ChoiceSignViewModel
    private lateinit var adapter: VisitReviewAppealListFragment.AppealListAdapter

    private var tabType: Int = 0
    /** 列表状态参数；未传时由 [resolveStatus] 按 tabType 推导 */
    private var status: Int? = null

    /**
     * Page cursor for the next load-more; it is taken from the response's next field, and 0 is
     * treated as no further page.
     */
    private var nextPage: Int = 0
    private var keyword: String = ""
    /**
     * Holds the page value passed to the last requestList; onAppealListResult replaces the
     * adapter's rows when it is 0 and appends them otherwise.
     */
    private var loadMode: Int = 0 // 0: refresh, otherwise: append

    private val userId: Int
    private val roleType: Int
    /**
     * Parallel to the office spinner entries: index 0 holds 0 for the leading placeholder entry,
     * and each later index holds the office id at the same spinner position.
     */
    private val officeIds = mutableListOf<Int?>()
    /**
     * Null means no office filter; a selection that isUnsetId reports as unset is stored as null.
     */
    private var officeId: Int? = null

    private lateinit var manListAdapter: SpinnerQuickAdapter
    /**
     * Null means no person filter; picking a popup item with id <= 0, such as the -1 placeholder,
     * stores null.
     */
    private var manId: Int? = null
    /**
     * Page for the person popup's next request; requestManList sets it, and the man-list observer
     * then overwrites it with the response's next value.
     */
    private var manPage: Int = 1

    /**
     * Parallel to the supervisor spinner entries, with 0 at index 0 for the placeholder, the same
     * way as officeIds.
     */
    private val supIds = mutableListOf<Int?>()
    private var supPersonId: Int? = null

    private var titleKind: Int = 0

    /**
     * When true, rows can show agree/refuse buttons, the list loads through loadAppealList2, and
     * the office and person filters are hidden for role 84.
     */
    private var leaderReviewMode: Boolean = false

    /**
     * Takes precedence over leaderReviewMode when requestList chooses the load call and when
     * observeViewModels chooses the result LiveData.
     */
    private var leaderResultMode: Boolean = false

    /**
     * Null sends no expiry filter; otherwise it is the selected position in the expiry spinner,
     * with 0 for the first entry.
     */
    private var expireStatus: Int? = null

    /**
     * Runs at construction, so userId and roleType are fixed for the fragment's whole lifetime; a
     * missing login bean gives userId the nullToDefaultInt default.
     */
    init {
        val loginBean = PrefsCache.getLoginBean()
        userId = loginBean?.user_info?.id.nullToDefaultInt()
        roleType = PrefsCache.getUser()
    }

    /**
     * Binds AppealListItemBean rows into item_appeal_list and reads the role type from PrefsCache
     * on its own. The refuse and agree buttons are registered as child-click views, so their taps
     * reach the fragment's setOnItemChildClickListener.
     */
    class AppealListAdapter : BaseQuickAdapter<AppealListItemBean, BaseViewHolder>(R.layout.item_appeal_list), LoadMoreModule {

        /**
         * Set through setLeaderMode before rows are bound; it decides whether convert shows the
         * recheck buttons or a status label, and how bindNameRow fills the person row.
         */
        private var leaderMode: Boolean = false

        private val roleType: Int

        init {
            addChildClickViewIds(R.id.btnRefuse, R.id.btnAgree)
            roleType = PrefsCache.getUser()
        }

        /**
         * Rebuilds the dynamic question and tag views on each bind. removeAllViews clears the
         * views that a recycled holder kept from an earlier row, so a rebind does not add
         * duplicates.
         */
        override fun convert(holder: BaseViewHolder, item: AppealListItemBean) {

            val context = context
            val detailsLayout = holder.getView<LinearLayout>(R.id.contentFlexDetails)
            detailsLayout.removeAllViews()
            val appealList: List<AppealDetailsItemBean>? = item.details_list
            val questions = mutableListOf<String>()
            // Null questions are skipped, so a details list made only of null questions hides the
            // whole details block.
            appealList?.forEach { it.question?.let { q -> questions.add(q) } }
            if (questions.isEmpty()) {
                holder.setGone(R.id.contentDetails, true)
            } else {
                holder.setGone(R.id.contentDetails, false)
                for (i in questions.indices) {
                    val value = questions[i]
                    // Numbering is added only when there are several questions: one question "A"
                    // shows as "A", and two show as "1.A" and "2.B".
                    val text = if (questions.size == 1) value else "${i + 1}.$value"
                    val tv = TextView(context).apply {
                        this.text = text
                        textSize = 14f
                        typeface = Typeface.create(typeface, Typeface.BOLD)
                        setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply { topMargin = SizeUtils.dp2px(2f) }
                    }
                    detailsLayout.addView(tv)
                }
            }
            // 标签：grade_name、channel_name，去掉空白与重复项
            val gradeTags = mutableListOf<String>()
            // Blank names are dropped, and distinct() then merges them when grade_name equals
            // channel_name, so identical names give one tag instead of two.
            item.grade_name?.takeIf { it.isNotBlank() }?.let { gradeTags.add(it) }
            item.channel_name?.takeIf { it.isNotBlank() }?.let { gradeTags.add(it) }

            val contents = gradeTags.distinct()
            val layout = holder.getView<LinearLayout>(R.id.contentFlex)
            layout.removeAllViews()
            if (contents.isEmpty()) {
                holder.setGone(R.id.contentFlex, true)
            } else {
                holder.setGone(R.id.contentFlex, false)
                for (i in contents.indices) {
                    val content = contents[i]
                    val tv = TextView(context).apply {
                        text = content
                        textSize = 9f
                        setTextColor(ColorUtils.getColor(R.color.gray_838383))
                        background = AppCompatResources.getDrawable(context, R.drawable.edit_tag_bg)
                        setPadding(
                            SizeUtils.dp2px(6f),
                            SizeUtils.dp2px(1f),
                            SizeUtils.dp2px(6f),
                            SizeUtils.dp2px(1f)
                        )
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Only tags after the first get a start margin, so the row of tags
                            // begins flush with the layout edge.
                            if (i > 0) {
                                marginStart = SizeUtils.dp2px(6f)
                            }
                        }
                    }
                    layout.addView(tv)
                }
            }

            // The name is interpolated as-is, so a null shop_name or shop_id appears in the text
            // as "null", unlike the fields below that go through nullToDefaultString.
            holder.setText(R.id.tvShopName, "${item.shop_name}(ID:${item.shop_id})")
            holder.setText(R.id.tvShopAddress, item.shop_address.nullToDefaultString())
            // Each time row is hidden when its source value is null or empty, so the label never
            // shows with a blank value.
            holder.setText(R.id.tvPushTime, context.getString(R.string.push_time_label, item.push_time.nullToDefaultString()))
                .setGone(R.id.tvPushTime, item.push_time.isNullOrEmpty())
            holder.setText(R.id.tvCloseTime, context.getString(R.string.close_time_label, item.expire_time.nullToDefaultString()))
                .setGone(R.id.tvCloseTime, item.expire_time.isNullOrEmpty())
            holder.setText(R.id.tvReviewTime, context.getString(R.string.review_time_label, item.audit_time.nullToDefaultString()))
                .setGone(R.id.tvReviewTime, item.audit_time.isNullOrEmpty())

            val reviewOperateLayout = holder.getView<LinearLayout>(R.id.reviewOperate)
            val reviewStatusTv = holder.getView<TextView>(R.id.reviewStatus)
            // In leader mode the buttons show only when recheck_status is exactly 1; a null or any
            // other value shows the status label instead. The label text is set in both cases,
            // even while it is hidden.
            if (leaderMode) {
                val recheck = item.recheck_status
                if (recheck != null && recheck == 1) {
                    reviewOperateLayout.visibility = View.VISIBLE
                    reviewStatusTv.visibility = View.GONE
                } else {
                    reviewOperateLayout.visibility = View.GONE
                    reviewStatusTv.visibility = View.VISIBLE
                }
                setAppealStatusText(holder.getView<TextView>(R.id.reviewStatus), item.recheck_status.nullToDefaultInt(), item.recheck_status_name)
            } else {
                reviewOperateLayout.visibility = View.GONE
                reviewStatusTv.visibility = View.VISIBLE
                // Outside leader mode the buttons are always hidden and the label shows
                // appeal_status; null maps to the nullToDefaultInt default, which falls into the
                // else branch of setStatusText.
                setStatusText(holder.getView<TextView>(R.id.reviewStatus), item.appeal_status.nullToDefaultInt(), item.appeal_status_name)
            }

            bindNameRow(holder, item)
        }

        /**
         * Fills or hides tvPerson according to the adapter's roleType. Any roleType not listed
         * leaves tvPerson as it was.
         */
        fun bindNameRow(helper: BaseViewHolder, warp: AppealListItemBean) {
            when (roleType) {
                0, 4 -> {
                    helper.setGone(R.id.tvPerson, true)
                }

                // For role 84, leader mode shows only the plain name. Otherwise it shows office
                // and y_name joined by formatOfficeName, and the row is hidden when that text is
                // empty.
                84 -> {
                    if (leaderMode) {
                        helper.setText(R.id.tvPerson, warp.name.nullToDefaultString())
                            .setGone(R.id.tvPerson, warp.name.isNullOrEmpty())
                    } else {
                        val yName = warp.y_name.nullToDefaultString()
                        val officeName = warp.office_name.nullToDefaultString()
                        val text = formatOfficeName(yName, officeName)
                        helper.setText(R.id.tvPerson, text)
                            .setGone(R.id.tvPerson, !text.isNotEmpty())
                    }
                }

                83 -> {
                    val yName = warp.y_name.nullToDefaultString()
                    val officeName = warp.office_name.nullToDefaultString()
                    val text = formatOfficeName(yName, officeName)
                    helper.setText(R.id.tvPerson, text)
                        .setGone(R.id.tvPerson, text.isEmpty())
                }

                // Roles 7 and 81 show y_name only, with no office prefix.
                7, 81 -> {
                    helper.setText(R.id.tvPerson, warp.y_name.nullToDefaultString())
                        .setGone(R.id.tvPerson, warp.y_name.isNullOrEmpty())
                }
            }
        }

        /**
         * Puts the office first when there is one: ("Li", "East") gives "East | Li", and ("Li",
         * "") gives "Li". When both are empty the result is empty, and callers then hide the row.
         */
        fun formatOfficeName(name: String, officeName: String): String {
            if (officeName.isNotEmpty()) {
                return "$officeName | $name"
            } else {
                return name
            }
        }

        /**
         * Not applied to rows already on screen; the fragment calls it in setupList before any
         * data arrives.
         */
        fun setLeaderMode(leader: Boolean) {
            this.leaderMode = leader
        }

        /**
         * 领导模式下按复核状态设置文字、颜色与图标。
         */
        private fun setAppealStatusText(tv: TextView, status: Int, text: CharSequence?) {
            // Recheck status 2 and 3 each have their own color and icon; every other value,
            // including 1 and the null default, uses the waiting icon and its color.
            var drawable = R.mipmap.icon_review_waiting
            var textColor = ColorUtils.string2Int("#FF6900")
            when (status) {
                2 -> {
                    textColor = ColorUtils.string2Int("#00A12A")
                    drawable = R.mipmap.icon_review_ok
                }
                3 -> {
                    textColor = ColorUtils.string2Int("#E3001B")
                    drawable = R.mipmap.icon_review_reject
                }
                else -> {
                    textColor = ColorUtils.string2Int("#FF6900")
                    drawable = R.mipmap.icon_review_waiting
                }
            }
            tv.text = text ?: ""
            tv.setTextColor(textColor)
            tv.compoundDrawablePadding = SizeUtils.dp2px(2f)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv, drawable, 0, 0, 0)
        }


        /**
         * Updates the visual status of the given TextView by setting its text,
         * text color, and an icon placed at the start of the text.
         */
        private fun setStatusText(tv: TextView, status: Int, text: CharSequence?) {
            // Appeal status 1 to 6 each map to a color and an icon, with 1 and unknown values
            // sharing the waiting style. The icon goes on the start side, so it follows layout
            // direction.
            var drawable = R.mipmap.icon_review_waiting
            var textColor = ColorUtils.string2Int("#FF6900")
            when (status) {
                1 -> {
                    textColor = ColorUtils.string2Int("#FF6900")
                    drawable = R.mipmap.icon_review_waiting
                }

                2 -> {
                    textColor = ColorUtils.string2Int("#E3001B")
                    drawable = R.mipmap.icon_review_reject
                }

                3 -> {
                    textColor = ColorUtils.string2Int("#1777FE")
                    drawable = R.mipmap.icon_review_ing
                }

                4 -> {
                    textColor = ColorUtils.string2Int("#A4A4A4")
                    drawable = R.mipmap.icon_review_not
                }

                5 -> {
                    textColor = ColorUtils.string2Int("#E3001B")
                    drawable = R.mipmap.icon_review_overdue
                }

                6 -> {
                    textColor = ColorUtils.string2Int("#00A12A")
                    drawable = R.mipmap.icon_review_ok
                }

                else -> {
                    textColor = ColorUtils.string2Int("#FF6900")
                    drawable = R.mipmap.icon_review_waiting
                }
            }
            tv.text = text ?: ""
            tv.setTextColor(textColor)
            tv.compoundDrawablePadding = SizeUtils.dp2px(2f)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv, drawable, 0, 0, 0)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_visit_review_appeal_list

    /**
     * Arguments are read before the view models and adapter are created, and the observers are
     * registered before setupList. The filter setup depends on leaderReviewMode and on status
     * through resolveStatus.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabType = arguments?.getInt("tab_type", 0) ?: 0
        // getInt alone would return 0 for a missing key; containsKey keeps null, so resolveStatus
        // can fall back to the tab index.
        status = if (arguments?.containsKey("status") == true) arguments?.getInt("status") else null
        titleKind = arguments?.getInt("title_kind", 0) ?: 0
        leaderReviewMode = arguments?.getBoolean("leader_review_mode", false) ?: false
        leaderResultMode = arguments?.getBoolean("leader_result_mode", false) ?: false
        // Both view models are scoped to this fragment through NewInstanceFactory, so each tab
        // instance gets its own LiveData and observes only its own results.
        officeModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ChoiceSignViewModel::class.java)
        visitModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        adapter = AppealListAdapter()

        observeViewModels()
        setupList()
    }

    /**
     * Runs the first load: the role-dependent filter options, then page 0 of the list. Both paths
     * call requireView, so the view must exist by then.
     */
    override fun onFirstVisible() {
        loadInitialData()
        requestList(0)
    }

    /**
     * Wires the RecyclerView, the filters, pull-to-refresh, load-more, the search box, and the row
     * and button clicks. leaderReviewMode is passed to the adapter here, before any result can be
     * bound.
     */
    private fun setupList() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rvAppealList)
        rv.adapter = adapter
        setupFilters()

        adapter.setLeaderMode(leaderReviewMode)

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshAppeal).setOnRefreshListener {
            // Load-more is turned off while a refresh runs so a page append cannot race the page-0
            // reload. It is turned back on in onAppealListResult or on the offline path of
            // requestList.
            adapter.loadMoreModule.isEnableLoadMore = false
            requestList(0)
        }
        // Uses the nextPage saved from the last response, so it must only fire after a result has
        // set it.
        adapter.loadMoreModule.setOnLoadMoreListener {
            requestList(nextPage)
        }
        // The list starts in the end state with no load-more trigger until the first result
        // decides between loadMoreComplete and loadMoreEnd.
        adapter.loadMoreModule.loadMoreEnd(false)

        // Captured by the listener below; search actions within 500 ms of the last accepted one
        // are consumed without a reload. For example, taps at 1000 and 1300 ms give one request,
        // and a third at 1600 ms gives another.
        var lastSearchTime = 0L
        requireView().findViewById<EditText>(R.id.etAppealSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val now = System.currentTimeMillis()
                if (now - lastSearchTime > 500) {
                    lastSearchTime = now
                    requestList(0)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        // Only toggles the clear icon. Typing does not reload; the keyword is read from the box
        // when requestList runs.
        requireView().findViewById<EditText>(R.id.etAppealSearch).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<ImageView>(R.id.ivSearchDelete).visibility =
                    if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }
        })
        // Clearing resets the text and keyword, hides the icon and reloads page 0 with no keyword.
        requireView().findViewById<ImageView>(R.id.ivSearchDelete).run {
            onRxClick {
                requireView().findViewById<EditText>(R.id.etAppealSearch).text.clear()
                keyword = ""
                requireView().findViewById<ImageView>(R.id.ivSearchDelete).visibility = View.GONE
                requestList(0)
            }
        }

        // Opens the detail screen for the tapped row; a null appeal_id passes the nullToDefaultInt
        // default.
        adapter.setOnItemClickListener { a, _, i ->
            val item = a.data[i] as AppealListItemBean
            VisitReviewDetailsActivity.start(requireContext(), item.appeal_id.nullToDefaultInt(), leaderReviewMode)
        }
        // The safe cast returns early for any row that is not an AppealListItemBean. Both
        // submissions show the loading view, and the matching result observer in observeViewModels
        // dismisses it.
        adapter.setOnItemChildClickListener { a, view, i ->
            val data = a.data[i] as? AppealListItemBean ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.btnAgree -> {
                    getLoading()?.showWithDelay()
                    visitModel.submitRecheckAgree(AppealRecheckAgreeReq(data.appeal_id))
                }

                R.id.btnRefuse -> {
                    // The refuse dialog submits only a non-blank reason; a reason of only spaces
                    // shows a toast, and the dialog sends nothing.
                    val dialog = ReviewRefuseDialog(2)
                    dialog.setOnSubmitListener { reason ->
                        val r = reason.trim()
                        if (r.isEmpty()) {
                            ToastUtils.showShort("请输入驳回原因")
                            return@setOnSubmitListener
                        }
                        getLoading()?.showWithDelay()
                        visitModel.submitRecheckReject(AppealRecheckRejectReq(data.appeal_id, r))
                    }
                    dialog.show(childFragmentManager, "review_refuse")
                }
            }
        }
    }

    /**
     * Decides which filter widgets show for the role, and clears the ids of hidden filters so
     * requestList never sends them. The expiry filter is set up first, because it depends only on
     * status and the two modes.
     */
    private fun setupFilters() {
        setupExpireFilter()
        // Each branch leaves manListAdapter set only when the person filter is built;
        // loadInitialData requests the person list only in the branches that build it.
        when (roleType) {
            0, 4 -> {
                requireView().findViewById<View>(R.id.layoutFilterSelect).visibility = View.GONE
                requireView().findViewById<View>(R.id.spinnerAppealOffice).visibility = View.GONE
                requireView().findViewById<View>(R.id.clAppealSpinner).visibility = View.GONE
                requireView().findViewById<View>(R.id.spinnerAppealSupPerson).visibility = View.GONE
                officeId = null
                manId = null
                supPersonId = null
                clearMan()
            }
            7, 81 -> {
                requireView().findViewById<View>(R.id.layoutFilterSelect).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.spinnerAppealOffice).visibility = View.GONE
                requireView().findViewById<View>(R.id.clAppealSpinner).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.spinnerAppealSupPerson).visibility = View.GONE
                officeId = null
                supPersonId = null
                setupManSpinner()
            }
            // In leader review mode role 84 loses the office and person filters, but it keeps the
            // supervisor spinner, which setupSupPersonSpinner shows only for role 84.
            84 -> {
                if (!leaderReviewMode) {
                    setupOfficeSpinner()
                } else {
                    requireView().findViewById<View>(R.id.spinnerAppealOffice).visibility = View.GONE
                    requireView().findViewById<View>(R.id.clAppealSpinner).visibility = View.GONE
                }
                setupSupPersonSpinner()
            }
            // Role 83 gets office and person filters but no supervisor filter, so supPersonId is
            // cleared.
            83 -> {
                setupOfficeSpinner()
                requireView().findViewById<View>(R.id.spinnerAppealSupPerson).visibility = View.GONE
                supPersonId = null
            }
            else -> {
                setupOfficeSpinner()
                setupSupPersonSpinner()
            }
        }
    }

    /**
     * 是否过期筛选：仅角色 84 且非领导模式、状态为 2 时显示。
     */
    private fun setupExpireFilter() {
        // The code also requires that leaderResultMode is off. For example, tabType 1 with no
        // status argument resolves to 2 and shows the filter for role 84.
        val t = resolveStatus()
        val show = roleType == 84 && !leaderReviewMode && !leaderResultMode && t == 2
        requireView().findViewById<View>(R.id.layoutExpireFilterSelect).visibility = if (show) View.VISIBLE else View.GONE
        if (!show) {
            expireStatus = null
            return
        }
        // Starts at 0, matching the first spinner entry, so an expiry value of 0 is sent from the
        // first request on.
        expireStatus = 0
        val spinner = requireView().findViewById<NiceSpinner>(R.id.spinnerAppealExpire)
        spinner.setItems(arrayListOf("全部", "是", "否"), true)
        // The selected position is sent directly as expireStatus, so the order of the three
        // entries above is the order of the values sent.
        spinner.setOnSpinnerItemSelectedListener { _, _, position, _ ->
            expireStatus = position
            requestList(0)
        }
        spinner.setOnSpinnerUPDownClickListener(createSpinnerCallback(spinner))
        spinner.setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_popup_window))
    }

    /** 未传 status 时取 tabType + 1 */
    private fun resolveStatus(): Int {
        // An explicit status argument wins; otherwise tab 0 gives 1, tab 1 gives 2, and so on.
        return status ?: (tabType + 1)
    }

    /**
     * The spinner is shown only for role 84; for any other role it stays hidden and no supervisor
     * filter is sent. Its entries arrive later through the help-manager observer.
     */
    private fun setupSupPersonSpinner() {
        val spinner = requireView().findViewById<NiceSpinner>(R.id.spinnerAppealSupPerson)
        if (roleType != 84) {
            spinner.visibility = View.GONE
            supPersonId = null
            return
        }
        spinner.visibility = View.VISIBLE
        spinner.setHint("全部")
        // Before the options load, supIds is empty and the selection only reloads the list. Index
        // 0, the placeholder, maps to 0 and is turned into null.
        spinner.setOnSpinnerItemSelectedListener { _, _, position, _ ->
            if (supIds.isNotEmpty()) {
                supPersonId = supIds[position]
                if (supPersonId.nullToDefaultInt() <= 0) {
                    supPersonId = null
                }
            }
            requestList(0)
        }
        spinner.setOnSpinnerUPDownClickListener(createSpinnerCallback(spinner))
        spinner.setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_popup_window))
    }

    /**
     * Resets both the id and the visible label, so the person filter never shows a name from
     * another office.
     */
    private fun clearMan() {
        manId = null
        requireView().findViewById<AppCompatTextView>(R.id.tvAppealMan).text = ""
    }

    /**
     * Shows the office filter and the person filter and builds both. The office entries arrive
     * later through the choiceShopList observer.
     */
    private fun setupOfficeSpinner() {
        requireView().findViewById<View>(R.id.layoutFilterSelect).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.spinnerAppealOffice).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.clAppealSpinner).visibility = View.VISIBLE
        val spinner = requireView().findViewById<NiceSpinner>(R.id.spinnerAppealOffice)
        // Changing the office also resets the person filter and reloads page 1 of people for the
        // new office, since requestManList passes officeId. The appeal list then reloads from page
        // 0.
        spinner.setOnSpinnerItemSelectedListener { _, _, position, _ ->
            if (officeIds.isNotEmpty()) {
                officeId = officeIds[position]
                if (officeId.isUnsetId()) {
                    officeId = null
                }
            }
            clearMan()
            requestManList(1)
            requestList(0)
        }
        spinner.setOnSpinnerUPDownClickListener(createSpinnerCallback(spinner))
        spinner.setPopupBackG(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_popup_window))
        setupManSpinner()
    }

    /**
     * Creates the person adapter; popup clicks and paged loading both go through it. A new popup
     * window is built on each open and shares this one adapter, so its rows and paging outlive any
     * single popup.
     */
    private fun setupManSpinner() {
        manListAdapter = SpinnerQuickAdapter()
        val clAppealSpinner = requireView().findViewById<ConstraintLayout>(R.id.clAppealSpinner)
        clAppealSpinner.onRxClick {
            // Nothing opens until at least one page of people has loaded.
            if (manListAdapter.data.isEmpty()) return@onRxClick
            requireView().findViewById<ConstraintLayout>(R.id.clAppealSpinner).background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_open)
            ArrowToggleAnimator.toggleArrow(requireView().findViewById<AppCompatImageView>(R.id.ivAppealManPullDown), R.mipmap.icon_order_down)
            val pop = ViewUtils.layoutId2View(R.layout.pop_appeal_man_spinner)
            val popWindow = CommonPopWindow.PopupWindowBuilder(requireContext())
                .setContentView(pop)
                .setOnDismiss {
                    requireView().findViewById<ConstraintLayout>(R.id.clAppealSpinner).background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_close)
                    ArrowToggleAnimator.toggleArrow(requireView().findViewById<AppCompatImageView>(R.id.ivAppealManPullDown), R.mipmap.icon_order_down)
                }
                .build()
            popWindow.showAsDropDown(clAppealSpinner)
            //设置menu的宽度
            val contentView = popWindow.popupWindow.contentView
            // The menu width matches the trigger view, using 105 dp when the view has not been
            // measured yet (width 0).
            contentView.findViewById<LinearLayoutCompat>(R.id.main2).layoutParams.width = clAppealSpinner.width.takeIf { it > 0 } ?: SizeUtils.dp2px(105f)
            val popRv = contentView.findViewById<RecyclerView>(R.id.rvSpinnerMenu)
            popRv.layoutManager = LinearLayoutManager(requireContext())
            popRv.adapter = manListAdapter
            // The listener is replaced on each open so that dismiss refers to the popup currently
            // shown; the debounce base class filters repeated taps.
            manListAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val item = adapter.data[position] as SpinnerItem
                    if (view.id == R.id.tv_Item) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvAppealMan).text = item.name
                        // The placeholder row has id -1, so picking it clears the filter instead
                        // of sending a negative id.
                        manId = if (item.id <= 0) null else item.id
                        popWindow.dismiss()
                        requestList(0)
                    }
                }
            })
        }
        // Requests the page saved in manPage, which the last response's next value set.
        manListAdapter.loadMoreModule.setOnLoadMoreListener {
            requestManList(manPage)
        }
        // Starts in the end state; the first result re-enables paging when a full page arrives.
        manListAdapter.loadMoreModule.loadMoreEnd(true)
    }

    /**
     * Loads the filter options for each role. The role branches match setupFilters, so a person
     * request only goes out when its adapter exists.
     */
    private fun loadInitialData() {
        when (roleType) {
            0, 4 -> Unit
            7, 81 -> requestManList(1)
            84 -> {
                if (!leaderReviewMode) {
                    officeModel.loadChoiceShopList()
                    requestManList(1)
                }
                visitModel.loadHelpManagers()
            }
            83 -> {
                officeModel.loadChoiceShopList()
                requestManList(1)
            }
            else -> {
                officeModel.loadChoiceShopList()
                requestManList(1)
            }
        }
    }

    /**
     * Saves next as loadMode, then builds the request from the current filters. Offline, it ends
     * the refresh and re-enables load-more, marks a page append as failed, and swaps in a retry
     * view instead of sending anything.
     */
    private fun requestList(next: Int) {
        loadMode = next
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshAppeal).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (next != 0) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.setEmptyView(createRetryView())
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }
        adapter.setEmptyView(R.layout.layout_empty_list)
        // The keyword is always re-read from the search box, so typed text counts even if search
        // was never pressed.
        keyword = requireView().findViewById<EditText>(R.id.etAppealSearch).text?.toString()?.trim().orEmpty()
        val keywordParam = keyword.takeIf { it.isNotBlank() }
        val status = resolveStatus()
        // Ids of 0 or below, or null, are sent as null, so the placeholder selections never reach
        // the request.
        val officeIdParam = if (officeId.nullToDefaultInt() > 0) officeId else null
        val sup = if (supPersonId.nullToDefaultInt() > 0) supPersonId else null
        val man = if (manId.nullToDefaultInt() > 0) manId else null
        val expireStatusParam = expireStatus
        // The page size is fixed at 10; onAppealListResult assumes 10 when the response has no
        // limit.
        val req = AppealListReq(status, keywordParam, sup, officeIdParam, man, expireStatusParam, next, 10)
        getLoading()?.showWithDelay()
        // Chooses the load call by mode first, then by role; each call has its own result
        // LiveData, and observeViewModels picks the matching one in the same order.
        when {
            leaderResultMode -> visitModel.loadAppealListHistory(req)
            leaderReviewMode -> visitModel.loadAppealList2(req)
            roleType == 81 || roleType == 7 || roleType == 0 || roleType == 4 ->
                visitModel.loadAppealList(req)
            else -> visitModel.fetchAppealList(req)
        }
    }

    /**
     * The view is inflated against the RecyclerView for layout params but not attached; its button
     * retries from page 0.
     */
    private fun createRetryView(): View {
        val view = layoutInflater.inflate(R.layout.layout_network_error_retry, requireView().findViewById<RecyclerView>(R.id.rvAppealList), false)
        view.findViewById<Button>(R.id.under_construction_btn).onRxClick { requestList(0) }
        return view
    }

    /**
     * Pages through people in tens, filtered by the current office and the search box text (null
     * when empty). Roles 83 and 84 use loadHelpManagers, and every other role uses
     * searchHelpManagers.
     */
    private fun requestManList(next: Int) {
        manPage = next
        val kw = requireView().findViewById<EditText>(R.id.etAppealSearch).text?.toString()?.trim().orEmpty()
            .takeIf { it.isNotEmpty() }
        when (roleType) {
            83, 84 ->
                visitModel.loadHelpManagers(officeId, next, kw, 10)
            else ->
                visitModel.searchHelpManagers(officeId, next, kw, 10)
        }
    }

    /**
     * Registers every result stream against viewLifecycleOwner so updates stop when the view is
     * destroyed. The list observers all go through onAppealListResult.
     */
    private fun observeViewModels() {
        officeModel.choiceShopList.observe(viewLifecycleOwner) { warp ->
            val list = warp?.data?.list ?: return@observe
            officeIds.clear()
            // A 0 at index 0 lines the ids up with the leading placeholder name added below, so
            // spinner position i maps to officeIds[i].
            officeIds.add(0, 0)
            officeIds.addAll(list.map { it.office_id.toIntOrDefault() })
            val names = mutableListOf<String?>()
            names.add(0, "全部")
            names.addAll(list.map { it.office_name })
            requireView().findViewById<NiceSpinner>(R.id.spinnerAppealOffice).setItems(names, true)
        }
        // A missing list marks the popup as fully loaded. Page 1 replaces the rows and puts the
        // placeholder first with id -1; later pages append.
        visitModel.getHelpManagerEvent().observe(viewLifecycleOwner) { warp ->
            val list = warp?.data?.list
            if (list == null) {
                manListAdapter.loadMoreModule.isEnableLoadMore = true
                manListAdapter.loadMoreModule.loadMoreEnd(true)
                return@observe
            }
            manListAdapter.loadMoreModule.isEnableLoadMore = true
            if (manPage == 1) {
                manListAdapter.setList(list.map { SpinnerItem(it.uid, it.name) }.toMutableList().also { it.add(0, SpinnerItem(-1, "全部")) })
            } else {
                manListAdapter.addData(list.map { SpinnerItem(it.uid, it.name) })
            }
            // A page shorter than 10 ends paging. A full page of 10 keeps it open, even if the
            // next request returns nothing.
            if (list.size < 10) {
                manListAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                manListAdapter.loadMoreModule.loadMoreComplete()
            }
            // When the response has no next value, manPage keeps the page just requested.
            warp?.data?.next?.let { manPage = it }
        }
        visitModel.getHelpManagerLiveData().observe(viewLifecycleOwner) { warp ->
            val list = warp?.data?.list ?: return@observe
            // Rebuilt on each update with the same leading 0 placeholder, so supIds[i] matches
            // spinner position i.
            supIds.clear()
            supIds.add(0, 0)
            supIds.addAll(list.map { it.uid.toIntOrDefault() })
            val names = mutableListOf<String?>()
            names.add(0, "全部")
            names.addAll(list.map { it.name })
            requireView().findViewById<NiceSpinner>(R.id.spinnerAppealSupPerson).setItems(names, true)
        }
        // Other screens can post a status value on this key; only tabs whose resolved status
        // equals the posted value reload page 0.
        LiveDataBusHelper.observeKey(viewLifecycleOwner, "event_refresh_appeal_list", Int::class.java) {
            if (it == resolveStatus()) {
                requestList(0)
            }
        }
        // Only one of the three list streams is observed; the pending stream below is observed in
        // every mode as well.
        if (leaderResultMode) {
            visitModel.getAppealListHistory().observe(viewLifecycleOwner) { warp -> onAppealListResult(warp) }
        } else if (leaderReviewMode) {
            visitModel.appealList2Result.observe(viewLifecycleOwner) { warp -> onAppealListResult(warp) }
        } else {
            visitModel.appealListResult.observe(viewLifecycleOwner) { warp -> onAppealListResult(warp) }
        }
        visitModel.getAppealListPending().observe(viewLifecycleOwner) { warp -> onAppealListResult(warp) }
        // A code of "1" counts as success and reloads page 0. Otherwise the server message is
        // shown, or fixed text when the message is empty or the wrapper is null; the loading view
        // is dismissed in every case.
        visitModel.orderStateLiveData.observe(viewLifecycleOwner) { wrap ->
            getLoading()?.dismissWithDelay()
            val ok = wrap?.code == "1"
            if (ok) {
                val msg = wrap?.msg.nullToDefaultString()
                ToastUtils.showShort(msg.ifEmpty { "驳回成功" })
                requestList(0)
            } else {
                if (wrap != null) {
                    val msg = wrap.msg.nullToDefaultString()
                    ToastUtils.showShort(msg.ifEmpty { "驳回失败" })
                } else {
                    ToastUtils.showShort("驳回失败，请稍后重试")
                }
            }
        }
        // Handles its result the same way as the observer above, with its own fallback texts.
        visitModel.getVisitSaveLiveData().observe(viewLifecycleOwner) { wrap ->
            getLoading()?.dismissWithDelay()
            val ok = wrap?.code == "1"
            if (ok) {
                val msg = wrap?.msg.nullToDefaultString()
                ToastUtils.showShort(msg.ifEmpty { "同意成功" })
                requestList(0)
            } else {
                if (wrap != null) {
                    val msg = wrap.msg.nullToDefaultString()
                    ToastUtils.showShort(msg.ifEmpty { "同意失败" })
                } else {
                    ToastUtils.showShort("同意失败，请稍后重试")
                }
            }
        }
    }

    /**
     * A null wrapper or list counts as an empty page. Load-more stays open only when the server
     * gives a non-zero next and a full page, for example next 3 with 10 of limit 10; a 7-item page
     * or next 0 ends paging.
     */
    private fun onAppealListResult(warp: ResponWrap<AppealListResp>?) {
        getLoading()?.dismissWithDelay()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshAppeal).finishRefresh()
        adapter.loadMoreModule.isEnableLoadMore = true
        val data = warp?.data
        val list = data?.list ?: emptyList()
        // A page-0 result replaces every row, so a refresh or filter change never mixes with older
        // rows.
        if (loadMode == 0) {
            adapter.setList(list)
        } else {
            adapter.addData(list)
        }
        nextPage = data?.next ?: 0
        val limit = data?.limit ?: 10
        if (nextPage != 0 && list.size >= limit) {
            adapter.loadMoreModule.loadMoreComplete()
        } else {
            adapter.loadMoreModule.loadMoreEnd(false)
        }
    }

    /**
     * Swaps the given view's background between its open and closed drawables as its dropdown
     * opens and closes.
     */
    private fun createSpinnerCallback(target: View): SpinnerStateListener {
        return object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                target.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_open)
            }

            override fun onSpinnerClosed() {
                target.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_spinner_close)
            }
        }
    }

}
