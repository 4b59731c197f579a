/*
 * Shows a paged list of visit records, each with a nested list of its steps, and sends a tap on a
 * step to the screen that handles that step. onCreate reads the intent extras into fields, wires
 * up the list, pull-to-refresh and load-more, registers the view-model observer and requests page
 * 1. loadPage picks either the paged call (requestType 1, keyed by sid) or the single-visit call
 * keyed by stepVisitId. The observer then replaces or appends rows and stores the server's next
 * page number in page. Step taps travel from VisitStepAdapter through VisitRecordAdapter as a
 * VisitDataInfo to the listener set in bindViewModel, where getVisitId and the step number choose
 * the target activity and its extras.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.promoting.ui.startStepActivity
import app.util.AppUtils2
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.kpi.feeReceipt.FeeReceiptActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitDataInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitStepListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import network.NetworkUtils2

class VisitRecordActivity : BaseExtendActivity() {
    /**
     * Read once when the activity instance is constructed, before onCreate. Every later org-type
     * branch in this class uses this snapshot, not a fresh read.
     */
    private val orgType: Int = PrefsCache.getOrgTypeFlag()

    /**
     * Comes from "_key_sid". It is used in the paged request, and step 0 only opens promotions
     * when it is positive.
     */
    private var sid: Int = 0

    private lateinit var adapter: VisitRecordAdapter

    /**
     * Page number of the next request. loadPage sets it to the page being asked for, then the
     * observer overwrites it with the server's next value, which load-more asks for next.
     */
    private var page: Int = 1

    /**
     * Value 1 means the paged record list for sid. Any other value means one visit keyed by
     * stepVisitId. It also selects the title and some extras passed to step screens.
     */
    private var requestType: Int = 0

    private var stepVisitId: Int = 0

    private var agentTypeFlag: Int = 0

    /**
     * Forwarded only to the step 3 screen, and only when the extra was present.
     */
    private var lng: String? = null
    private var lat: String? = null
    /**
     * True only when "_form_type" is exactly 10000. In getVisitId this check overrides all
     * org-type rules.
     */
    private var isFormType10000 = false

    companion object {}

    lateinit var viewModel: VisitViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_record)


        // NewInstanceFactory builds VisitViewModel through its no-argument constructor and scopes
        // it to this activity.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[VisitViewModel::class.java]

        adapter = VisitRecordAdapter()

        // readIntentArgs must run before initView, because updateTitle reads requestType. It must
        // also run before loadPage, which reads sid, requestType and stepVisitId. The adapter is
        // created first because initView attaches it and uses its loadMoreModule.
        readIntentArgs()
        initView()
        bindViewModel()

        loadPage(1)

    }

    private fun readIntentArgs() {
        // Without any extras, every field keeps its default and the request falls back to
        // loadVisitRecord2(0).
        intent.extras?.let {
            sid = it.getInt("_key_sid", 0)
            requestType = it.getInt("request_type", 0)
            // getInt without a default yields 0 when the key is missing, the same as the explicit
            // defaults above.
            stepVisitId = it.getInt("step_visit_id")
            lat = it.getString("_lat")
            lng = it.getString("_lng")
            agentTypeFlag = it.getInt("visit_agent_type_flag")
            isFormType10000 = it.getInt("_form_type", 0) == 10000
        }

    }


    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick { finish() }

        updateTitle()


        val list = findViewById<RecyclerView>(R.id.RV_V_List_view)

        list.adapter = adapter

        // Load-more is switched off while page 1 is fetched, so a scroll callback cannot start a
        // second request at the same time. The observer switches it back on when the response
        // arrives.
        findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).setOnRefreshListener {
            adapter.loadMoreModule.isEnableLoadMore = false
            loadPage(1)
        }

        // Requests whatever page the last response set as next, not page + 1.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPage(page)
        }

    }

    /**
     * Returns (visit, coVisit). A first value of 0 or less makes the click handler drop the tap.
     * Example: with form type 10000, type 1, visitId 5 and coVisitId 9, the result is (9, 5). With
     * any other type it is (5, 0).
     */
    private fun getVisitId(visitId: Int, coVisitId: Int, type: Int?): Pair<Int, Int> {
        var visit = 0
        var coVisit = 0

        if (isFormType10000) {
            // Only this branch swaps the two ids by record type. The org-type branches below
            // ignore type.
            if (type != null && type == 1) {
                visit = coVisitId
                coVisit = visitId
            } else {
                visit = visitId
                coVisit = 0
            }
            return visit to coVisit
        }

        when (orgType) {

            // Org types 0 and 4 always use the record's own visit id and no office id.
            0,
            4 -> {
                visit = visitId
                coVisit = 0
            }


            7,
            8,
            81,
            82,
            83,
            84 -> {

                LogUtils.d("getSalesOfficeID: requestType -> ${requestType}, visit => ${visitId}, co_visit -> ${coVisitId}")

                // Example for org type 7: visitId 5 and coVisitId 9 give (9, 5) when requestType
                // is 0, and (5, 0) when requestType is 1.
                if (requestType != 1) {

                    visit = coVisitId
                    coVisit = visitId

                } else {

                    visit = visitId
                    coVisit = 0

                }

            }
            // any other org type has no usable visit id
            else -> {
                // Here the click handler returns early. So in visit mode 0, org types such as 1,
                // 2, 3 and 80 never reach the step switch.
                visit = 0
                coVisit = 0
            }
        }


        return visit to coVisit
    }

    private fun bindViewModel() {
        // Visit mode decides the route: 2 opens the generic step screen, 0 and 1 go through the
        // step switch below, and any other mode does nothing.
        adapter.setVisitClickListener { info ->

            if (info.visit_mode == 2) {
                // Only exec_id and step are passed. Visit ids, sid and the extras of this screen
                // are not forwarded.
                startStepActivity(this,info.exec_id,info.step)
                return@setVisitClickListener
            }

            if (info.visit_mode == 0 || info.visit_mode == 1) {

                // Mode 1 skips getVisitId and uses the record's visit id directly, with no office
                // id.
                val visitStatePair = if(info.visit_mode == 1) {
                    Pair(info.visit_id,0)
                } else {
                    getVisitId(info.visit_id, info.co_visit_id, info.type)
                }


                // Covers the (0, 0) result from getVisitId and non-positive ids coming from the
                // record.
                if (visitStatePair.first <= 0) {
                    return@setVisitClickListener
                }

                when (info.step) {
                   0 -> {
                       // In mode 0, or when sid is 0, tapping step 0 does nothing.
                       if(info.visit_mode == 1 && sid > 0) {
                           val intent =
                               Intent(
                                   this,
                                   PromotionsActivity::class.java
                               )
                           // Starts from a copy of this screen's extras, so keys that came in here
                           // also reach PromotionsActivity. The puts below override any matching
                           // keys.
                           val bundle = Bundle(this.intent.extras ?: Bundle.EMPTY)
                           bundle.putInt("_key_sid", sid)


                           bundle.putInt("step_visit_id", visitStatePair.first)
                           bundle.putInt("step_visit_office_id", 0)
                           bundle.putInt("_visit_mode", 1)
                           bundle.putInt(
                               "promotions_starts", 1
                           )
                           bundle.putInt(
                               "promotions_visit", 4
                           )
                           bundle.putBoolean("show_drop_filter", true)
                           bundle.putBoolean("show_drop_filter_activity_status", false)
                           bundle.putBoolean("show_drop_filter_channel", false)

                           bundle.putBoolean("salesperson_visit", true)
                           intent.putExtras(bundle)
                           startActivity(intent)
                       }
                    }

                    //签到
                    1 -> {
                        // Sign-in gets a fresh bundle: only the two ids and the record flag, no
                        // sid or coordinates.
                        val intent = Intent(this, VisitSignInActivity::class.java)
                        val bundle = Bundle()

                        bundle.putInt("step_visit_id", visitStatePair.first)
                        bundle.putInt("step_visit_office_id", visitStatePair.second)
                        bundle.putBoolean("_key_visit_record", true)

                        intent.putExtras(bundle)

                        startActivity(intent)

                    }

                    //补下单
                    2 -> {

                        // The order step does not pass visitStatePair. It forwards this screen's
                        // extras plus a tab index and go_type.
                        when (orgType) {

                            1, 2, 3 -> {
                                // Both agentTypeFlag branches start VisitOrderActivity with the
                                // same extras.
                                if (agentTypeFlag == 1) {
                                    val intent =
                                        Intent(this, VisitOrderActivity::class.java)
                                    val bundle = this.intent.extras
                                    if (bundle != null) {
                                        // info.status is the step's order status, or 0 when the
                                        // step has no order. AppUtils2.identityState maps it to
                                        // the tab to open.
                                        bundle.putInt(
                                            "tab_index",
                                            AppUtils2.identityState(info.status)
                                        )
                                        bundle.putInt("go_type", 1)

                                        intent.putExtras(bundle)
                                    }
                                    // When this screen was opened without extras,
                                    // VisitOrderActivity starts with no extras at all.
                                    startActivity(intent)

                                } else {
                                    val intent =
                                        Intent(this, VisitOrderActivity::class.java)
                                    val bundle = this.intent.extras
                                    if (bundle != null) {
                                        bundle.putInt(
                                            "tab_index",
                                            AppUtils2.identityState(info.status)
                                        )
                                        bundle.putInt("go_type", 1)
                                        intent.putExtras(bundle)
                                    }

                                    startActivity(intent)
                                }
                            }

                            // For these org types, tapping the order step is ignored.
                            7, 8, 81, 82, 83, 84 -> return@setVisitClickListener

                            else -> {

                                val intent = Intent(this, VisitOrderActivity::class.java)
                                val bundle = this.intent.extras
                                if (bundle != null) {
                                    bundle.putInt(
                                        "tab_index",
                                        AppUtils2.identityState(info.status)
                                    )
                                    bundle.putInt("go_type", 1)
                                    intent.putExtras(bundle)
                                }

                                startActivity(intent)
                            }
                        }

                    }


                    3 -> {


                        val intent = Intent(this,
                            StoreInfoTakePictureCpActivity::class.java)
                        val bundle = Bundle()

                        bundle.putInt("step_visit_id", visitStatePair.first)
                        bundle.putInt("step_visit_office_id", visitStatePair.second)

                        // requestType 0 marks the screen as not opened from the record list and
                        // adds the situation flag. Any other request type only sets the record
                        // flag to true.
                        if (requestType == 0) {
                            bundle.putBoolean(
                                "_key_visit_record",
                                false
                            )
                            bundle.putBoolean("_visit_situation", true)
                        } else {

                            bundle.putBoolean(
                                "_key_visit_record",
                                true
                            )

                        }

                        // sid is always passed, even when it is 0. The coordinates are added only
                        // if they arrived in this screen's intent.
                        bundle.putInt("_key_sid", sid)
                        if (lng != null) {
                            bundle.putString("_lng", lng)
                        }

                        if (lat != null) {
                            bundle.putString("_lat", lat)
                        }


                        intent.putExtras(bundle)

                        startActivity(intent)

                    }

                    //签退
                    4 -> {


                        // Sign-out gets the same three extras as sign-in.
                        val intent = Intent(this, VisitSignExitActivity::class.java)
                        val bundle = Bundle()

                        bundle.putInt("step_visit_id", visitStatePair.first)
                        bundle.putInt("step_visit_office_id", visitStatePair.second)
                        bundle.putBoolean("_key_visit_record", true)

                        intent.putExtras(bundle)


                        startActivity(intent)

                    }

                    5 -> {
                        // Only the visit id is passed here, not the office id, together with sid,
                        // form type 6 and a completed flag.
                        val intent = Intent(this, FeeReceiptActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("step_visit_id", visitStatePair.first)
                        bundle.putInt("_key_sid", sid)
                        bundle.putInt("_form_type", 6)
                        bundle.putBoolean("_key_complete", true)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    //拍照核实
                    6 -> {
                        val intent = Intent(this, TakePhotoAssetActivity::class.java)
                        val bundle = Bundle()

                        bundle.putInt("step_visit_id", visitStatePair.first)
                        bundle.putInt("step_visit_office_id", visitStatePair.second)

                        // Same requestType rule as step 3, with the asset flag in place of the
                        // situation flag.
                        if (requestType == 0) {
                            bundle.putBoolean(
                                "_key_visit_record",
                                false
                            )
                            bundle.putBoolean("_visit_asset", true)
                        } else {

                            bundle.putBoolean(
                                "_key_visit_record",
                                true
                            )

                        }
                        bundle.putInt("_key_sid", sid)
                        bundle.putInt("_form_type", 6)
                        bundle.putBoolean("_key_complete", true)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    //失访
                    7 -> {


                        // Lost-visit gets the same three extras as sign-in and sign-out.
                        val intent = Intent(this, LostVisitActivity::class.java)
                        val bundle = Bundle()

                        bundle.putInt("step_visit_id", visitStatePair.first)
                        bundle.putInt("step_visit_office_id", visitStatePair.second)
                        bundle.putBoolean("_key_visit_record", true)

                        intent.putExtras(bundle)

                        startActivity(intent)

                    }

                    else -> {

                    }

                }

            }

        }


        // Runs for every posted result, paged or single-visit. The loading dialog is dismissed
        // before the list is checked.
        viewModel.getVisitRecordEvent().observe(this) {
            val b = loading
            b?.dismissWithDelay()
            val list = it?.data?.list
            // A null response, null data or null list ends the refresh and marks load-more
            // finished, so no more pages are requested. Rows already shown are kept.
            if (list == null) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }



            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // page still holds the value loadPage set, so 1 means a fresh load or refresh and the
            // rows are replaced. Any other page appends.
            if (page == 1) {
                adapter.setList(list)
            } else {
                adapter.addData(list)
            }

            // Fewer than 10 rows is treated as the last page. Example: 10 rows with next 2 mark
            // load-more complete and set page to 2, which the next scroll requests.
            if (list.size < 10) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }

            // Runs only when data is non-null, which is already guaranteed here, since a null list
            // returned above.
            it?.data?.let { e -> page = e.next }

        }
    }

    private fun loadPage(next: Int) {

        // When offline, page is left unchanged and no request is made.
        val netOk = NetworkUtils2.isNetworkConnected()

        if (!netOk) {


            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            // Marks the current load-more as failed and puts the no-network view with a retry
            // button in the empty slot.
            adapter.loadMoreModule.loadMoreFail()


            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.check_network)
            return
        }


        // The loading layout becomes the empty view, and page is set before the request. Both must
        // happen before the observer runs, because it compares page with 1.
        adapter.setEmptyView(R.layout.loading)
        page = next



        loading?.showWithDelay()
        when (orgType) {

            // For these org types the call depends only on requestType. agentTypeFlag leads to the
            // same calls either way.
            1, 2, 3 -> {
                if (agentTypeFlag != 1) {
                    if (requestType == 1) {
                        viewModel.loadVisitRecordPage(sid, next, null)
                    } else {

                        viewModel.loadVisitRecord2(stepVisitId)

                    }

                } else {

                    if (requestType == 1) {
                        viewModel.loadVisitRecordPage(sid, next, null)
                    } else {
                        viewModel.loadVisitRecord2(stepVisitId)
                    }
                }

            }

            4,
            7,
            8,
            81,
            82,
            83,
            84  -> {

                // Only org types 4, 7, 8 and 81 to 84 pass 0 as the third argument. All other org
                // types pass null.
                if (requestType == 1) {
                    viewModel.loadVisitRecordPage(sid, next, 0)
                } else {

                    viewModel.loadVisitRecord2(stepVisitId)

                }
            }
            80 -> {
                if (requestType == 1) {
                    viewModel.loadVisitRecordPage(sid, next, null)
                } else {

                    viewModel.loadVisitRecord2(stepVisitId)

                }

            }

            else -> {


                if (requestType == 1) {
                    viewModel.loadVisitRecordPage(sid, next, null)
                } else {
                    viewModel.loadVisitRecord2(stepVisitId)
                }
            }
        }

    }


    fun createEmptyView(): View {


        // Inflated against the RecyclerView without attaching, so it gets matching layout params.
        // The adapter then holds it as its empty view.
        val emptyView =
            layoutInflater.inflate(R.layout.item_no_network, findViewById<RecyclerView>(R.id.RV_V_List_view), false)
                .apply {
                    findViewById<Button>(R.id.query_network_btn)
                        .bindRxClick {
                            // Retry always starts again from page 1, through the same network
                            // check.
                            loadPage(1)
                        }
                }

        return emptyView

    }

    fun updateTitle(vId: Int? = null) {


        // The title depends only on requestType: 0 gives the help-visit title and any other value
        // the custom-visit title.
        when (orgType) {
            80,
            81, 82, 83, 84 -> {

                if (requestType == 0) {
                    findViewById<HeaderBar>(R.id.header_bar).setTitle(
                        StringUtils.getString(
                            R.string.string_help_visit_record
                        )
                    )
                } else {
                    findViewById<HeaderBar>(R.id.header_bar).setTitle(
                        StringUtils.getString(
                            R.string.string_custom_visit_record
                        )
                    )
                }


            }
            // Org types 0 and 4 keep whatever title the layout defines.
            0, 4 -> {

            }
            else -> {
                if (requestType == 0) {
                    findViewById<HeaderBar>(R.id.header_bar).setTitle(
                        StringUtils.getString(
                            R.string.string_help_visit_record
                        )
                    )
                } else {
                    findViewById<HeaderBar>(R.id.header_bar).setTitle(
                        StringUtils.getString(
                            R.string.string_custom_visit_record
                        )
                    )
                }
            }

        }


    }


    /**
     * Binds one visit record per row and builds a fresh step adapter for that row on every bind.
     * Taps inside the nested list come back here and go to the listener set by the activity.
     */
    private class VisitRecordAdapter :
        BaseQuickAdapter<VisitRecordItem, BaseViewHolder>(R.layout.item_visit_record),
        LoadMoreModule {


        /**
         * While this is null, step taps are ignored.
         */
        private var clickListener: ((VisitDataInfo) -> Unit)? = null

        override fun convert(holder: BaseViewHolder, item: VisitRecordItem) {
            // A null date or name is shown as an empty string. The visit way label is hidden when
            // its name is blank.
            holder.setText(R.id.visitDateTv, item.visit_date ?: "")
                .setText(R.id.visitNameTv, item.name ?: "")
                .setText(R.id.visitWayTv, item.visitModeName)
                .setGone(R.id.visitWayTv, item.visitModeName.isBlank())

            // Status 3 shows a red return label. Its text depends on whether the record is in
            // visit mode 2.
            if (item.status == 3) {
                val frontwardIconDrawable = AppCompatResources.getDrawable(context, R.drawable.icon_return_reason)
                AppUtils2.setLeftDrawable(frontwardIconDrawable, holder, R.id.visitOnLineTv)
                holder.setGone(R.id.visitOnLineTv, false)


                holder.setText(
                    R.id.visitOnLineTv,
                    StringUtils.getString(
                        if (item.visitMode == 2) {
                            R.string.promotion_return
                        } else {
                            R.string.visit_return
                        }
                    )
                )
                    .setTextColorRes(R.id.visitOnLineTv, com.valtaza.network.R.color.color_e3001b)

            } else {
                // Otherwise the status line appears only when there is a duration or the mode is
                // 2. Example: mode 2 with status 2 and no duration shows the online-time text with
                // "0". Mode 2 with any other status shows in-progress.
                if (item.duration != null || item.visitMode == 2) {
                    holder.setGone(R.id.visitOnLineTv, false)

                    val frontwardIconDrawable = AppCompatResources.getDrawable(context, R.drawable.icon_visit_status)
                    AppUtils2.setLeftDrawable(frontwardIconDrawable, holder, R.id.visitOnLineTv)

                    val text = if(item.visitMode == 2 && item.status != 2) {
                        StringUtils.getString(R.string.in_progress)
                    }else StringUtils.getString(
                        R.string.visit_online_time,
                        (item.duration ?: 0).toString()
                    )

                    holder.setText(
                        R.id.visitOnLineTv, text)
                        .setTextColorRes(R.id.visitOnLineTv, R.color.text_title)


                } else {
                    holder.setGone(R.id.visitOnLineTv, true)
                }

            }



            // A null step list becomes an empty nested list, not an error.
            val visitStepAdapter = holder.getView<RecyclerView>(R.id.step_list_rv)
            val adapter = VisitStepAdapter(item.step_list.orEmpty(), item.visitMode)
            visitStepAdapter.adapter = adapter
            // data is cast to VisitStepListItem because the click callback hands over the adapter
            // as a base type.
            adapter.setOnItemClickListener { adapter, _, position ->
                val stepItem = adapter.data[position] as VisitStepListItem
                val cli = clickListener
                if (cli != null) {
                    // Step comes from the tapped step. Order id and order status default to 0 when
                    // the step has no order. The other fields come from the row's record.
                    cli(
                        VisitDataInfo(
                            item.visit_id,
                            item.co_visit_id,
                            stepItem.step,
                            stepItem.order?.oid ?: 0,
                            stepItem.order?.status ?: 0,
                            item.type,
                            item.visitMode,
                            item.exec_id
                        )
                    )
                }
            }
        }

        fun setVisitClickListener(block: (VisitDataInfo) -> Unit) {
            clickListener = block
        }
    }


    /**
     * Draws the step timeline of one record: connector lines, step name, time, order status and
     * session marker. The record's visitMode decides how steps are named and whether order info
     * applies.
     */
    private class VisitStepAdapter(list: List<VisitStepListItem>, val visitMode: Int) :
        BaseQuickAdapter<VisitStepListItem, BaseViewHolder>(R.layout.item_step_list),
        LoadMoreModule {

        /**
         * The list is set once at construction. The row adapter swaps in a new instance rather
         * than updating this one.
         */
        init {
            setList(list)
        }


        override fun convert(holder: BaseViewHolder, item: VisitStepListItem) {
            // The first step hides its top connector and the last hides its bottom connector. A
            // single-step list hides both.
            if (holder.adapterPosition == 0) {
                holder.setGone(R.id.topLine, true)
            } else {
                holder.setGone(R.id.topLine, false)
            }



            if (data.size - 1 == holder.adapterPosition) {
                holder.setGone(R.id.bottomLine, true)
            } else {
                holder.setGone(R.id.bottomLine, false)
            }


            // order info only applies to step 2 of visit modes 0 and 1
            val canVisitOrder = visitMode in 0..1 && item.step == 2




            // The step name is computed from the record's visit mode, not only from the step item.
            holder.setText(R.id.stepName, item.getStepName(visitMode))
                .setText(R.id.stepTimeTv, item.create_time ?: "")

            //表单的状态
            if (canVisitOrder) {
                //状态不为空则显示
                if (item.order?.status_name != null) {
                    holder.setGone(R.id.orderStatusTv, false)
                        .setText(
                            R.id.orderStatusTv,
                            "【${item.order?.status_name ?: ""}】"
                        )
                } else {
                    holder.setGone(R.id.orderStatusTv, true)
                }

            } else {
                holder.setGone(R.id.orderStatusTv, true)
            }


            //会话
            if (canVisitOrder) {
                // Read from PrefsCache on each bind, because this nested class has no access to
                // the activity's orgType field.
                val orgType = PrefsCache.getOrgTypeFlag()
                when (orgType) {
                    7, 8, 81, 82, 83, 84 -> {
                        // For these org types the session marker is hidden on order steps. Every
                        // other step, and every other org type, keeps it visible.
                        holder.setVisible(R.id.session, false)
                    }

                    else -> {
                        holder.setVisible(R.id.session, true)
                    }
                }

            } else {
                holder.setVisible(R.id.session, true)
            }
        }
    }

}
