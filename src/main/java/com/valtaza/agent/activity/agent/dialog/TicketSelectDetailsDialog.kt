/*
 * Shows a bottom-sheet filter dialog for ticket lists where the user picks a quick "last N days"
 * range or a custom start and end date, one SKU across all brands, and any number of people, then
 * hands the choices back as a list of TicketBase entries. Selections received in the
 * "voucher_data" argument are kept in selectedTickets. Each time filter data arrives from
 * AgentViewModel, the brand and people lists are refilled and those entries are re-applied to the
 * UI. Setup runs in onViewCreated and onResume then requests filter data, so loading follows the
 * view being built. On confirm, selectedTickets is cleared and rebuilt from the current UI state
 * before being passed to the listener set by setOnConfirmListener.
 */
package com.valtaza.agent.activity.agent.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.ShadowLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DialogSelectManType
import com.valtaza.agent.api.data.DialogTicketType
import com.valtaza.agent.api.data.DialogTimeAfter
import com.valtaza.agent.api.data.DialogTimeSalt
import com.valtaza.agent.api.data.TKFilterBrand
import com.valtaza.agent.api.data.TKFilterDUserBean
import com.valtaza.agent.api.data.TKFilterSkuBean
import com.valtaza.agent.api.data.TicketBase
import com.valtaza.agent.viewmodel.AgentViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import app.clipboard.DateUtils
import util.DateUtil
import app.clipboard.ToastHelper
import app.clipboard.onClickThrottled
import picker.DatePickerBuilder

/**
 * Keeps all filter state in fields and ignores savedInstanceState; the adapters' item isSelect
 * flags hold the SKU and people selection until confirm reads them.
 */
class TicketSelectDetailsDialog : DialogFragment() {

    /**
     * Chooses both the filter request in loadData and the labels in updateRoleLabels; it is
     * replaced by the "ticket_out_key" argument, which falls back to 1 when the key is absent.
     */
    private var ticketOutType: Int = 3

    private lateinit var viewModel: AgentViewModel

    private lateinit var brandAdapter: TicketBrandAdapter
    private lateinit var manAdapter: ManAdapter

    /**
     * Quick range in days: 0 for today, or 7, 15 or 30, or -1 when none is chosen. The chip
     * handlers set it, and applyTimeOption resets it to -1 when a chip is toggled off.
     */
    private var selectedTimeType = -1
    /**
     * The single SKU picked in the brand list. Confirm emits it only when sku_no is non-null and
     * brand is above 0, and clearSkuSelection sets those two fields to null and -1.
     */
    private val selectedSku = TKFilterSkuBean("", "")
    /**
     * Scratch list that collectSelectedUsers refills on each confirm.
     */
    private val selectedUsers = ArrayList<TKFilterDUserBean>()
    /**
     * Serves as both the incoming selection to restore and the outgoing result. restoreSelections
     * reads it whenever filter data arrives, and confirm clears and refills it.
     */
    private val selectedTickets = ArrayList<TicketBase>()

    /**
     * Ids of the four quick-range chips, used to clear them or to toggle one and deselect the
     * rest.
     */
    private val timeTypeViewIds = arrayListOf(
        R.id.tv_today,
        R.id.tv_seven_day,
        R.id.tv_fifteen_day,
        R.id.tv_thirty_day
    )
    private var startTimeSuffix = " 00:00:00"
    private var endTimeSuffix = " 23:59:59"
    /**
     * Parsed bounds of the custom range, used only to validate picker choices; the text views hold
     * the strings that confirm actually emits.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var onSelectionConfirmed: ((List<TicketBase>) -> Unit)? = null

    /**
     * Inflates against the window's content view only to get layout params (attachToRoot is
     * false), then styles the dialog window before returning the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_ticket_detial_layout,
            window?.findViewById<ViewGroup>(android.R.id.content), false
        )
        // 透明背景，底部弹出
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.bottom_in_bottom_out)
        }


        return view
    }

    /**
     * Requests filter data on every resume, so returning to the dialog fetches again and the
     * observer re-applies selectedTickets to the fresh lists.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view , savedInstanceState)
        // NewInstanceFactory scoped to this fragment gives the dialog its own AgentViewModel,
        // built with a no-arg constructor, rather than one shared with the host.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(AgentViewModel::class.java)
        brandAdapter = TicketBrandAdapter()
        manAdapter = ManAdapter()
        // Order matters here. The adapters must exist before setupLists attaches them and
        // observeFilters fills them, and readArguments needs the created view because
        // updateRoleLabels looks up views through view!!.
        readArguments()
        setupLists()
        observeFilters()
    }

    /**
     * The callback receives selectedTickets itself, the same list instance that a later confirm
     * clears and refills.
     */
    fun setOnConfirmListener(block: (List<TicketBase>) -> Unit) {
        onSelectionConfirmed = block
    }

