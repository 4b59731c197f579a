/*
 * Shows, for one package id and user, a list of purchase packages and how far each is toward
 * completion. Arguments give the package id, user id and formType. initView builds the multi-type
 * adapter and asks the activity-scoped view model to load, with a progress dialog shown.
 * observeData receives the result, closes the dialog and either shows an empty view or fills the
 * adapter with a header row followed by the packages. Clicks inside a package row open a purchase
 * dialog or rebind the row after writing a new type value to it, and each click is reported
 * through postBuriedClickEvent.
 */
package com.valtaza.agent.activity.officeDirector.fragments

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.activity.PackageCompletionStatusViewModel
import com.valtaza.agent.activity.officeDirector.dialog.PurchaseDialog
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.modules.Purchase
import com.valtaza.agent.modules.PurchaseHead
import com.valtaza.agent.utils.PrefsCache as AgentPrefs
import com.valtaza.agent.view.RowLayout
import com.valtaza.agent.viewmodel.PurchasePackageFragmentViewModel
import image.ImageLoader
import app.util.AppUtils

/**
 * Fragment lifecycle hooks run readArguments before initView, so proId, userId and formType are
 * already set when initView starts the first load.
 */
class PurchasePackageStatusFragmentBak : AbBaseFragment<PurchasePackageFragmentViewModel>() {

