/*
 * Shows a scrollable list of purchase-package status cards, with every card's inner rows built in
 * code from a PurUserPro item. readArguments fills proId, userId and formType. initView then
 * builds the adapter and asks the activity-scoped PackageCompletionStatusViewModel for data.
 * observeData takes the brushResp result, resets each item's type to 1, and either fills the
 * adapter or shows an empty view. Tapping a child view either opens the purchase dialog or changes
 * the item's type and rebinds that row. Views found through findCachedView stay in viewCache until
 * clearViewCache empties it.
 */
package com.valtaza.agent.activity.officeDirector.fragments

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.legacy.widget.Space
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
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
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.PurchasePackageFragmentViewModel
import com.valtaza.network.R as NetworkR
import textformat.toDisplayNumber

/**
 * @Description 申购套餐状态
 *
 */
class PurchasePackageStatusFragment : AbBaseFragment<PurchasePackageFragmentViewModel>() {

    /**
     * Read from the "_pro_id" argument (default 0) and sent unchanged to requestData.
     */
    private var proId = 0
    /**
     * Read from "_uid". Any value of 0 or below falls back to the logged-in user's id, or 0 if
     * there is no login bean.
     */
    private var userId = 0
    private var adapter: BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>? = null
    /**
     * Maps a view id to the View found in this fragment's view. Entries stay until clearViewCache
     * runs, so after the view is rebuilt the cache must be cleared or it returns the old views.
     */
    private val viewCache = mutableMapOf<Int, View>() // 缓存已查找的 View
    /**
     * Picks which counters a card shows: 1 uses the pur_* fields, and any other value uses the
     * user_pur_* fields. Only 1 and 2 trigger a load in initView. The default is 2 when the
     * argument is missing.
     */
    private var formType = 2