    private fun readArguments() {
        arguments?.let { args ->
            val received = args.getParcelableArrayList<TicketBase>("voucher_data")
            LogUtils.e("====${received}")
            // A missing list leaves selectedTickets empty; otherwise the received items are
            // appended to it.
            if (received == null) {
                selectedTickets.clear()
            }else{
                selectedTickets.apply {
                    addAll(received)
                }
            }
            ticketOutType = args.getInt("ticket_out_key", 1)
            updateRoleLabels()
        }
    }

    /**
     * Attaches the brand list, then wires the people grid, date controls, SKU taps and buttons.
     * Each helper reaches views through view!!, so it can run only after onCreateView.
     */
    private fun setupLists() {
        view!!.findViewById<RecyclerView>(R.id.RV_ticket_item).apply {
            adapter = brandAdapter
        }

        setupManList()
        setupDateShortcuts()
        setupDatePickers()
        setupBrandListener()
        setupButtons()

    }

    private fun setupManList() {
        view!!.findViewById<RecyclerView>(R.id.RV_ticket_man_item).apply {
            adapter = manAdapter
            layoutManager = GridLayoutManager(requireContext(), 4)
        }
        // A tap toggles that person's isSelect flag. Several people can be selected at once, and
        // the whole grid is redrawn so the styling in ManAdapter updates.
        manAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as TKFilterDUserBean
            item.isSelect = !item.isSelect
            manAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Each chip records its day count before applyTimeOption runs, which sets it back to -1 if the
     * tap toggled the chip off. Custom dates stay filled until confirm, where building the quick
     * range clears them.
     */
    private fun setupDateShortcuts() {
        view!!.findViewById<TextView>(R.id.tv_today).onClickThrottled {
            selectedTimeType = 0
            applyTimeOption(view!!.findViewById<TextView>(R.id.tv_today))
        }
        view?.findViewById<TextView>(R.id.tv_seven_day)?.onClickThrottled {
            selectedTimeType = 7
            applyTimeOption(view!!.findViewById<TextView>(R.id.tv_seven_day))
        }
        view?.findViewById<TextView>(R.id.tv_fifteen_day)?.onClickThrottled {
            selectedTimeType = 15
            applyTimeOption(view!!.findViewById<TextView>(R.id.tv_fifteen_day))
        }
        view?.findViewById<TextView>(R.id.tv_thirty_day)?.onClickThrottled {
            selectedTimeType = 30
            applyTimeOption(view!!.findViewById<TextView>(R.id.tv_thirty_day))
        }
    }


    private fun setupDatePickers() {
        view?.findViewById<TextView>(R.id.tv_start_time)?.onClickThrottled {
                // Bounds from DateUtils.getDateRange limit the picker. It opens on the later bound
                // and shows only year, month and day wheels.
                val dateRange = DateUtils.getDateRange()

                 DatePickerBuilder(context, { date, _ ->
                    if (
                        ObjectUtils.isNotEmpty(endDate) &&
                        date.after(endDate)
                    ) {
                        ToastHelper.show("开始时间不能晚于结束时间")
                        return@DatePickerBuilder
                    }

                    // 校验：开始时间不能早于「结束时间 - 6个月」
                    if (ObjectUtils.isNotEmpty(endDate)) {
                        // Goes six months back from the end date using Calendar month arithmetic,
                        // which clamps the day. For example, an end date of August 31 gives
                        // February 28, or 29 in a leap year, as the earliest allowed start.
                        val cal = Calendar.getInstance().apply {
                            time = endDate
                            add(Calendar.MONTH, -6)
                        }
                        val earliest = cal.time
                        if (
                            ObjectUtils.isNotEmpty(endDate) &&
                            date.before(earliest)
                        ) {
                            ToastHelper.show("时间筛选最多筛选半年区间")
                            return@DatePickerBuilder
                        }
                    }

                     // Reached only when both checks pass or no end date exists yet; the formatted
                     // text is what confirm later reads.
                     startDate = date
                     val dateString = DateUtils.formatDate(date)
                     view!!.findViewById<TextView>(R.id.tv_start_time).text =  dateString.toString()

                }).setType(booleanArrayOf(true, true, true, false, false, false))
                    .setCancelColor(com.valtaza.network.R.color.black)
                    .setSubmitColor(R.color.color_ffffff)
                    .setTextSize(18)
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("开始时间")
                    .setCyclic(true)
                    .setOutsideCancelable(false)
                    .setDate(dateRange.second)
                    .setRangeDate(dateRange.first, dateRange.second)
                    .setCyclic(true)
                    .setLabels("年", "月", "日", "时", "分", "秒")  // 单位文字
                    .setCenterLabel(true)
                    .build()
                    .show()

        }
        view?.findViewById<TextView>(R.id.tv_end_time)?.onClickThrottled {
            // The end date cannot be picked before a start date exists, so the six-month check
            // below has a base.
            if(ObjectUtils.isEmpty(startDate)) {
                ToastHelper.show("请选择开始时间")
                return@onClickThrottled
            }

            val dateRange = DateUtils.getDateRange()
                DatePickerBuilder(context, { date, _ ->
                    if (
                        ObjectUtils.isNotEmpty(startDate) &&
                        date.before(startDate)
                    ) {
                        ToastHelper.show("结束时间不能早于开始时间")
                        return@DatePickerBuilder
                    }

                    // 校验：结束时间不能晚于「开始时间 + 6个月」
                    if (ObjectUtils.isNotEmpty(startDate)) {
                        // Mirrors the start check: the end may be at most six calendar months
                        // after the start, with the same day clamping.
                        val cal = Calendar.getInstance().apply {
                            time = startDate
                            add(Calendar.MONTH, 6)
                        }
                        val latest = cal.time
                        if (
                            ObjectUtils.isNotEmpty(latest) &&
                            date.after(latest)
                        ) {
                            ToastHelper.show("时间筛选最多筛选半年区间")
                            return@DatePickerBuilder
                        }
                    }

                    endDate = date
                    val dateString = DateUtils.formatDate(date)
                    view!!.findViewById<TextView>(R.id.tv_end_time).text =  dateString.toString()

                    // Finishing a custom range deselects any quick-range chip, so the two modes do
                    // not both show as active.
                    clearTimeSelection()

                }).setType(booleanArrayOf(true, true, true, false, false, false))
                    .setCancelColor(com.valtaza.network.R.color.black)
                    .setSubmitColor(R.color.color_ffffff)
                    .setTextSize(18)
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("结束时间")
                    .setCyclic(true)
                    .setOutsideCancelable(false)
                    .setDate(dateRange.second)
                    .setRangeDate(dateRange.first, dateRange.second)
                    .setLabels("年", "月", "日", "时", "分", "秒")  // 单位文字
                    .setCenterLabel(true)
                    .build()
                    .show()
        }
    }

    private fun setupBrandListener() {
        brandAdapter.setOnSkuClickListener(object : TicketBrandAdapter.OnSkuClickListener {
            override fun onSkuClick(
                secondPosition: Int,
                item: TKFilterBrand,
                sktNo: String
            ) {
                // Enforces one SKU across every brand. In the tapped brand, only the SKU whose
                // sku_no equals the tapped one is selected, and every SKU of the other brands is
                // cleared; selectedSku copies the chosen SKU and its brand. Tapping the selected
                // SKU again keeps it selected instead of toggling it off.
                brandAdapter.data.forEach { brand ->

                    if (brand.brand == item.brand) {
                        brand.sku?.forEach {
                            it.isSelect = it.sku_no == sktNo
                            if (it.isSelect) {
                                selectedSku.sku_no = it.sku_no
                                selectedSku.sku_name = it.sku_name
                                selectedSku.brand = item.brand
                                selectedSku.brand_name = item.name

                            }
                        }
                    }else{
                        brand.sku?.forEach {
                            it.isSelect = false

                        }
                    }
                }

                // Rebinds every brand row, and each rebind builds a new SkuAdapter that reads the
                // updated flags.
                brandAdapter.notifyDataSetChanged()
            }
       })
    }

    private fun setupButtons() {

        // Reset clears the custom dates, quick range, SKU and people in the UI, but leaves
        // selectedTickets as it is until confirm.
        view?.findViewById<ShadowLayout>(R.id.ButtonReset)?.onClickThrottled {
            clearDateInputs()
            clearTimeSelection()
            clearSkuSelection()
            clearManSelection()
        }

        view?.findViewById<ImageView>(R.id.ivClose)?.onClickThrottled {
            dismiss()
        }

        view?.findViewById<ShadowLayout>(R.id.ButtonConfirm)?.onClickThrottled {
                // “近X天”模式，-1 表示未选择
                selectedTickets.clear()    // 清空
                // A quick range produces a DialogTimeAfter that carries its day count, a label and
                // the computed start and end strings.
                if(selectedTimeType != -1) {
                    val timeItem = DialogTimeAfter().apply {
                        selectTimeType = selectedTimeType
                    }
                    when (selectedTimeType) {
                        -1 -> {
                            timeItem.tempStr = ""
                        }
                        0 -> {
                            // getDateRange also empties both custom date fields. So when a quick
                            // range is chosen, the custom-date block below finds empty text and
                            // adds nothing.
                            val range = getDateRange(0, "yyyy-MM-dd")
                            timeItem.startTime = range.first
                            timeItem.endTime = range.second
                            timeItem.tempStr = "今天"
                        }
                        else -> {
                            // For 7 the offset is -(7-1) = -6, and for 30 it is -29; the end
                            // string is today's date in the same format.
                            val range = getDateRange(
                                -(selectedTimeType - 1),
                                "yyyy-MM-dd"
                            )
                            timeItem.startTime = range.first
                            timeItem.endTime = range.second
                            timeItem.tempStr = "近${selectedTimeType}天"
                        }
                    }
                    selectedTickets.add(timeItem)
                }



                // “自定义日期”模式：用户手动选择的开始、结束日期
                val startTime = view!!.findViewById<TextView>(R.id.tv_start_time).text.toString()
                val endTime   = view!!.findViewById<TextView>(R.id.tv_end_time).text.toString()
                // Custom dates are emitted only when both fields have text, and the label joins
                // them with a hyphen.
                if (startTime.isNotEmpty() && endTime.isNotEmpty()) {
                    val customTime = DialogTimeSalt().apply {
                        this.startTime = startTime
                        this.endTime   = endTime
                        this.tempStr   = "$startTime-$endTime"
                    }
                    selectedTickets.add(customTime)
                }

                //赋值 商品

                if (selectedSku.sku_no != null && selectedSku.brand > 0) {
                    // Carries the SKU and its brand. When the SKU number is null or empty, the
                    // label falls back to the brand name.
                    val ticketType = DialogTicketType().apply {
                        sku_no = selectedSku.sku_no
                        tempStr = selectedSku.sku_name?: ""
                        brand = selectedSku.brand
                        brand_name = selectedSku.brand_name

                        if (sku_no.isNullOrEmpty()){
                            tempStr = selectedSku.brand_name?: ""
                        }
                    }
                    selectedTickets.add(ticketType)

                }
                //赋值配送员
                collectSelectedUsers()

                // Each selected person becomes a separate DialogSelectManType with id and name, so
                // several people yield several entries.
                if (selectedUsers.isNotEmpty()){
                    selectedUsers.forEach {
                        val d_user = DialogSelectManType().apply {
                            id = it.id
                            tempStr = it.name?: ""
                        }
                        selectedTickets.add(d_user)
                    }

                }

            // Entries in the result follow this order: quick range, custom range, SKU, then
            // people.
            onSelectionConfirmed?.invoke(selectedTickets)
            dismiss()
        }
    }

    /**
     * The observer uses the fragment itself as lifecycle owner. Each non-empty response with data
     * replaces both lists and then re-applies selectedTickets, so restoring runs after every load.
     */
    private fun observeFilters() {
        viewModel.tkFilter.observe(this) { response ->
            if (ObjectUtils.isEmpty(response)) return@observe

            response?.data?.let{
                brandAdapter.setList(it.brand)
                manAdapter.setList(it.d_users)

                restoreSelections()
            }
        }
    }

    /**
     * Types 3 and 5 load per-user filter data with argument 1. Every other type, including the
     * argument default of 1, uses the general filter request.
     */
    private fun loadData() {

        when (ticketOutType) {
            3,5 ->{
                viewModel.fetchUserTkFilter(1)
            }
            else -> {
                viewModel.fetchTkFilter()
            }
        }


    }

    /**
     * Formats today's date as the end. For a non-zero offset it asks DateUtil.beforeAfterDate for
     * the start, and a zero offset makes both strings today. Clearing the custom date inputs is a
     * side effect that makes a quick range replace any custom range on confirm.
     */
    private fun getDateRange(beforeTime: Int, format: String): Pair<String, String> {
        val sdf = SimpleDateFormat(format)
        val endTime = sdf.format(Date())
        val startTime =
            if (beforeTime == 0) sdf.format(Date()) else DateUtil.beforeAfterDate(beforeTime, format)
        clearDateInputs()
        return Pair(startTime, endTime)
    }

    /**
     * Toggles the tapped chip and deselects the other three. For example, tapping 7 while it is
     * unselected selects it and keeps selectedTimeType at 7; tapping it again unselects it and
     * sets -1. Because it toggles, a caller that wants a chip on must make sure it starts
     * unselected.
     */
    private fun applyTimeOption(selectView: View) {
        timeTypeViewIds.forEach { id ->
            if (selectView.id == id) {
                selectView.isSelected = !selectView.isSelected
                if (!selectView.isSelected) selectedTimeType = -1
            } else {
                view?.findViewById<TextView>(id)?.isSelected = false
            }
        }
    }

    /**
     * Clears both the displayed strings and the parsed dates, so the pickers' range checks stop
     * applying.
     */
    private fun clearDateInputs() {
        view!!.findViewById<TextView>(R.id.tv_start_time).text = ""
        view!!.findViewById<TextView>(R.id.tv_end_time).text = ""
        startDate = null
        endDate = null
    }

    private fun clearTimeSelection() {
        selectedTimeType = -1
        timeTypeViewIds.forEach { id ->
            view?.findViewById<TextView>(id)?.isSelected = false
        }
    }

    /**
     * selectedSku is reset inside the per-SKU loop, so it changes only when at least one loaded
     * brand has SKUs. brand_name is not touched, and confirm skips the SKU once brand is -1.
     */
    private fun clearSkuSelection() {
        brandAdapter.data.forEach { brand ->
            brand.sku?.forEach {
                it.isSelect = false
                selectedSku.sku_no = null
                selectedSku.sku_name = ""
                selectedSku.brand = -1
            }
        }
        brandAdapter.notifyDataSetChanged()
    }

    /**
     * Deselects everyone; selectedUsers itself is rebuilt only on confirm.
     */
    private fun clearManSelection() {
        manAdapter.data.forEach {
            it.isSelect = false
        }
        manAdapter.notifyDataSetChanged()
    }

    /**
     * Type 3 shows the date row, labels the people section for delivery staff and shows the extra
     * filters. Type 4 hides the extra filters. Type 5 labels the section for verification staff
     * and shows the extra filters. Other values leave the layout as inflated.
     */
    private fun updateRoleLabels() {
        when (ticketOutType) {
            3 -> {
                view!!.findViewById<LinearLayoutCompat>(R.id.LL_select_date).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_select_man_type).text = "配送员"
                view!!.findViewById<Group>(R.id.group_more_select).visibility = View.VISIBLE

            }
            4 -> view!!.findViewById<Group>(R.id.group_more_select).visibility = View.GONE
            5 -> {
                view!!.findViewById<TextView>(R.id.tv_select_man_type).text = "核销人员"
                view!!.findViewById<Group>(R.id.group_more_select).visibility = View.VISIBLE
            }
        }
    }