    /**
     * Scoped to the hosting activity rather than this fragment, so the instance and its events are
     * shared with the activity and any sibling fragment using the same class. requireActivity
     * makes it usable only while attached; NONE skips locking, so it should only be touched from
     * the main thread.
     */
    private val viewModel: PackageCompletionStatusViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
            .get(PackageCompletionStatusViewModel::class.java)
    }

    /**
     * Null until initView runs; showEmptyView and the observer use it null-safely so they do
     * nothing before then.
     */
    var adapter: BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>? = null

    /**
     * Package id sent with every load request; stays 0 when no argument is given.
     */
    var proId = 0
    /**
     * User id sent with every load; readArguments replaces any value of 0 or less with the
     * logged-in user's id.
     */
    var userId = 0
    /**
     * Also picks which quantity fields each row shows and which distribution count each detail
     * line uses.
     */
    var formType = 2 //使用的是哪种类型 1=获取自己的数据， 2=获取代理的数据

    override fun getLayoutId(): Int {
        return R.layout.purchase_package_pre_fragment_layout
    }

    override fun readArguments() {
        super.readArguments()
        // When there are no arguments this block is skipped entirely, so the login-user fallback
        // does not run and userId stays 0.
        arguments?.apply {
            proId = getInt("_pro_id", 0);
            userId = getInt("_uid", 0)
            formType = getInt("_form_type", 2)
            // Example: "_uid" missing or passed as -1 gives 0 or -1 here, so the logged-in user's
            // id is used, or 0 when no login data is cached.
            if (userId<=0) {
                userId = AgentPrefs.getLoginBean()?.user_info?.id ?: 0
            }
        }
    }

    override fun initView() {
        super.initView()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // One adapter serves three row kinds: view type 0 is the header, and types 1 and 2 are
        // package rows with different layouts. Only type 2 has the distribution detail container.
        adapter = object : BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>() {

            init {
                addItemType(0, R.layout.purchase_package_pre_head_item_layout)
                addItemType(1, R.layout.purchase_package_pre_purchase_item_layout)
                addItemType(2, R.layout.purchase_package_pre_purchase_item_layout1)
            }

            // Binds one row. Views are recycled, so every view added in code here is removed again
            // before new ones are added; otherwise a reused row would keep the previous package's
            // children.
            override fun convert(holder: BaseViewHolder, item: Purchase) {
                if (item.itemType == 0) {
                    // The header row only fills its four column titles and returns early, so none
                    // of the package binding below runs for it.
                    val head = item as PurchaseHead
                    holder.setText(R.id.type1, head.row_1_des)
                        .setText(R.id.type2, head.row_2_des)
                        .setText(R.id.type3, head.row_3_des)
                        .setText(R.id.type4, head.row_4_des)
                    return
                }
                val pro = item as PurUserPro
                // Hides the divider only on the last row in the list; equal items found earlier by
                // indexOf would make that check miss their real position.
                holder.setVisible(R.id.divide_line, data.indexOf(pro) != data.size-1)
                holder.setText(R.id.pkg_title, pro.pur_name)
                    .setText(R.id.pkg_time, StringUtils.getString(R.string.purchase_time, pro.pur_award_num))

                // formType 2 shows the package's own purchase, signed and completed counts;
                // formType 1 shows the user_ counterparts. For any other formType these three
                // views are not written here.
                if (formType == 2) {
                    SpanUtils.with(holder.getView<TextView>(R.id.team_allot_num))
                        .append(StringUtils.getString(R.string.purchase_quantity))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                        .setFontSize(10, true)
                        .append(StringUtils.getString(R.string.purchase_quantity_num,
                            AppUtils.formatNumber(pro.pur_num.toString())))
                        .setBold()
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                        .setFontSize(10, true)
                        .create()

                    SpanUtils.with(holder.getView<TextView>(R.id.allotted_num))
                        .append(StringUtils.getString(R.string.issued_quantity))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                        .setFontSize(10, true)
                        .append(StringUtils.getString(R.string.purchase_quantity_num, AppUtils.formatNumber(pro.pur_signed_num.toString())))
                        .setBold()
                        .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                        .setFontSize(10, true)
                        .create()

                    SpanUtils.with(holder.getView<TextView>(R.id.finished_num))
                        .append(StringUtils.getString(R.string.completed))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                        .setFontSize(10, true)
                        .append(StringUtils.getString(R.string.purchase_quantity_num,
                            AppUtils.formatNumber(pro.pur_completed_num.toString())))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_ff8800))
                        .setFontSize(10, true)
                        .create()
                } else if (formType == 1) {
                    SpanUtils.with(holder.getView<TextView>(R.id.team_allot_num))
                        .append(StringUtils.getString(R.string.purchase_quantity))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                        .setFontSize(10, true)
                        .append(StringUtils.getString(R.string.purchase_quantity_num,
                            AppUtils.formatNumber(pro.user_pur_num.toString())))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                        .setFontSize(10, true)
                        .create()

                    SpanUtils.with(holder.getView<TextView>(R.id.allotted_num))
                        .append(StringUtils.getString(R.string.issued_quantity))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                        .setFontSize(10, true)
                        .append(StringUtils.getString(R.string.purchase_quantity_num,
                            AppUtils.formatNumber(pro.user_pur_allotted_num.toString())))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                        .setFontSize(10, true)
                        .create()

                    SpanUtils.with(holder.getView<TextView>(R.id.finished_num))
                        .append(StringUtils.getString(R.string.completed))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                        .setFontSize(10, true)
                        .append(StringUtils.getString(R.string.purchase_quantity_num,
                            AppUtils.formatNumber(pro.user_pur_completed_num.toString())))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_ff8800))
                        .setFontSize(10, true)
                        .create()
                }

                val commodityLayout = holder.getView<LinearLayoutCompat>(R.id.commodity_layout)
                // Removing only when children exist is the same as always clearing; the check just
                // skips an empty call.
                if (commodityLayout.childCount > 0) {
                    commodityLayout.removeAllViews()
                }

                // t_type 1 builds one icon strip of all goods, a centered needed-total line and
                // one detail line per goods with num above 0. t_type 2 builds one icon-and-count
                // row per goods. Any other t_type leaves the commodity area empty. Example: three
                // goods with nums 2, 0 and 1 give four children under t_type 1 (strip, total, two
                // details) and three under t_type 2.
                when (pro.t_type) {
                    1 -> {
                        val arr = pro.goods_list
                        // A null goods_list adds nothing at all, not even the needed-total line.
                        arr?.apply {
                            val v = LinearLayoutCompat(commodityLayout.context).apply {
                                layoutParams =
                                    LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT)
                                // Bottom gravity lines the narrow icons up along the strip's lower
                                // edge.
                                gravity = Gravity.BOTTOM
                            }
                            commodityLayout.addView(v)
                            // 填充商品图片
                            for (it in arr) {
                                val image = AppCompatImageView(commodityLayout.context).apply {
                                    layoutParams = ViewGroup.LayoutParams(SizeUtils.dp2px(13f),
                                        SizeUtils.dp2px(28f))
                                }
                                v.addView(image)
                                ImageLoader.loadImage(commodityLayout.context, it.s_icon, image)
                            }

                            // 实际需要打货数量
                            val textView = AppCompatTextView(commodityLayout.context).apply {
                                layoutParams =
                                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT)
                                gravity = Gravity.CENTER
                            }
                            commodityLayout.addView(textView)
                            SpanUtils.with(textView)
                                .append(StringUtils.getString(R.string.actual_purchase_number))
                                .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                                .setFontSize(10, true)
                                .append(StringUtils.getString(R.string.purchase_quantity_num_no_colon,
                                    pro.need_num))
                                .setFontSize(10, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.color_f29142))
                                .create()

                            // Goods with num 0 or below still appear in the icon strip above but
                            // get no detail line.
                            pro.goods_list?.forEach { goods ->
                                if (goods.num > 0) {
                                    val innerView = LinearLayoutCompat(commodityLayout.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        gravity = Gravity.BOTTOM
                                    }

                                    val name = AppCompatTextView(innerView.context).apply {
                                        layoutParams =
                                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        text = StringUtils.getString(R.string.goods)
                                        setTextColor(ColorUtils.getColor(R.color.color_666666))
                                        textSize = 10f
                                    }
                                    innerView.addView(name)

                                    val image = AppCompatImageView(innerView.context).apply {
                                        layoutParams =
                                            ViewGroup.LayoutParams(SizeUtils.dp2px(15f), SizeUtils.dp2px(28f))
                                    }
                                    innerView.addView(image)
                                    // The image is loaded with the commodity layout's context,
                                    // which is the same context innerView was created from.
                                    ImageLoader.loadImage(commodityLayout.context, goods.s_icon, image)

                                    val number = AppCompatTextView(innerView.context).apply {
                                        layoutParams =
                                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    }
                                    innerView.addView(number)

                                    SpanUtils.with(number)
                                        .append(StringUtils.getString(R.string.number))
                                        .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                                        .setFontSize(10, true)
                                        .append(StringUtils.getString(R.string.purchase_quantity_num_no_colon, goods.num))
                                        .setFontSize(10, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.color_f29142))
                                        .create()

                                    // innerView is attached only after its three children are
                                    // added, so each detail line reads as label, icon, quantity
                                    // from left to right.
                                    commodityLayout.addView(innerView)
                                }
                            }
                        }
                    }

                    // Unlike t_type 1, there is no needed-total line here, and every goods item
                    // gets a row whatever its num.
                    2 -> {
                        // 可以放多个组合品项
                        pro.goods_list?.forEach { p ->
                            val v = LinearLayoutCompat(commodityLayout.context).apply {
                                layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                gravity = Gravity.BOTTOM
                                orientation = LinearLayout.HORIZONTAL
                            }
                            commodityLayout.addView(v)

                            // 填充商品图片
                            val image = AppCompatImageView(commodityLayout.context).apply {
                                layoutParams = ViewGroup.LayoutParams(SizeUtils.dp2px(13f), SizeUtils.dp2px(28f))
                            }
                            v.addView(image)
                            ImageLoader.loadImage(commodityLayout.context, p.s_icon, image)

                            val num = AppCompatTextView(commodityLayout.context).apply {
                                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                // The 2dp left padding keeps the count from touching the icon.
                                setPadding(SizeUtils.dp2px(2f), 0, 0, 0)
                            }
                            v.addView(num)
                            SpanUtils.with(num)
                                .append(StringUtils.getString(R.string.purchase_quantity_num_no_colon, p.num))
                                .setFontSize(10, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.color_f29142))
                                .create()
                        }
                    }
                }

                // The prize icon is loaded only when award_goods and its s_icon are both non-null.
                // Only the itemType 2 layout has prize_icon, so it is looked up with getViewOrNull.
                holder.getViewOrNull<AppCompatImageView>(R.id.prize_icon)?.setImageDrawable(null)
                pro.award_goods?.apply {
                    val awardView = holder.getView<AppCompatImageView>(R.id.prize_icon)
                    val icon = s_icon
                    if (icon != null) {
                        ImageLoader.loadImage(awardView.context, icon, awardView)
                    }
                }

                // itemType 1 only hides or shows the allotment area, depending on whether dis_list
                // has entries; itemType 2 rebuilds the full distribution detail list below.
                if (item.itemType == 1) {
                    holder.setGone(R.id.allotment_layout, pro.dis_list.isNullOrEmpty())
                } else if (item.itemType == 2) {
                    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.purchase_detail_title))
                        .append(StringUtils.getString(R.string.distribution_details))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                        .setFontSize(12, true)
                        .create()
                    val rowContainer = holder.getView<LinearLayoutCompat>(R.id.row_container)
                    // Cleared for the same reason as the commodity layout: recycled rows would
                    // otherwise stack old detail lines under new ones.
                    if (rowContainer.childCount > 0) {
                        rowContainer.removeAllViews()
                    }
                    // Each distribution entry becomes one RowLayout line with name, label and
                    // issued count; a null or empty dis_list leaves the container empty.
                    pro.dis_list?.apply {
                        if (this.isNotEmpty()) {
                            this.forEach {
                                val rowLayout = RowLayout(rowContainer.context).apply {
                                    setShowThirdTextView(true)
                                    // formType 2 shows dis_signed_num; every other formType, 1
                                    // included, shows user_dis_allotted_num.
                                    val value = if (formType == 2) {
                                        it.dis_signed_num
                                    } else {
                                        it.user_dis_allotted_num
                                    }
                                    setTextByTriple(Triple(it.dis_name,
                                        it.dis_label,
                                        StringUtils.getString(R.string.issued_quantity_num,
                                            value)))
                                    setTextColors(Triple(ColorUtils.getColor(R.color.color_999999),
                                        ColorUtils.getColor(R.color.color_666666),
                                        ColorUtils.getColor(R.color.color_999999)
                                    ))
                                }
                                // 8dp above and below each line; the 20dp margin passed to
                                // setTextMargins is only a left margin.
                                val paddingV = SizeUtils.dp2px(8f)
                                rowLayout.setPadding(0,
                                    paddingV, 0, paddingV)
                                rowLayout.setTextMargins(SizeUtils.dp2px(20f),
                                    0, 0, 0)
                                rowContainer.addView(rowLayout)
                            }
                        }

                    }
                }
            }
        }

        // Only these three child ids trigger the listener; a tap elsewhere in a row does nothing.
        adapter?.addChildClickViewIds(R.id.commodity_layout, R.id.allotment_layout, R.id.expand_icon)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == View.NO_ID) {
                postBuriedClickEvent("item")
            } else {
                postBuriedClickEvent(view.id)
            }
            when (view.id) {
                R.id.commodity_layout -> {
                    // Assumes the tapped row is a package; the header row is a PurchaseHead, so
                    // this cast would fail if the header ever held one of these ids.
                    val item = adapter.data[position] as PurUserPro
                    showPurchaseDialog(item)
                }

                R.id.allotment_layout -> {
                    val item = adapter.data[position] as PurUserPro
                    // Writes 2 to the package's type and rebinds only that position, so the new
                    // value is read on the next bind. Reloads reset it to 1.
                    item.type = 2
                    adapter.notifyItemChanged(position)
                }

                R.id.expand_icon -> {
                    val item = adapter.data[position] as PurUserPro
                    // Writes 1 back to type and rebinds the row, the reverse of the
                    // allotment_layout tap.
                    item.type = 1
                    adapter.notifyItemChanged(position)
                }
            }
        }

        // Layout manager and adapter are set before loading, so results arriving through the
        // observer have a list to fill.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter

        // Both branches make the same call; a formType other than 1 or 2 starts no load and the
        // list stays empty.
        when (formType) {
            2 -> {
                loadData(formType)
            }

            1 -> {
                loadData(formType)
            }
        }
    }

    override fun observeData() {
        super.observeData()
        // Observed with viewLifecycleOwner, so events stop when the fragment's view is destroyed
        // and observation restarts when a new view is created.
        viewModel.getUserProResetEvent().observe(viewLifecycleOwner) {
            // Dismissed first so the progress dialog closes on every result, including empty ones
            // that return early below.
            getLoading()?.dismiss()
            // A null or empty result returns without touching the list or showing the empty view.
            if (ObjectUtils.isEmpty(it)) {
                return@observe
            }
            // A response with no packages shows the placeholder instead of a header-only list.
            if (it.pur_list.isNullOrEmpty()) {
                showEmptyView()
                return@observe
            }
            // The header always goes first, so position 0 is a PurchaseHead and packages start at
            // position 1.
            val r = mutableListOf<Purchase>(PurchaseHead(0,
                StringUtils.getString(R.string.purchase_package_title),
                StringUtils.getString(R.string.required_goods_and_quantity),
                StringUtils.getString(R.string.hyrang_title),
                StringUtils.getString(R.string.completion),
            ))
            it.pur_list?.apply {
                // Every package is given type 1 on each load, which undoes any type 2 set by an
                // earlier allotment_layout tap.
                this.forEach { p ->
                    p.type = 1
                }
                r.addAll(this)
            }
            // setList replaces the whole list rather than appending, so repeated loads do not
            // duplicate rows.
            adapter?.setList(r)
        }
    }

    // 获取套餐完成显示记录
    fun loadData(v: Int) {
        // Shows the progress dialog before requesting; observeData dismisses it when the result
        // arrives.
        getLoading()?.show()
        // The result is delivered through getUserProResetEvent, not returned here, so observeData
        // must be registered for the data to reach the list.
        viewModel.loadPurchaseStatus(v, proId, userId)
    }

    fun showEmptyView() {
        // Before initView has created the adapter there is nothing to attach to, so the call is
        // ignored.
        val adapter = adapter ?: return
        // The empty view is only used while the adapter's data list is empty; this call does not
        // clear existing rows.
        adapter.isUseEmpty = true
        // A new view is inflated on every call and replaces any empty view set before.
        val v = ViewUtils.layoutId2View(R.layout.empty_common_layout)
        val textView = v.findViewById<AppCompatTextView>(R.id.empty_view_txt)
        textView.text = StringUtils.getString(R.string.no_data_temp)
        textView.textSize = 16f
        textView.setTextColor(ColorUtils.getColor(R.color.color_999999))
        adapter.setEmptyView(v)
    }

    private fun showPurchaseDialog(value: PurUserPro) {
        // With no fragment view model the tap opens nothing.
        if (getFragmentViewModel() == null) return
        // Keeps only the entries of goods_rep_list whose pur_id matches this package's pur_id; a
        // null goods_rep_list passes null to the dialog, and no matches pass an empty list.
        val value1 = value.goods_rep_list?.filterIndexed { _, goods ->
            goods.pur_id == value.pur_id
        }
        PurchaseDialog().bind(this.requireContext(), value, value1).showDialog()
    }

    /**
     * Empty on purpose: row clicks are wired up in initView instead.
     */
    override fun initListener() {}
}
