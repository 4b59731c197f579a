/*
 * Shows a per-package status list fed by an activity-scoped view model that other screens of the
 * same activity can share. The arguments are read in beforeInit, a two-type adapter is built in
 * initView, and loadData subscribes dataObserver to packageLiveEvent; onDestroy removes that
 * subscription again. Each event rebuilds the rows: a header at position 0, then one row per
 * dis_list entry. formType picks which set of count fields each row shows. Views are looked up
 * through fragmentViewCache, so repeated lookups skip findViewById.
 */
package com.valtaza.agent.activity.officeDirector.fragments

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
import app.clipboard.GlideImageLoader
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

class DisplayAloneStatusFragment : AbBaseFragment<DisplayAloneStatusFragmentViewModel>() {

    /**
     * Scoped to the activity rather than the fragment, so this fragment gets the same instance as
     * anyone else asking that activity's provider; requireActivity throws if the first access
     * happens while detached, and NONE lazy mode assumes main-thread access only.
     */
    private val statusViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            this.requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(this.requireActivity().application)
        ).get(
            PackageCompletionStatusViewModel::class.java
        )
    }
    /**
     * Assigned only in initView; reading it earlier, for example from an event delivered before
     * initView, throws UninitializedPropertyAccessException.
     */
    private lateinit var displayAdapter:BaseMultiItemQuickAdapter<Purchase,BaseViewHolder>
    /**
     * Stays null until the first non-empty event, after which each such event replaces it with a
     * new list.
     */
    private var displayList: MutableList<Purchase>? = null
    private var proId = 0
    /**
     * Falls back to the logged-in user's id only when an arguments bundle exists; without
     * arguments it stays 0.
     */
    var uid = 0
    /**
     * A value of 2 makes rows show the dis_* counts; any other value switches all three
     * description lines to the user_dis_* counts.
     */
    private var formType = 2

    override fun getLayoutId(): Int = R.layout.fragment_show_alone_data

    /**
     * When arguments is null the whole block is skipped, so proId, uid and formType keep their
     * initial values.
     */
    override fun beforeInit() {
        super.beforeInit()
        arguments?.let {
            this.proId = it.getInt("_pro_id",0)
            this.uid = it.getInt("_uid",0)
            formType = it.getInt("_form_type",2)
            // If there is no login bean or user_info, uid remains 0.
            if( uid <= 0 ){ uid = PrefsCache.getLoginBean()?.user_info?.id ?: 0 }
        }
    }

    override fun initView() {
        super.initView()
        // Starts with no data; rows arrive only through setList in dataObserver.
        displayAdapter = object :BaseMultiItemQuickAdapter<Purchase,BaseViewHolder>(null){
            init {
                addItemType(0,R.layout.item_display_head_content)
                addItemType(1,R.layout.item_alone_display_content)
            }
            override fun convert(holder: BaseViewHolder, item: Purchase) {
                // Any itemType other than 0 or 1 falls through, leaving the recycled holder's
                // previous content in place.
                when(item.itemType){
                    0->{
                        // Throws ClassCastException if an item reports type 0 but is not a
                        // PurchaseHead.
                        val headerItem = item as PurchaseHead
                        holder.setText(R.id.tv_row_1_des,headerItem.row_1_des)
                            .setText(R.id.tv_row_2_des,headerItem.row_2_des)
                            .setText(R.id.tv_row_3_des,headerItem.row_3_des)
                            .setText(R.id.tv_row_4_des,headerItem.row_4_des)
                            .setBackgroundResource(R.id.dashLineHead,R.drawable.line_dash_head)
                    }
                    1->{
                        val proReset: UserProReset.UserProResetDis = item as UserProReset.UserProResetDis
                        // indexOf is a linear search using equals, so each bind costs O(n); with a
                        // header plus 4 rows the last row is index 4 and hides v_line, but an
                        // equal item earlier in the list would return that earlier index instead.
                        val index = this.data.indexOf(item)
                        holder
                            .setVisible(R.id.v_line,index!=this.data.size-1)
                            .setBackgroundColor(R.id.dashLine,
                                ColorUtils.getColor(R.color.color_fff5f5f5)
                            )
                        //卡包名称
                        val disNameLayout = holder.getView<LinearLayoutCompat>(R.id.disNameLayout)
                        // Holders are recycled, so children built during a previous bind must be
                        // dropped here, or every rebind would append another name view.
                        if( disNameLayout.childCount > 0 ){
                            disNameLayout.removeAllViews()
                        }

                        // Left 8dp, top and bottom 6dp, right 4dp.
                        val padding = SizeUtils.dp2px(6f)
                        disNameLayout.setPadding(
                            SizeUtils.dp2px(8f),
                            padding,SizeUtils.dp2px(4f),
                            padding
                        )


                        // A new TextView is created on every bind rather than reused.
                        val disNameView = AppCompatTextView(disNameLayout.context)
                        val disLayoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        disNameView.textSize = 11F
                        disNameView.paint.isFakeBoldText = true
                        disNameView.gravity = Gravity.CENTER
                        disNameView.setTextColor(
                            ColorUtils.getColor(R.color.color_333333)
                        )
                        disNameView.text = proReset.dis_name
                        disNameView.layoutParams = disLayoutParams
                        disNameLayout.addView(disNameView)



                        //组合信息
                        val goodsInfoLayout = holder.getView<LinearLayoutCompat>(R.id.goodsInfoView)
                        // The colour resource comes from the scankit R class, not the app's own
                        // resources.
                        goodsInfoLayout.setBackgroundColor(
                            ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent)
                        )
                        // Same recycling rule as the name layout: clear the old icon row and label
                        // before rebuilding.
                        if( goodsInfoLayout.childCount > 0 ){
                            goodsInfoLayout.removeAllViews()
                        }
                        // LinearLayoutCompat defaults to horizontal orientation, so the goods
                        // icons sit side by side, each 13dp wide and 28dp tall.
                        val goodsIconHeightLayout = LinearLayoutCompat(goodsInfoLayout.context)
                        goodsIconHeightLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        goodsIconHeightLayout.gravity = Gravity.CENTER
                        goodsInfoLayout.addView(goodsIconHeightLayout)
                        // A null goods_list leaves the icon row empty, but the dis_label text
                        // below is still added.
                        proReset.goods_list?.let {
                            for(goodItem in it){
                                val goodsImg = AppCompatImageView(goodsInfoLayout.context)
                                goodsImg.layoutParams = ViewGroup.LayoutParams(
                                    SizeUtils.dp2px(13f),
                                    SizeUtils.dp2px(28f)
                                )
                                // The image view is attached before Glide starts loading, so space
                                // is reserved even if the load fails.
                                goodsIconHeightLayout.addView(goodsImg)
                                GlideImageLoader.loadUrlPlain(goodsInfoLayout.context, goodItem.s_icon, goodsImg)
                            }
                        }

                        val goodsInfoTextView = AppCompatTextView(goodsInfoLayout.context)
                        val goodsInfoLayoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        goodsInfoTextView.textSize = 10F
                        goodsInfoTextView.setPadding(
                            SizeUtils.dp2px(2f), 0,
                            0, 0
                        )
                        goodsInfoTextView.setTextColor(
                            ColorUtils.getColor(R.color.color_999999)
                        )
                        goodsInfoTextView.layoutParams = goodsInfoLayoutParams
                        goodsInfoTextView.gravity = Gravity.CENTER
                        goodsInfoLayout.addView(goodsInfoTextView)


                        goodsInfoTextView.text = proReset.dis_label

                        //价格
                        holder.setText(
                            R.id.priceView,
                            StringUtils.getString(R.string.label_price_formatter, proReset.dis_award_num.toString())
                        )

                        //奖励商品图标
                        holder.getView<AppCompatImageView>(R.id.numberView).setImageDrawable(null)
                        proReset.award_goods?.let {
                            val numberView = holder.getView<AppCompatImageView>(R.id.numberView)
                            it.s_icon?.let {
                                iconUrl -> GlideImageLoader.loadUrlPlain(numberView.context,iconUrl,numberView)
                            }
                        }
                        //描述
                        val desLayout = holder.getView<LinearLayoutCompat>(R.id.desView)
                        // Cleared for the same reason as the other dynamic layouts; three lines
                        // are rebuilt below in a fixed order: pending, signed, completed.
                        if( desLayout.childCount > 0 ){
                            desLayout.removeAllViews()
                        }

                        val desOneView = AppCompatTextView(desLayout.context)
                        desOneView.layoutParams = LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        desOneView.gravity = Gravity.CENTER_VERTICAL
                        desLayout.addView(desOneView)

                        // With formType 2 and dis_num 1200 the value is dis_num passed through
                        // formatNumber and the count string; any other formType uses user_dis_num
                        // instead.
                        val desOne = if(formType==2){
                            StringUtils.getString(R.string.string_count_value, CommonUtils.formatNumber(proReset.dis_num.toString()))
                        }else{
                            StringUtils.getString(R.string.string_count_value, CommonUtils.formatNumber(proReset.user_dis_num.toString()))
                        }


                        // Grey label and red value, both at 10 with the size flag set to true.
                        SpanUtils.with(desOneView)
                            .append(StringUtils.getString(R.string.distribution_pending))
                            .setFontSize(10,true)
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.color_999999)
                            )
                            .append(desOne)
                            .setFontSize(10,true)
                            .setForegroundColor(
                                ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b)
                            ).create()

                        val desTwoView = AppCompatTextView(desLayout.context)
                        val desTwoLayoutParams = LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // Only the middle line gets 2dp vertical padding, which spaces it from the
                        // lines above and below.
                        val desTwoPadding = SizeUtils.dp2px(2f)
                        desTwoView.setPadding(0,desTwoPadding,0,desTwoPadding)
                        desTwoView.layoutParams = desTwoLayoutParams
                        desTwoView.gravity = Gravity.CENTER_VERTICAL
                        desLayout.addView(desTwoView)

                        // formType 2 shows dis_signed_num; any other value shows
                        // user_dis_allotted_num under the same signed label.
                        val desTwo = if(formType==2){
                            StringUtils.getString(R.string.string_count_value, CommonUtils.formatNumber(proReset.dis_signed_num.toString()))
                        }else{
                            StringUtils.getString(R.string.string_count_value, CommonUtils.formatNumber(proReset.user_dis_allotted_num.toString()))
                        }


                        SpanUtils.with(desTwoView)
                            .append(StringUtils.getString(R.string.distribution_signed))
                            .setFontSize(10,true)
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.color_999999)
                            )
                            .append(desTwo)
                            .setFontSize(10,true)
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.color_333333)
                            ).create()

                        val desThreeView = AppCompatTextView(desLayout.context)
                        desThreeView.layoutParams = LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        desThreeView.gravity = Gravity.CENTER_VERTICAL
                        desLayout.addView(desThreeView)

                        // formType 2 shows dis_completed_num; otherwise user_dis_completed_num.
                        val desThree = if(formType==2){
                            StringUtils.getString(R.string.string_count_value, CommonUtils.formatNumber(proReset.dis_completed_num.toString()))
                        }else{
                            StringUtils.getString(R.string.string_count_value, CommonUtils.formatNumber(proReset.user_dis_completed_num.toString()))
                        }


                        SpanUtils.with(desThreeView)
                            .append(StringUtils.getString(R.string.distribution_completed))
                            .setFontSize(10,true)
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.color_999999)
                            )
                            .append(desThree)
                            .setFontSize(10,true)
                            .setForegroundColor(
                                ColorUtils.getColor(R.color.color_ff333333)
                            ).create()


                    }
                }
            }
        }
        (findCachedView(R.id.displayRecyclerView) as RecyclerView).let {
            // The cast on the line above throws if findCachedView returns null, which happens when
            // the fragment has no view yet or the id is missing from the layout.
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = displayAdapter
        }
    }

    override fun loadData() {
        super.loadData()
        // observeForever is not bound to a lifecycle, so events keep reaching dataObserver while
        // the view is gone until onDestroy removes it; dataObserver must be initialised before
        // this runs.
        statusViewModel.packageLiveEvent.observeForever(dataObserver)
    }

    override fun onFirstVisible() {

    }

    /**
     * A null or empty dis_list clears the adapter's rows, shows the empty view and returns early,
     * leaving displayList untouched. Otherwise the list is rebuilt from scratch with the header
     * first, at position 0.
     */
    private val dataObserver = Observer<UserProReset> {
        if(it.dis_list.isNullOrEmpty()){
            displayAdapter.setList(null)
            setupEmptyView()
            return@Observer
        }
        // A fresh list is built for every non-empty event, so rows from a previous event never
        // carry over.
        displayList = mutableListOf()
        displayList!!.add(
            PurchaseHead(
                0,
                StringUtils.getString(R.string.string_package_name),
                StringUtils.getString(R.string.display_standard),
                StringUtils.getString(R.string.hyrang_title),
                StringUtils.getString(R.string.completion)
            )
        )
        for (item in it.dis_list){
            // These writes change the objects held by the event itself, not copies;
            // user_dis_allotted_num_change is reset to user_dis_num on every delivery.
            item.type = 1
            item.user_dis_allotted_num_change = item.user_dis_num
        }
        // dis_list is non-null here because the isNullOrEmpty check above returned early
        // otherwise.
        displayList!!.addAll(it.dis_list)
        // setList replaces the adapter's whole data set with the header plus rows.
        displayAdapter.setList(displayList)

    }



    private fun setupEmptyView(){
        // A new empty view is inflated every time an empty event arrives; it shows the no-data tip
        // at 16sp.
        displayAdapter.isUseEmpty = true
        val emptyView = ViewUtils.layoutId2View(R.layout.empty_data_view)
        emptyView.findViewById<AppCompatTextView>(R.id.emptyTextView).apply {
            text = StringUtils.getString(R.string.tips_no_data)
            setTextSize(TypedValue.COMPLEX_UNIT_SP,16F)
            setTextColor(ColorUtils.getColor(R.color.color_333333))
        }
        displayAdapter.setEmptyView(emptyView)
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so the shared view model stops delivering to this
        // fragment once it is destroyed.
        statusViewModel.packageLiveEvent.removeObserver(dataObserver)
        super.onDestroy()
    }

    /**
     * Maps view ids to views already found; entries persist until clearViewCache runs, so a
     * recreated view hierarchy is only seen after the cache is cleared.
     */
    private val fragmentViewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * A cached view is returned directly; otherwise the id is looked up in the current view and
     * stored only when found, so a null result is retried on the next call.
     */
    fun findCachedView(viewId:Int):View?{
        return fragmentViewCache[viewId] ?: view?.findViewById<View>(viewId)?.also {
            fragmentViewCache[viewId] = it
        }

    }

    override fun clearViewCache() {
        fragmentViewCache.clear()
    }
}