    private fun restoreSelections() {

        // Dispatches on each entry's type number and casts to the matching class: 1 is a quick
        // range, 2 a custom range, 3 a SKU and 4 people. Other numbers are ignored, and the cast
        // throws if an entry's class does not match its type.
        selectedTickets.forEach {
            when (it.type) {
                1 -> {
                    // Clearing first makes the chip unselected, so the toggle in applyTimeOption
                    // turns it on.
                    val timeType = it as DialogTimeAfter
                    clearTimeSelection()
                    selectedTimeType = timeType.selectTimeType
                    when (timeType.selectTimeType) {
                        0 -> applyTimeOption(view!!.findViewById<TextView>(R.id.tv_today))
                        7 -> applyTimeOption(view!!.findViewById<TextView>(R.id.tv_seven_day))
                        15 -> applyTimeOption(view!!.findViewById<TextView>(R.id.tv_fifteen_day))
                        30 -> applyTimeOption(view!!.findViewById<TextView>(R.id.tv_thirty_day))
                    }
                }
                2 -> {
                    // Restores both the parsed dates, used by later range checks, and the
                    // displayed strings that confirm reads.
                    val timeType = it as DialogTimeSalt
                    timeType.startTime?.let {

                        if (it.isNotEmpty()) {
                            //赋值
                            startDate = DateUtils.stringToDate(timeType.startTime)
                        }
                    }

                    timeType.endTime?.let {
                        if (it.isNotEmpty()) {
                            //赋值
                            endDate =  DateUtils.stringToDate(timeType.endTime)
                        }
                    }

                    view!!.findViewById<TextView>(R.id.tv_start_time).text = timeType.startTime ?: ""
                    view!!.findViewById<TextView>(R.id.tv_end_time).text = timeType.endTime ?: ""
                }
                3 -> {
                    val skuType = it as DialogTicketType
                    applySkuSelection(skuType.brand, skuType.sku_no ?: "", skuType.brand_name ?: "")
                }
                // People are matched through dIDList against the loaded list; when that list is
                // null, no one is selected.
                4 -> {
                    (it as DialogSelectManType).dIDList?.let {
                        selectUsers(it)
                    }

                }
            }
        }

    }

