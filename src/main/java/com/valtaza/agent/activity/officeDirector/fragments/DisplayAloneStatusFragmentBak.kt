/*
 * Shows one user's package list as a RecyclerView, filled from a PackageCompletionStatusViewModel
 * that is shared at activity scope. beforeInit reads the project id, user id and form type from
 * the arguments. initView builds a two-type adapter (type 0 for the header, type 1 for package
 * rows) and attaches it to the cached RecyclerView. loadData subscribes an observer to
 * packageLiveEvent, and each UserProReset it receives either installs the empty view or rebuilds
 * the list as one PurchaseHead followed by the dis_list rows. formType decides which count fields
 * each row shows, and onDestroy removes the observer.
 */
package com.valtaza.agent.activity.officeDirector.fragments

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.activity.PackageCompletionStatusViewModel
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.DisplayAloneStatusFragmentViewModel
import com.valtaza.agent.modules.Purchase
import com.valtaza.agent.modules.PurchaseHead
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.utils.PrefsCache
import app.clipboard.GlideImageLoader

class DisplayAloneStatusFragmentBak : AbBaseFragment<DisplayAloneStatusFragmentViewModel>() {

    /**
     * Project id from the _pro_id argument, 0 when the argument is absent.
     */
    private var proId = 0

    /**
     * User id from _uid; beforeInit replaces 0 or a negative value with the cached login user's
     * id, or 0 when no login is cached.
     */
    private var uid = 0

    /**
     * Selects the counts shown on each row: 2, which is also the default when the argument is
     * missing, shows the dis_* totals, and any other value shows the user_dis_* figures.
     */
    private var formType = 2