    /**
     * Scoped to the host activity, so this fragment shares one instance with that activity and its
     * other fragments. NONE skips locking, so the first access must come from the main thread
     * while the fragment is attached, because requireActivity throws otherwise.
     */
    val viewModel: PackageCompletionStatusViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application))[PackageCompletionStatusViewModel::class.java]
    }

    override fun getLayoutId() = R.layout.fragment_recycler_view

    override fun readArguments() {
        super.readArguments()
        // The login fallback sits inside run, so when arguments is null it is skipped and all
        // three fields keep their defaults (userId stays 0).
        arguments?.run {
            proId = getInt("_pro_id", 0)
            userId = getInt("_uid", 0)
            formType = getInt("_form_type", 2)
            // Example: a bundle without "_uid" gives 0 here, so the id comes from the cached
            // login.
            if (userId <= 0)
                userId = PrefsCache.getLoginBean()?.user_info?.id ?: 0
        }
    }

    override fun initView() {
        super.initView()
        // The cast throws if the layout has no recyclerView or the fragment view does not exist
        // yet, so this must run after the view is created.
        val rv = findCachedView(R.id.recyclerView) as RecyclerView

        this.adapter = object : BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>() {
            init {
                // Only item type 1 has a layout here, so every item passed to this adapter must
                // report that type.
                addItemType(1, R.layout.item_package_status_purchase)
            }

            override fun convert(holder: BaseViewHolder, data: Purchase) {
                // Items are bound and clicked as PurUserPro, so the list must contain only that
                // subclass, or the cast throws.
                val purItem = data as PurUserPro
                holder.setText(R.id.tv_package_name, purItem.pur_name)
                    .setText(R.id.tv_package_name_show, purItem.pur_name)

                // Recycled holders still hold the previous item's children. Each container below
                // is therefore cleared before new views are added, so rows don't pile up as the
                // list scrolls.
                holder.getView<View>(R.id.ll_package).apply {
                    this as LinearLayoutCompat
                    if (childCount > 0) removeAllViews()
                    // The first label gets no start padding and the next two get 10dp, which
                    // spaces the three labels apart on one line.
                    val margin = SizeUtils.dp2px(10F)
                    if (formType == 1)
                    {
                        addView(
                            createLabelValue(StringUtils.getString(R.string.index_colon),
                                purItem.pur_num.toString().toDisplayNumber(),
                                NetworkR.color.color_e3001b
                            )
                        )
                        addView(
                            createLabelValue(
                                StringUtils.getString(R.string.signing_colon),
                                purItem.pur_signed_num.toString().toDisplayNumber(),
                                NetworkR.color.black,
                                margin
                            )
                        )
                        addView(
                            createLabelValue(
                                StringUtils.getString(R.string.complete_colon),
                                purItem.pur_completed_num.toString().toDisplayNumber(),
                                R.color.color_00baff,
                                margin
                            )
                        )
                    } else {
                        addView(
                            createLabelValue(StringUtils.getString(R.string.index_colon),
                                purItem.user_pur_num.toString().toDisplayNumber(),
                                NetworkR.color.color_e3001b
                            )
                        )
                        addView(
                            createLabelValue(
                                StringUtils.getString(R.string.signing_colon),
                                purItem.user_pur_allotted_num.toString().toDisplayNumber(),
                                NetworkR.color.black,
                                margin
                            )
                        )
                        addView(
                            createLabelValue(
                                StringUtils.getString(R.string.complete_colon),
                                purItem.user_pur_completed_num.toString().toDisplayNumber(),
                                R.color.color_00baff,
                                margin
                            )
                        )
                    }
                }
                holder.getView<View>(R.id.ll_detail).apply {
                    this as LinearLayoutCompat
                    if (childCount > 0) removeAllViews()
                    // t_type 2 shows name/count pairs, and t_type 1 shows a name column with
                    // need_num and an optional award row. Any other value leaves ll_detail empty.
                    when (purItem.t_type) {
                        2 -> {
                            // A null goods_list still adds an empty pair container. A null name
                            // shows as an empty string next to its num.
                            val data = purItem.goods_list?.map { item ->
                                val name = item.name ?: ""
                                val count = item.num.toString()
                                name to count
                            } ?: emptyList()
                            addView(
                                createPairList(data)
                            )
                        }
                        1 -> {
                            val data = purItem.goods_list?.map { item ->
                                item.name ?: ""
                            } ?: emptyList()
                            addView(
                                createGoodsList(data, purItem.need_num.toString())
                            )
                            // The award row appears only for a positive pur_award_num. Zero or a
                            // negative value hides it.
                            if (purItem.pur_award_num > 0) {
                                addView(
                                    createAwardRowView(
                                        Pair(
                                            purItem.award_goods?.name ?: "",
                                            purItem.pur_award_num.toString()
                                        )
                                    )
                                )
                            }
                        }
                    }

                }

                holder.getView<View>(R.id.ll_fxsd).apply {
                    this as LinearLayoutCompat
                    if (childCount > 0) removeAllViews()
                    // Each discount entry adds its label, then an award row only when its
                    // dis_award_num is above 0. A null dis_list leaves the container empty.
                    purItem.dis_list?.forEach { item ->
                        addView(
                            createTextView(item.dis_label, 13f, NetworkR.color.black)
                        )
                        if (item.dis_award_num > 0) {
                            addView(
                                createAwardRowView(
                                    Pair(
                                        purItem.award_goods?.name ?: "",
                                        item.dis_award_num.toString()
                                    )
                                )
                            )
                        }
                    }
                }
                holder.getView<View>(R.id.ll_gain).apply {
                    this as LinearLayoutCompat
                    if (childCount > 0) removeAllViews()
                    // Any nonzero award_standard_type adds one award row using the shared award
                    // goods name and dis_num.
                    if (purItem.award_standard_type != 0) {
                        addView(
                            createAwardRowView(
                                Pair(
                                    purItem.award_goods?.name ?: "",
                                    purItem.dis?.dis_num.toString()
                                )
                            )
                        )
                    }

                }
            }
        }.apply {
            // Only these three child ids are sent to the listener below.
            addChildClickViewIds(R.id.tv_purchase, R.id.tv_edit, R.id.tv_contact_user)
            // The click is reported first: "item" when the clicked view has no id, and its numeric
            // id otherwise.
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == View.NO_ID) {
                    postBuriedClickEvent("item")
                } else {
                    postBuriedClickEvent(view.id)
                }
                when (view.id) {
                    R.id.tv_purchase -> { // 购买
                        // The adapter's data is PurUserPro-only here, as convert also assumes.
                        val value = adapter.data[position] as PurUserPro
                        showPurchaseDialog(value)
                    }

                    R.id.tv_contact_user -> {
                        (adapter.data[position] as PurUserPro).type = 1
                        adapter.notifyItemChanged(position)
                    }

                    R.id.tv_edit -> {
                        (adapter.data[position] as PurUserPro).type = 2
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }
        // 配置 RecyclerView
        rv.layoutManager = LinearLayoutManager(rv.context)
        // Qualified so that it names the fragment's adapter field built above.
        rv.adapter = this@PurchasePackageStatusFragment.adapter
        // 添加分隔线
        val divider: DividerItemDecoration =
            DividerItemDecoration(rv.context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(
                    ResourceUtils.getDrawable(R.drawable.shape_divider)
                )
            }
        // Adds the shape_divider drawable between cards, using the vertical divider decoration.
        rv.addItemDecoration(divider)

        // 加载数据
        when (formType) {
            1 -> {
                loadData(formType)
            }
            2 -> {
                loadData(formType)
            }
        }
    }

    override fun initListeners() {
    }

    override fun observeData() {
        super.observeData()
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. The loading
        // dialog is closed first so it also closes on an empty response.
        viewModel.brushResp.observe(viewLifecycleOwner) { info ->
            getLoading()?.dismissWithDelay()
            // A null or empty response returns early and leaves whatever list is already shown.
            if (ObjectUtils.isEmpty(info)) return@observe
            if (info!!.pur_list.isNullOrEmpty()) {
                // 空数据
                showEmptyView()
            } else {
                // 默认状态都设为 1
                info.pur_list.forEach { item -> item.type = 1 }
                // setList replaces the adapter's whole data set rather than appending to it.
                adapter?.setList(info.pur_list)
            }
        }
    }

    /**
     * * 清除缓存
     */
    override fun clearViewCache() {
        // Must run whenever the view is destroyed, because the cached Views belong to the old
        // hierarchy.
        viewCache.clear()
    }

    /**
     * 带缓存的 findViewById
     */
    fun findCachedView(viewId: Int): View? {
        // The non-local return leaves findCachedView before getOrPut stores anything. A missing
        // view is therefore not cached and is looked up again on the next call.
        return viewCache.getOrPut(viewId) {
            this.view?.findViewById<View>(viewId) ?: return null
        }
    }

    /**
     * * 标签-值, 水平放置组件
     */
    private fun createLabelValue(
        title: String, des: String,
        @ColorRes color: Int,
        startPadding: Int = 0,
        endPadding: Int = SizeUtils.dp2px(10f),
    ): LinearLayoutCompat {
        // Builds a horizontal row: a 10sp black title followed by a 14sp bold value in the given
        // color.
        return LinearLayoutCompat(requireContext()).apply {
            orientation = LinearLayoutCompat.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams =
                LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // LayoutParams has no setPadding, so this call resolves to the enclosing
                    // LinearLayoutCompat. It pads the row itself rather than setting margins.
                    setPadding(startPadding, 0, endPadding, 0)
                }
            addView(
                AppCompatTextView(requireContext()).apply {
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    setTextColor(ColorUtils.getColor(NetworkR.color.black))
                    text = title
                }
            )
            addView(
                AppCompatTextView(requireContext()).apply {
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setTextColor(ColorUtils.getColor(color))

                    paint.setFakeBoldText(true)
                    text = des
                }
            )
        }
    }

    /**
     * * 标签-值, 垂直放置组件
     */
    private fun createPairList(data: List<Pair<String, String>>): LinearLayoutCompat {
        // Builds a vertical stack with one horizontal row per pair: a 14sp name, a 10dp gap, then
        // an 18sp bold count. An empty list gives a container with no children.
        return LinearLayoutCompat(requireContext()).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // 设置 分割线
            dividerDrawable = ResourceUtils.getDrawable(R.drawable.shape_divider_10)
            // Dividers are drawn only between children, so three pairs produce two
            // shape_divider_10 gaps and a single pair produces none.
            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE

            orientation = LinearLayoutCompat.VERTICAL
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            data.forEach { item ->
                addView(
                    LinearLayoutCompat(requireContext()).apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayoutCompat.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        addView(createTextView(item.first, 14f, R.color.color_d6d7d8))
                        addView(
                            // 间隔条
                            View(requireContext()).apply {
                                layoutParams = LinearLayoutCompat.LayoutParams(
                                    SizeUtils.dp2px(10F), ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            }
                        )
                        addView(
                            createTextView(item.second, 18f, R.color.value_highlight, true)
                        )
                    }
                )
            }
        }
    }

    /**
     * * 商品列表
     * @param desValue 规定数量
     */
    private fun createGoodsList(data: List<String>, desValue: String): LinearLayoutCompat {
        // Lays out a right-aligned column of goods names, a 10dp gap, then the required quantity
        // in 18sp bold theme color.
        return LinearLayoutCompat(requireContext()).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayoutCompat.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            addView(LinearLayoutCompat(requireContext()).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.END
                orientation = LinearLayoutCompat.VERTICAL
                // 设置 分割线
                dividerDrawable = ResourceUtils.getDrawable(R.drawable.shape_divider_5)
                // Dividers go only between names, so n names get n−1 shape_divider_5 gaps.
                showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE

                data.forEach { item ->
                    addView(AppCompatTextView(requireContext()).apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        text = item
                        setTextColor(ColorUtils.getColor(R.color.color_d6d7d8))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    })
                }
            })
            addView(
                View(requireContext()).apply {
                    // A fixed 10dp-wide empty view that separates the name column from the
                    // quantity.
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        SizeUtils.dp2px(10f), ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            )
            addView(
                AppCompatTextView(requireContext()).apply {
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setTextColor(ColorUtils.getColor(R.color.theme_A))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    paint.setFakeBoldText(true)

                    text = desValue
                }
            )
        }
    }

    /**
     * 奖励商品名称及数量
     */
    private fun createAwardRowView(data: Pair<String, String>): LinearLayoutCompat {
        // Builds one award row: a fixed title, the goods name, then the count in 18sp bold,
        // separated by 6dp spaces on the shape_lunch_gain background.
        return LinearLayoutCompat(requireContext()).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                SizeUtils.dp2px(11F).let {
                    // As in createLabelValue, this pads the row itself: 77dp at the start, 31dp at
                    // the end, and the same 11dp value at top and bottom.
                    setPadding(SizeUtils.dp2px(77F), it, SizeUtils.dp2px(31F), it)
                }
            }
            orientation = LinearLayoutCompat.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = ResourceUtils.getDrawable(R.drawable.shape_lunch_gain)
            addView(AppCompatTextView(requireContext()).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = StringUtils.getString(R.string.title_buy_and_gift)
                setTextColor(ColorUtils.getColor(NetworkR.color.black))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            })
            addView(Space(requireContext()).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    SizeUtils.dp2px(6F), ViewGroup.LayoutParams.WRAP_CONTENT
                )
            })
            addView(AppCompatTextView(requireContext()).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = data.first
                setTextColor(ColorUtils.getColor(NetworkR.color.black))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            })
            addView(Space(requireContext()).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    SizeUtils.dp2px(6F), ViewGroup.LayoutParams.WRAP_CONTENT
                )
            })
            addView(AppCompatTextView(requireContext()).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = data.second
                setTextColor(ColorUtils.getColor(NetworkR.color.black))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                paint.setFakeBoldText(true)
            })
        }
    }

    /**
     * * 创建文本控件
     */
    private fun createTextView(
        textStr: String, spFontSize: Float, @ColorRes color: Int,
        isBold: Boolean = false,
    ): AppCompatTextView {

        // Shared text factory used by the pair rows and the discount labels. Bold is applied
        // through fake bold on the paint, not through a typeface.
        return AppCompatTextView(requireContext()).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, spFontSize)
            setTextColor(ColorUtils.getColor(color))
            paint.setFakeBoldText(isBold)

            text = textStr
        }
    }

    /**
     * Opens the loading dialog and starts the request. The result comes back only through
     * brushResp, so observeData must have registered first. The parameter shadows the formType
     * field.
     */
    private fun loadData(formType: Int) {
        getLoading()?.showWithDelay()
        viewModel.requestData(formType, proId, userId)
    }

    // 显示空数据
    private fun showEmptyView() {
        // Does nothing while the adapter is null. Each call inflates a new empty layout and sets
        // its text, size and color before installing it.
        adapter?.run {
            isUseEmpty = true
            val view = ViewUtils.layoutId2View(R.layout.layout_treaty_list_empty)
            val tvContent = view.findViewById<AppCompatTextView>(R.id.tv_title)
            with(tvContent) {
                text = StringUtils.getString(R.string.empty_show_no_data)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ColorUtils.getColor(R.color.color_979797))
            }
            setEmptyView(view)
        }
    }


    /**
     * 购买
     */
    private fun showPurchaseDialog(value: PurUserPro) {
        // No dialog opens when getBaseViewModel returns null. Only rep goods whose pur_id matches
        // the item's pur_id are passed; the index is ignored, and a null goods_rep_list is passed
        // on as null.
        this.getBaseViewModel()?.run {
            PurchaseDialog().create(
                this@PurchasePackageStatusFragment.requireContext(), value,
                value.goods_rep_list?.filterIndexed { index, repGoods ->
                    repGoods.pur_id == value.pur_id
                }?.toMutableList()
            ).show()
        }
    }
}