    /**
     * Applies the same single-selection rule as a SKU tap, driven by the stored brand and SKU
     * number instead of a click.
     */
    private fun applySkuSelection(brand: Int, skuNo: String, brandName: String) {
        brandAdapter.data.forEach {
            if (it.brand == brand ) {
                it.sku?.forEach { m ->
                    m.isSelect = m.sku_no == skuNo
                    if (m.isSelect){
                        selectedSku.sku_no = m.sku_no
                        selectedSku.sku_name = m.sku_name
                        selectedSku.brand = brand
                        selectedSku.brand_name = brandName
                    }
                }
            } else {
                it.sku?.forEach { it.isSelect = false }
            }
        }
        brandAdapter.notifyDataSetChanged()
    }

    private fun selectUsers(ids: List<TKFilterDUserBean>) {
        manAdapter.data.forEach {
            // Matching uses contains, so it depends on how TKFilterDUserBean defines equality.
            if (ids.contains(it)) it.isSelect = true
        }
    }

    /**
     * Reads the adapter flags rather than tracking taps, so the result reflects restores, taps and
     * resets alike.
     */
    private fun collectSelectedUsers() {
        selectedUsers.clear()
        manAdapter.data.forEach {
            if (it.isSelect) {
                selectedUsers.add(it)
            }
        }
    }