    /**
     * Scoped to the activity rather than this fragment, so the host activity and other fragments
     * that request this class get the same instance and the same packageLiveEvent;
     * LazyThreadSafetyMode.NONE assumes the first access happens on one thread.
     */
    private val statusViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[PackageCompletionStatusViewModel::class.java]
    }

    /**
     * Assigned in initView; the observer and showEmptyView both use it, so they must not run
     * before initView.
     */
    private lateinit var displayAdapter: BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>

    /**
     * Replaced by a fresh list on each non-empty delivery and handed to the adapter with setList.
     */
    private var displayList: MutableList<Purchase>? = null

    @SuppressLint("SetTextI18n")
    override fun onFirstVisible() {

    }

    override fun initView() {
        super.initView()
        displayAdapter =
            object : BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>(null) {
                // Type 0 maps to the header layout and type 1 to the package row layout; the
                // observer builds the header with type 0 and stamps type 1 on every dis_list item.
                init {
                    addItemType(0, R.layout.item_purchase_header)
                    addItemType(1, R.layout.item_purchase_dis)
                }

                @SuppressLint("SetTextI18n")
                override fun convert(
                    holder: BaseViewHolder,
                    item: Purchase
                ) {
                    // The casts below depend on the observer's construction: type 0 items are
                    // PurchaseHead instances and type 1 items are UserProResetDis instances.
                    when (item.itemType) {
                        0 -> {
                            val header = item as PurchaseHead
                            holder.setText(R.id.header_row_1, header.row_1_des)
                                .setText(R.id.header_row_2, header.row_2_des)
                                .setText(R.id.header_row_3, header.row_3_des)
                                .setText(R.id.header_row_4, header.row_4_des)
                                .setBackgroundResource(
                                    R.id.purchase_header_container,
                                    R.drawable.shape_gradient_eef1f9_block
                                )
                        }
                        1 -> {
                            val userProResetDis = item as UserProReset.UserProResetDis
                            // The position comes from searching data, and the divider is hidden
                            // only for the last entry; for example, with a header plus three rows
                            // (size 4), only the row at index 3 hides item_line.
                            val displayPosition = data.indexOf(userProResetDis)
                            holder.setVisible(R.id.item_line, displayPosition != data.size - 1)
                                .setBackgroundColor(
                                    R.id.purchase_content,
                                    ColorUtils.getColor(R.color.color_EBEBEB)
                                )

                            val packageNameView =
                                holder.getView<LinearLayoutCompat>(R.id.package_ll_name_container)
                            // Row views are recycled, so children added for an earlier item are
                            // removed first; otherwise name labels would pile up every time a row
                            // is rebound.
                            if (packageNameView.childCount > 0) {
                                packageNameView.removeAllViews()
                            }
                            //物品名称
                            val itemNameInnerPadding = SizeUtils.dp2px(6f)
                            packageNameView.setPadding(
                                SizeUtils.dp2px(8f),
                                itemNameInnerPadding,
                                SizeUtils.dp2px(4f),
                                itemNameInnerPadding
                            )
                            // The package name is a TextView built in code: full width, 11sp, fake
                            // bold, centered, showing dis_name.
                            val itemNameSubView = AppCompatTextView(packageNameView.context)
                            val parentLP = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            itemNameSubView.layoutParams = parentLP
                            itemNameSubView.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP,
                                11f
                            )
                            itemNameSubView.paint.isFakeBoldText = true
                            itemNameSubView.gravity = Gravity.CENTER
                            itemNameSubView.setTextColor(
                                ColorUtils.getColor(R.color.color_4C4B4B)
                            )
                            itemNameSubView.text = userProResetDis.dis_name
                            packageNameView.addView(itemNameSubView)

                            //图标
                            val packageImgView =
                                holder.getView<LinearLayoutCompat>(R.id.package_ll_img_container)

                            // The icon container's background is set to a transparent color
                            // resource on every bind.
                            packageImgView.setBackgroundColor(
                                ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent)
                            )

                            if (packageImgView.childCount > 0) {
                                packageImgView.removeAllViews()
                            }

                            // An inner LinearLayoutCompat, horizontal by default, holds one
                            // 13x28dp icon per goods_list entry; a null goods_list leaves it
                            // empty.
                            val imgSubView = LinearLayoutCompat(packageImgView.context)
                            val imgSubViewLP = LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                            )
                            imgSubView.layoutParams = imgSubViewLP
                            imgSubView.gravity = Gravity.CENTER
                            packageImgView.addView(imgSubView)

                            userProResetDis.goods_list?.forEach {
                                val imgView = AppCompatImageView(packageImgView.context).apply {
                                    layoutParams = ViewGroup.LayoutParams(
                                        SizeUtils.dp2px(13f),
                                        SizeUtils.dp2px(28f)
                                    )
                                }
                                imgSubView.addView(imgView)
                                // Each icon is loaded from that goods entry's s_icon URL into the
                                // image view just added.
                                GlideImageLoader.loadUrlPlain(packageImgView.context, it.s_icon, imgView)
                            }

                            // The dis_label text is added to the container after the icon row, as
                            // a 10sp centered TextView with 2dp left padding.
                            val imgLabelView = AppCompatTextView(packageImgView.context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    10f
                                )
                                setPadding(SizeUtils.dp2px(2f), 0, 0, 0)
                                setTextColor(ColorUtils.getColor(R.color.color_FF7F01))
                                gravity = Gravity.CENTER
                            }

                            packageImgView.addView(imgLabelView)
                            imgLabelView.setText(userProResetDis.dis_label)

                            // The award amount is dis_award_num inserted into the
                            // text_integral_amount string.
                            holder.setText(
                                R.id.purchase_package_count_view,
                                StringUtils.getString(
                                    R.string.text_integral_amount,
                                    userProResetDis.dis_award_num.toString()
                                )
                            )

                            // The detail image is loaded only when award_goods is set and has a
                            // non-null s_icon.
                            if (userProResetDis.award_goods != null) {
                                val imgDetailView: AppCompatImageView =
                                    holder.getView(R.id.purchase_package_detail_img)
                                userProResetDis.award_goods!!.s_icon?.let {
                                    GlideImageLoader.loadUrlPlain(imgDetailView.context,it, imgDetailView)
                                }

                            }

                            val purchaseInfoView =
                                holder.getView<LinearLayoutCompat>(R.id.purchase_info_container)
                            // The three info lines are rebuilt from scratch on each bind, for the
                            // same recycling reason as the name container.
                            if (purchaseInfoView.childCount > 0) {
                                purchaseInfoView.removeAllViews()
                            }

                            val infoSub1 = AppCompatTextView(purchaseInfoView.context)
                            infoSub1.layoutParams = LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                            )
                            infoSub1.gravity = Gravity.CENTER_VERTICAL

                            purchaseInfoView.addView(infoSub1)

                            // The total is dis_num when formType is 2 and user_dis_num otherwise;
                            // the chosen number is turned into a string, formatted by
                            // CommonUtils.formatNumber, then placed into text_number.
                            val totalPurchaseCount = if (formType == 2)
                                StringUtils.getString(
                                    R.string.text_number,
                                    CommonUtils.formatNumber(userProResetDis.dis_num.toString())
                                )
                            else
                                StringUtils.getString(
                                    R.string.text_number,
                                    CommonUtils.formatNumber(userProResetDis.user_dis_num.toString())
                                )
                            // Each info line has two spans at 10sp (the true flag selects sp
                            // units): a prefix string in one color and the count in another.
                            SpanUtils.with(infoSub1)
                                .append(StringUtils.getString(R.string.text_total_pre_explanatory))
                                .setFontSize(10, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.color_FF7F01))
                                .append(totalPurchaseCount)
                                .setFontSize(10, true)
                                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                                .create()

                            val infoSub2 = AppCompatTextView(purchaseInfoView.context)
                            val infoSub2LP = LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                            )
                            val innerPadding = SizeUtils.dp2px(2f)
                            infoSub2.setPadding(0, innerPadding, 0, innerPadding)
                            infoSub2.layoutParams = infoSub2LP
                            infoSub2.gravity = Gravity.CENTER_VERTICAL
                            purchaseInfoView.addView(infoSub2)

                            // The allotted count is dis_signed_num when formType is 2 and
                            // user_dis_allotted_num otherwise, formatted the same way as the
                            // total.
                            val allottedCount = if (formType == 2) StringUtils.getString(
                                R.string.text_number,
                                CommonUtils.formatNumber(userProResetDis.dis_signed_num.toString())
                            )
                            else StringUtils.getString(
                                R.string.text_number,
                                CommonUtils.formatNumber(userProResetDis.user_dis_allotted_num.toString())
                            )

                            SpanUtils.with(infoSub2)
                                .append(StringUtils.getString(R.string.text_sign_for_pre_explanatory))
                                .setFontSize(10, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.color_FF7F01))
                                .append(allottedCount)
                                .setFontSize(10, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.color_4C4B4B))
                                .create()

                            val infoSub3 = AppCompatTextView(purchaseInfoView.context)
                            val infoSub3LP = LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                            )
                            infoSub3.layoutParams = infoSub3LP
                            infoSub3.gravity = Gravity.CENTER_VERTICAL

                            purchaseInfoView.addView(infoSub3)

                            // The completed count is dis_completed_num when formType is 2 and
                            // user_dis_completed_num otherwise.
                            val completedCount = if (formType == 2) StringUtils.getString(R.string.text_number, 
                                CommonUtils.formatNumber(userProResetDis.dis_completed_num.toString())
                                    )
                                else StringUtils.getString(R.string.text_number, 
                                CommonUtils.formatNumber(userProResetDis.user_dis_completed_num.toString())
                            )
                            
                            SpanUtils.with(infoSub3)
                                .append(StringUtils.getString(R.string.text_completed_count_pre_explanatory))
                                .setFontSize(10, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.color_FF7F01))
                                .append(completedCount)
                                .setFontSize(10, true)
                                .setForegroundColor(ColorUtils.getColor(R.color.color_88B24D))
                                .create()
                        }
                    }
                }
            }

        // The lookup searches the fragment's view, so initView needs that view to exist; the !!
        // throws if displayRecyclerView is not in the layout.
        getCachedView(R.id.displayRecyclerView)!!.let {
            val recycleView = it as RecyclerView
            recycleView.layoutManager = LinearLayoutManager(it.context)
            recycleView.adapter = displayAdapter
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_packages_display_content
    }

    /**
     * With no arguments, all three fields keep their defaults (0, 0 and 2), and the login fallback
     * for uid is skipped.
     */
    override fun beforeInit() {
        super.beforeInit()
        val argument = arguments
        if (argument != null) {
            proId = argument.getInt("_pro_id", 0)
            uid = argument.getInt("_uid", 0)
            formType = argument.getInt("_form_type", 2)
            if (uid <= 0) {
                uid = PrefsCache.getLoginBean()?.user_info?.id ?: 0
            }
        }
    }

    /**
     * observeForever does not follow a lifecycle, so the observer stays subscribed until onDestroy
     * removes it.
     */
    override fun loadData() {
        super.loadData()
        statusViewModel.packageLiveEvent
            .observeForever(userProResetObserver)


    }

    /**
     * Each delivery replaces the whole list; a header row is always placed first, so a non-empty
     * dis_list of n items yields n + 1 adapter entries.
     */
    private val userProResetObserver = Observer<UserProReset> { data ->
        //显示状态
        if (data.dis_list.isNullOrEmpty()) {
            // A null or empty dis_list only installs the empty view.
            showEmptyView()
        } else {
            displayList = ArrayList()
            // The header's four column titles are the package name, the display standard, the
            // hyrang title and completion.
            displayList!!.add(
                PurchaseHead(
                    0,
                    StringUtils.getString(R.string.string_package_name),
                    StringUtils.getString(R.string.display_standard),
                    StringUtils.getString(R.string.hyrang_title),
                    StringUtils.getString(R.string.completion)
                )
            )
            data.dis_list.forEach {
                // Each item is changed in place inside the delivered UserProReset: type 1 selects
                // the package row layout, and user_dis_allotted_num_change starts out equal to
                // user_dis_num.
                it.type = 1
                it.user_dis_allotted_num_change = it.user_dis_num //初始化分配的数量数量
            }

            displayList!!.addAll(data.dis_list)
            displayAdapter.setList(displayList)
        }
    }

    /**
     * Inflates a new empty view on every call, showing the no_package text at 16sp; isUseEmpty
     * lets the adapter show it while its data list is empty.
     */
    private fun showEmptyView() {
        displayAdapter.isUseEmpty = true
        val emptyView = ViewUtils.layoutId2View(R.layout.view_data_empty)
        val emptyTextView = emptyView.findViewById<AppCompatTextView>(R.id.empty_view_text)
        emptyTextView.text = StringUtils.getString(R.string.no_package)
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        emptyTextView.setTextColor(ColorUtils.getColor(R.color.color_4C4B4B))

        displayAdapter.setEmptyView(emptyView)
    }

    override fun onDestroy() {
        // Removal must happen here, because an observer added with observeForever is never
        // detached automatically.
        statusViewModel.packageLiveEvent.removeObserver(userProResetObserver)
        super.onDestroy()
    }

    override fun clearViewCache() {
        // Emptying the map makes later getCachedView calls search the current view tree again
        // instead of returning views stored earlier.
        fragmentViewCache.clear()
    }

    //缓存 id 对应的view
    private val fragmentViewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Returns the cached view for an id, or else looks it up under this.view and caches it only
     * when found; it returns null when the fragment has no view or the id is absent, and such a
     * miss is looked up again on the next call.
     */
    private fun getCachedView(viewId: Int): View? {
        var view: View? = fragmentViewCache[viewId]
        if (view == null) {
            view = this.view?.findViewById(viewId)
            if (view != null) {
                fragmentViewCache[viewId] = view
            }
        }
        return view
    }
}