    /**
     * Each brand row hosts its own grid of SKUs. SKU taps are forwarded to one listener together
     * with the brand, so the dialog can apply the selection across all brands.
     */
    class TicketBrandAdapter : BaseQuickAdapter<TKFilterBrand, BaseViewHolder>(R.layout.item_ticket_brand2) {
        // 点击回调
        interface OnSkuClickListener {
            fun onSkuClick(firstPosition: Int, brand: TKFilterBrand, sktNo:String)
        }
        private var clickListener: OnSkuClickListener? = null


        override fun convert(holder: BaseViewHolder, item: TKFilterBrand) {

            holder.setText(R.id.tvBrandName, item.name ?: "")

            // 获取二级 RecyclerView
            val subRv = holder.getViewOrNull<RecyclerView>(R.id.RVSkuRecyclerView)
            // A new SkuAdapter and four-column grid are created on every bind, so rebinding after
            // a flag change shows the new selection; a row without the nested list is skipped.
            subRv?.let { rv ->
                // 初始化二级适配器
                SkuAdapter().also {
                    rv.adapter = it
                    rv.layoutManager = GridLayoutManager(context,4)
                    // 设置数据
                    it.setList(item.sku)

                    // 设置点击事件
                    it.setOnItemClickListener { adapter, _, position ->
                        clickListener?.onSkuClick(position, item,
                           (adapter.data[position] as TKFilterSkuBean).sku_no?: "")

                    }
                }

            }

        }

        fun setOnSkuClickListener(listener: OnSkuClickListener) {
            clickListener = listener
        }

    }

    /**
     * Shares the item layout with ManAdapter and swaps the background drawable and text color of
     * each SKU according to its isSelect flag.
     */
    class SkuAdapter : BaseQuickAdapter<TKFilterSkuBean, BaseViewHolder>(R.layout.item_ticket_man) {
        override fun convert(holder: BaseViewHolder, item: TKFilterSkuBean) {
            holder.setText(R.id.tvItemKey, item.sku_name ?: "")
            if (item.isSelect){
                holder.setBackgroundResource(
                    R.id.tvItemKey,
                    R.drawable.shap_r6_solid_ffebeb_stroke_1_solid_f4c7c7_)
                    .setTextColor(R.id.tvItemKey, ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            }else{
                holder.setBackgroundResource(
                    R.id.tvItemKey,
                    R.drawable.shap_r2_solid_f7f8fa)
                    .setTextColor(R.id.tvItemKey, ColorUtils.getColor(R.color.color_333333))
            }

        }
    }

    /**
     * Applies the same styling as SkuAdapter, based on each person's isSelect flag that the dialog
     * toggles and restores.
     */
    class ManAdapter : BaseQuickAdapter<TKFilterDUserBean, BaseViewHolder>(R.layout.item_ticket_man) {
        override fun convert(holder: BaseViewHolder, item: TKFilterDUserBean) {
            holder.setText(R.id.tvItemKey, item.name ?: "")
            if (item.isSelect){
                holder.setBackgroundResource(
                    R.id.tvItemKey,
                    R.drawable.shap_r6_solid_ffebeb_stroke_1_solid_f4c7c7_)
                    .setTextColor(R.id.tvItemKey, ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            }else{
                holder.setBackgroundResource(
                    R.id.tvItemKey,
                    R.drawable.shap_r2_solid_f7f8fa)
                    .setTextColor(R.id.tvItemKey, ColorUtils.getColor(R.color.color_333333))
            }

        }
    }

    companion object
}
