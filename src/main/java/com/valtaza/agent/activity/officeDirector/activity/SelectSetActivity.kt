/*
 * Shows two lists for one program: purchase packages and display entries. Each list has a header
 * row, remaining, allocated, signed and total counts, and goods icons, and tapping a row opens an
 * allocation screen. Every onResume calls requestData, which shows a loading indicator and asks
 * SelectSetViewModel for the record of proId. The observer set up in loadData2 then hides the
 * indicator and rebuilds both adapters from pur_list and dis_list. Rows are assembled by hand
 * inside each adapter's convert. proId comes from the intent extras in preInit and is used by the
 * request and by both item click handlers.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.dialog.PurchaseDialog
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.modules.Purchase
import com.valtaza.agent.modules.PurchaseHead
import com.valtaza.agent.modules.RepGoods
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.view.RowLayout
import com.valtaza.agent.viewmodel.SelectSetViewModel
import com.valtaza.base.view.SimpleActionBar
import app.clipboard.GlideImageLoader
import java.util.ArrayList

/**
 * Implements the action bar's back listener so that the bar's back control closes the activity
 * through onBack.
 */
class SelectSetActivity : AbBaseActivity<SelectSetViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Purchase list adapter. Key 0 is the header, key 1 the compact package row, and key 2 the
     * package row that also lists every dis_list entry. It is null until initView2 builds it, so
     * every use goes through a safe call.
     */
    private var purchaseAdapter: BaseMultiItemQuickAdapter<Purchase,BaseViewHolder>? = null
    /**
     * Display list adapter. Key 0 is its header and key 1 is one UserProReset.UserProResetDis
     * entry. Like purchaseAdapter, it is null until initView2 assigns it.
     */
    private var displayAdapter: BaseMultiItemQuickAdapter<Purchase,BaseViewHolder>? = null
    /**
     * Program id from the "_pro_id" extra. It stays -1 when the activity starts with no extras,
     * and that -1 is then passed to requestProReset and to AllocateByPackageActivity.
     */
    private var proId: Int = -1
    /**
     * Set from the "_form_type" extra, 2 when extras exist but lack that key, -1 when the intent
     * carries no extras at all.
     */
    private var formType: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_select_set
    }

    /**
     * Connects the action bar, builds both adapters with their layouts and click handlers, and
     * attaches them to their recycler views. No data is set here; both lists stay empty until the
     * observer from loadData2 receives a response.
     */
    override fun initView2() {
        super.initView2()
        this.findViewById<SimpleActionBar>(R.id.selectSetSimpleActionBar).setSimpleActionBarListener(this)

        val purchaseRecyclerView = findViewById<RecyclerView>(R.id.purchaseRecyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
        }
        // Binding depends on itemType. Key 0 is cast to PurchaseHead and every other key to
        // PurUserPro, so this adapter's data may hold only those two classes under these keys, or
        // convert throws.
        this.purchaseAdapter = object : BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>(){
            init {
                addItemType(0, R.layout.item_purchase_title)
                addItemType(1, R.layout.item_purchase_v3)
                addItemType(2, R.layout.item_purchase_display_v3)
            }

            @SuppressLint("SetTextI18n")
            override fun convert(holder: BaseViewHolder, item: Purchase) {
                if(item.itemType == 0){
                    val purchaseHead = item as PurchaseHead
                    // The four header texts are the column titles that loadData2 puts into the
                    // PurchaseHead it places at position 0.
                    holder.setText(R.id.row_1_tv, purchaseHead.row_1_des)
                        .setText(R.id.row_2_tv, purchaseHead.row_2_des)
                        .setText(R.id.row_3_tv, purchaseHead.row_3_des)
                        .setText(R.id.row_4_tv, purchaseHead.row_4_des)
                }else{
                    val purUserPro = item as PurUserPro

                    run {
                        // The divider under a row is hidden only for the last element. With a
                        // header plus three packages, size is 4 and only the package at index 3
                        // loses its divider. indexOf compares by equality, so it returns the first
                        // equal element.
                        holder.setVisible(R.id.line_divide_v, data.indexOf(purUserPro) != data.size - 1)
                    }

                    run {
                        holder.setText(R.id.pro_name_v, purUserPro.pur_name)
                            .setText(R.id.pro_num_tv, StringUtils.getString(R.string.purchase_unit_format,purUserPro.pur_award_num))
                        // The four count labels get a 10dp left inset and a drawable divider only
                        // between children, not before the first or after the last.
                        val textListContainer = holder.getView<LinearLayoutCompat>(R.id.textListContainer)
                        textListContainer.setPadding(SizeUtils.dp2px(10.0f),0,0,0)
                        textListContainer.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE)
                        textListContainer.setDividerDrawable(ResourceUtils.getDrawable(R.drawable.divider_f2f2f2_width_5))

                        // View holders are reused for other positions, so labels from an earlier
                        // binding are removed first. Without this, each rebind would add four more
                        // labels.
                        if(textListContainer.childCount > 0)
                            textListContainer.removeAllViews()

                        // The labels are created through the view model, so the container stays
                        // empty on any binding where getViewModel returns null.
                        getViewModel()?.also {
                            // Remaining is pur_num minus pur_allotted_num, each passed through
                            // nullToDefaultInt before subtracting. For pur_num 10 and
                            // pur_allotted_num 4 the red label shows 6, formatted by
                            // formatNumberText.
                            val allocated = AppUtils2.formatNumberText((AppUtils2.nullToDefaultInt(purUserPro.pur_num) - AppUtils2.nullToDefaultInt(purUserPro.pur_allotted_num)).toString())
                            var textView: AppCompatTextView = it.createTextView(StringUtils.getString(R.string.purchase_text_display_2,
                                allocated
                            ), ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b)
                            )
                            // Labels appear in the order they are added: remaining in red, then
                            // allocated, signed and total in the dark text colour.
                            textListContainer.addView(textView)

                            val assigned = AppUtils2.formatNumberText(purUserPro.pur_allotted_num.toString())
                            textView = it.createTextView(StringUtils.getString(R.string.purchase_text_display_1,
                                assigned),ColorUtils.getColor(R.color.color_2b2a2c))
                            textListContainer.addView(textView)

                            val leased = AppUtils2.formatNumberText(purUserPro.pur_signed_num.toString())
                            textView = it.createTextView(StringUtils.getString(R.string.purchase_text_display_3,
                                leased),ColorUtils.getColor(R.color.color_2b2a2c))
                            textListContainer.addView(textView)

                            val total = AppUtils2.formatNumberText(purUserPro.pur_num.toString())
                            textView = it.createTextView(StringUtils.getString(R.string.purchase_text_display_5,
                                total),ColorUtils.getColor(R.color.color_2b2a2c))
                            textListContainer.addView(textView)
                        }




                        // audioContainer is cleared for the same reuse reason. What is drawn into
                        // it depends on t_type. For any value other than 1 or 2 it stays empty.
                        val audioContainer = holder.getView<LinearLayoutCompat>(R.id.audioContainer)
                        if(audioContainer.childCount > 0)
                            audioContainer.removeAllViews()
                        when(purUserPro.t_type){
                            1 -> {
                                val goods_list = purUserPro.goods_list
                                if(goods_list != null) {
                                    // For t_type 1 and a non-null goods_list, this builds one
                                    // horizontal strip with an icon for every goods item. The
                                    // strip is centred and bottom-aligned and is followed by a
                                    // centred caption.
                                    val layout = LinearLayoutCompat(audioContainer.context).also {
                                        it.layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                        audioContainer.addView(it)
                                    }

                                    for(s in goods_list) {
                                        val appCompatImageView =
                                            AppCompatImageView(audioContainer.context).also { imageView ->
                                                imageView.layoutParams = ViewGroup.LayoutParams(SizeUtils.dp2px(13.0f), SizeUtils.dp2px(28.0f))
                                                layout.addView(imageView)
                                            }
                                        GlideImageLoader.loadUrlPlain(audioContainer.context, s.s_icon, appCompatImageView)
                                    }

                                    val tvSpan = AppCompatTextView(audioContainer.context).also{ textView ->
                                        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        textView.gravity = Gravity.CENTER
                                        audioContainer.addView(textView)
                                    }
                                    // In SpanUtils, each colour and size call styles the segment
                                    // appended just before it. The grey lead text and the need_num
                                    // text each get their own colour at font size 10.
                                    SpanUtils.with(tvSpan)
                                        .append(StringUtils.getString(R.string.purchase_index_audio_consist_1))
                                        .setForegroundColor(ColorUtils.getColor(R.color.color_797979))
                                        .setFontSize(10, true)
                                        .append(StringUtils.getString(R.string.purchase_index_audio_consist_2,purUserPro.need_num))
                                        .setFontSize(10, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.ff8b8b))
                                        .create()
                                }

                                // one row per goods item that has a positive count
                                val goods_list_1 = purUserPro.goods_list
                                if(goods_list_1 != null) {
                                    for(s in goods_list_1){
                                        // Items with num 0 or below get no row. For goods with
                                        // counts 2, 0 and 1, two rows appear under the caption:
                                        // one for the first item and one for the third.
                                        if(s.num > 0) {
                                            // Each row holds a grey label, a 15dp-wide icon, and a
                                            // text pairing a grey word with the item's num in the
                                            // ff8b8b colour.
                                            val layout = LinearLayoutCompat(audioContainer.context).also {
                                                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                                it.gravity = Gravity.BOTTOM
                                            }

                                            AppCompatTextView(audioContainer.context).also{
                                                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                                it.setText(StringUtils.getString(R.string.purchase_audio_consist_0))
                                                it.setTextColor(ColorUtils.getColor(R.color.color_797979))
                                                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f)
                                                layout.addView(it)
                                            }

                                            val appCompatImageView =
                                                AppCompatImageView(audioContainer.context).also { imageView ->
                                                    imageView.layoutParams = ViewGroup.LayoutParams(SizeUtils.dp2px(15.0f), SizeUtils.dp2px(28.0f))
                                                    layout.addView(imageView)
                                                }
                                            GlideImageLoader.loadUrlPlain(audioContainer.context, s.s_icon, appCompatImageView)

                                            AppCompatTextView(audioContainer.context).also{ textView ->
                                                textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                                layout.addView(textView)

                                                SpanUtils.with(textView)
                                                    .append(StringUtils.getString(R.string.purchase_audio_consist_1))
                                                    .setForegroundColor(ColorUtils.getColor(R.color.color_797979))
                                                    .setFontSize(10, true)
                                                    .append(StringUtils.getString(R.string.purchase_index_audio_consist_2,s.num))
                                                    .setFontSize(10, true)
                                                    .setForegroundColor(ColorUtils.getColor(R.color.ff8b8b))
                                                    .create()
                                            }
                                            // The row is attached only after its three children
                                            // are in place. The strip above is attached first and
                                            // filled afterwards.
                                            audioContainer.addView(layout)
                                        }
                                    }
                                }
                            }
                            // For t_type 2 there is no strip or caption. Each goods item gets its
                            // own centred horizontal row with one 13dp icon and its count, padded
                            // 2dp from the icon.
                            2 -> {
                                val goods_list = purUserPro.goods_list
                                if(goods_list != null) {
                                    for(s in goods_list){
                                        val layout = LinearLayoutCompat(audioContainer.context).also {
                                            it.layoutParams = LinearLayoutCompat.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                            it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                            it.orientation = LinearLayoutCompat.HORIZONTAL
                                            audioContainer.addView(it)
                                        }

                                        val appCompatImageView =
                                            AppCompatImageView(audioContainer.context).also { imageView ->
                                                imageView.layoutParams = ViewGroup.LayoutParams(SizeUtils.dp2px(13.0f), SizeUtils.dp2px(28.0f))
                                                layout.addView(imageView)
                                            }
                                        GlideImageLoader.loadUrlPlain(audioContainer.context, s.s_icon, appCompatImageView)

                                        AppCompatTextView(audioContainer.context).also{ textView ->
                                            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                            textView.setPadding(SizeUtils.dp2px(2.0f),0,0,0)
                                            layout.addView(textView)

                                            SpanUtils.with(textView)
                                                .append(StringUtils.getString(R.string.purchase_index_audio_consist_2,s.num))
                                                .setFontSize(10, true)
                                                .setForegroundColor(ColorUtils.getColor(R.color.ff8b8b))
                                                .create()
                                        }
                                    }
                                }
                            }
                        }

                        // The thumbnail is loaded only when award_goods and its s_icon are both
                        // non-null. In any other case this binding does not touch thumb_img.
                        purUserPro.award_goods?.also { award_goods ->
                            val imageView = holder.getView<AppCompatImageView>(R.id.thumb_img)
                            award_goods.s_icon?.also{
                                GlideImageLoader.loadUrlPlain(imageView.context, it,imageView)
                            }
                        }
                    }

                    // Key 1 only decides whether scrollView shows: it is gone when dis_list is
                    // null or empty. A row without display entries therefore has no scrollView tap
                    // to switch it to key 2.
                    if(item.itemType == 1){
                        val disList = purUserPro.dis_list
                        holder.setGone(R.id.scrollView, disList == null || disList.isEmpty())
                    }else if(item.itemType == 2){
                        // Key 2 adds a styled subtitle, then rebuilds displayListContainer from
                        // dis_list after clearing any views left from a previous binding.
                        SpanUtils.with(holder.getView<AppCompatTextView>(R.id.sub_2)).append(StringUtils.getString(R.string.title_purchase_sub_2,))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_2b2a2c))
                            .setFontSize(12, true)
                            .create()

                        val displayListContainer = holder.getView<LinearLayoutCompat>(R.id.displayListContainer)
                        if(displayListContainer.childCount > 0){
                            displayListContainer.removeAllViews()
                        }
                        val display_list = purUserPro.dis_list
                        if(display_list != null && !display_list.isEmpty()){
                            for(s in display_list){
                                // One RowLayout per entry shows three texts in their own colours:
                                // the entry's name, its label, and award_num formatted with
                                // dis_award_num. It has 8dp top and bottom padding and a 20dp
                                // inset on the first text.
                                val rowLayout = RowLayout(displayListContainer.context)
                                rowLayout.setShowThirdTextView(true)
                                rowLayout.setTextByTriple(Triple(s.dis_name,s.dis_label, StringUtils.getString(R.string.award_num, s.dis_award_num)))
                                rowLayout.setTextColorByTriple(Triple(ColorUtils.getColor(R.color.color_2b2a2c),ColorUtils.getColor(R.color.color_797979),ColorUtils.getColor(R.color.color_2b2a2c)))
                                val p8 = SizeUtils.dp2px(8.0f)
                                rowLayout.setPadding(0,p8,0,p8)
                                rowLayout.setFirstPadding(SizeUtils.dp2px(20.0f),0,0,0)
                                displayListContainer.addView(rowLayout)

                                // A coin image set to INVISIBLE is added at the end of each row.
                                // INVISIBLE views keep their layout space, unlike GONE, so the
                                // image still takes room, plus its 15dp right padding.
                                val appCompatImageView = AppCompatImageView(displayListContainer.context).also{
                                    val layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    it.setPadding(0,0,SizeUtils.dp2px(15.0f),0)
                                    it.layoutParams = layoutParams
                                    it.setImageResource(R.mipmap.boad_coin)
                                    it.visibility = View.INVISIBLE
                                    rowLayout.addView(it)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only these three child views report child clicks. A tap anywhere else on a row goes to
        // the item click listener below.
        this.purchaseAdapter?.also {
            it.addChildClickViewIds(R.id.audioContainer,R.id.scrollView,R.id.tv_spread)
            // Every child click first logs an analytics event. It uses the view's id, or "item"
            // when the view has no id. The handler then acts on the id.
            it.setOnItemChildClickListener{ adapter, view, position ->
                if(view.id == View.NO_ID){
                    postBuriedClickEvent("item")
                }else {
                    postBuriedClickEventById(view.id)
                }
                when(view.id) {

                    R.id.audioContainer -> {
                        // it is the same adapter as adapter, so it.data and adapter.data here are
                        // the same list.
                        val item = it.data[position] as PurUserPro
                        showPurchaseDialog(item)
                    }

                    R.id.scrollView -> {
                        val item = adapter.data[position] as PurUserPro
                        // Tapping scrollView sets type to 2, the key registered for
                        // item_purchase_display_v3. Tapping tv_spread sets it back to 1.
                        // notifyItemChanged rebinds only the row at that position.
                        item.type = 2
                        adapter.notifyItemChanged(position)
                    }

                    R.id.tv_spread -> {
                        val item = adapter.data[position] as PurUserPro
                        item.type = 1
                        adapter.notifyItemChanged(position)
                    }

                }
            }

            it.setOnItemClickListener{ adapter, view, position ->
                when(view.id){
                    else -> {
                        // Position 0 holds the PurchaseHead header that loadData2 adds. The
                        // PurUserPro cast below would fail for it, so header taps are ignored.
                        if(position == 0)
                            return@setOnItemClickListener
                        postBuriedClickEvent("item")
                        val item = adapter.data[position] as PurUserPro
                        // AllocateByPackageActivity receives the program id, "_key_type" 1 to mark
                        // a purchase package, and the tapped PurUserPro serialized by GsonUtils
                        // under "_entity".
                        val intent = Intent(this, AllocateByPackageActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("_pro_id", proId)
                        bundle.putInt("_key_type",1)
                        bundle.putString("_entity", GsonUtils.toJson(item))
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
            purchaseRecyclerView.adapter = it
        }

        // Display list adapter. Key 0 binds a PurchaseHead and key 1 a
        // UserProReset.UserProResetDis. No other key is registered.
        this.displayAdapter = object : BaseMultiItemQuickAdapter<Purchase,BaseViewHolder>(){
            init{
                addItemType(0,R.layout.item_purchase_title_display)
                addItemType(1,R.layout.recycler_view_item)
            }

            @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
            override fun convert(holder: BaseViewHolder, item: Purchase) {
                when(item.itemType){
                    0 -> {
                        // Uses the same four header fields as the purchase list. It also gives
                        // title_bg_layout the rounded grey top background.
                        with(item as PurchaseHead) {
                            holder.setText(R.id.row_1_tv, row_1_des).setText(R.id.row_2_tv, row_2_des)
                                .setText(R.id.row_3_tv, row_3_des).setText(R.id.row_4_tv, row_4_des).setBackgroundResource(R.id.title_bg_layout,R.drawable.shape_color_f5f5f5_top30)
                        }
                    }
                    1 -> {
                        val bean = item as UserProReset.UserProResetDis
                        // Same divider rule as the purchase rows: only the last element in data
                        // hides its divider.
                        holder.setVisible(R.id.line_divide_v, data.indexOf(bean) != data.size - 1)

                        holder.setBackgroundColor(R.id.pro_brief_container,  ColorUtils.getColor(R.color.color_f2f2f2))
                        val textContainer = holder.getView<LinearLayoutCompat>(R.id.textContainer)
                        if(textContainer.childCount > 0){
                            textContainer.removeAllViews()
                        }
                        val p6 = SizeUtils.dp2px(6.0f)
                        textContainer.setPadding(SizeUtils.dp2px(8.0f),p6,SizeUtils.dp2px(4.0f),p6)
                        // The entry name is drawn as one centred, fake-bold 11sp text that fills
                        // the width of textContainer.
                        val contentTextView = AppCompatTextView(textContainer.context).also {
                            val layoutParams =
                                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f)
                            it.paint.isFakeBoldText = true
                            it.gravity = Gravity.CENTER
                            it.setTextColor(ColorUtils.getColor(R.color.color_2b2a2c))
                            it.text = bean.dis_name
                            it.layoutParams = layoutParams
                            textContainer.addView(it)
                        }

                        val audioContainer = holder.getView<LinearLayoutCompat>(R.id.audioContainer)
                        if(audioContainer.childCount > 0)
                            audioContainer.removeAllViews()

                        // One bottom-aligned strip holds an icon for each goods item. When
                        // goods_list is null the strip stays empty, but the label after it is
                        // still added.
                        val layout = LinearLayoutCompat(audioContainer.context).also {
                            it.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            it.gravity = Gravity.BOTTOM
                            audioContainer.addView(it)
                        }

                        bean.goods_list?.also { goodsList ->
                            for(s in goodsList) {
                                AppCompatImageView(audioContainer.context).also { imageView ->
                                    imageView.layoutParams = ViewGroup.LayoutParams(SizeUtils.dp2px(13.0f), SizeUtils.dp2px(28.0f))
                                    layout.addView(imageView)
                                }.also {
                                    GlideImageLoader.loadUrlPlain(audioContainer.context, s.s_icon, it)
                                }
                            }
                        }

                        // The grey 10sp label, dis_label, is added to audioContainer after the
                        // strip, with 2dp left padding.
                        AppCompatTextView(audioContainer.context).also{ textView ->
                            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f)
                            textView.setPadding(SizeUtils.dp2px(2.0f),0,0,0)
                            textView.setTextColor(ColorUtils.getColor(R.color.color_797979))
                            audioContainer.addView(textView)

                        }.also {
                            it.text = bean.dis_label
                        }

                        // The award total shown in pro_num_tv comes from dis_award_num through the
                        // total_award_num string.
                        holder.setText(R.id.pro_num_tv, StringUtils.getString(R.string.total_award_num,bean.dis_award_num.toString()))


                        // The thumbnail is loaded only when both award_goods and its s_icon are
                        // non-null.
                        bean.award_goods?.also { award_goods ->
                            val imageView = holder.getView<AppCompatImageView>(R.id.thumb_img)

                            award_goods.s_icon?.also{ imageUrl ->
                                 GlideImageLoader.loadUrlPlain(imageView.context, imageUrl, imageView)
                            }
                        }

                        val numInfoList = holder.getView<LinearLayoutCompat>(R.id.numInfoList)
                        if(numInfoList.childCount > 0)
                            numInfoList.removeAllViews()
                        // Same layout as the purchase rows: a 10dp left inset and dividers only
                        // between the labels.
                        numInfoList.setPadding(SizeUtils.dp2px(10.0f),0,0,0)
                        numInfoList.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE)
                        numInfoList.setDividerDrawable(ResourceUtils.getDrawable(R.drawable.divider_f2f2f2_width_5))
                        if(numInfoList.childCount > 0)
                            numInfoList.removeAllViews()
                        getViewModel()?.also{
                            // Remaining is dis_num minus dis_allotted_num, computed straight from
                            // the two fields. For 20 and 5 the red label shows 15. The next three
                            // labels show allocated, signed and total.
                            val remainView = it.createTextView(StringUtils.getString(R.string.purchase_text_display_2, AppUtils2.formatNumberText(((bean.dis_num - bean.dis_allotted_num).toString()))), ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                            numInfoList.addView(remainView)
                            it.createTextView(StringUtils.getString(R.string.purchase_text_display_1, AppUtils2.formatNumberText(bean.dis_allotted_num.toString())), ColorUtils.getColor(R.color.color_2b2a2c)).also{ textView ->
                                numInfoList.addView(textView)
                            }
                            it.createTextView(StringUtils.getString(R.string.purchase_text_display_3, AppUtils2.formatNumberText(bean.dis_signed_num.toString())), ColorUtils.getColor(R.color.color_2b2a2c)).also{ textView ->
                                numInfoList.addView(textView)
                            }
                            it.createTextView(StringUtils.getString(R.string.purchase_text_display_5, AppUtils2.formatNumberText(bean.dis_num.toString())), ColorUtils.getColor(R.color.color_2b2a2c)).also{ textView ->
                                numInfoList.addView(textView)
                            }
                        }
                    }
                }

            }
        }
        // Display rows open the same allocation screen with "_key_type" 2 and the UserProResetDis
        // serialized by Gson, after logging "item_dis". Position 0, the header, is skipped because
        // the cast would fail.
        this.displayAdapter?.setOnItemClickListener{ adapter, view, position ->
            when(view.id){
                else -> {
                    if(position == 0)
                        return@setOnItemClickListener
                    postBuriedClickEvent("item_dis")
                    val item = adapter.data[position] as UserProReset.UserProResetDis
                    val intent = Intent(this, AllocateByPackageActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("_pro_id", proId)
                    bundle.putInt("_key_type",2)
                    bundle.putString("_entity", GsonUtils.toJson(item))
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
        // Attaches displayAdapter to the second recycler view with a vertical linear layout.
        with(findViewById<RecyclerView>(R.id.displayRecyclerView)){
            layoutManager = LinearLayoutManager(context)
            adapter = displayAdapter

        }
    }

    /**
     * Reads the launch extras. When the intent has no extras, both proId and formType keep their
     * initial -1.
     */
    override fun preInit() {
        super.preInit()
        val bundle = intent.extras
        if (bundle != null) {
            proId = bundle.getInt("_pro_id",-1)
            formType = bundle.getInt("_form_type",2)
        }
    }


    /**
     * Registers the single observer that turns every response into list contents. observe(this)
     * ties it to the activity lifecycle, so updates arrive only while the activity is at least
     * started, and it is removed on destroy.
     */
    override fun loadData2() {
        super.loadData2()
        getViewModel()?.also{
            it.getLiveData().observe(this) { user_pro ->
                getLoading()?.dismissWithDelay()
                if (ObjectUtils.isEmpty(user_pro)) return@observe

                run {
                    // With no packages, the title, the unit text and the purchase list are hidden,
                    // and the empty view is configured.
                    if(user_pro.pur_list.isNullOrEmpty()){
                        findViewById<AppCompatTextView>(R.id.selectSetTitleTv).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.selectSetTitleUnit).visibility = View.GONE
                        setupEmptyView()
                        findViewById<RecyclerView>(R.id.purchaseRecyclerView).visibility = View.GONE
                    }else{
                        // The header goes in first, so position 0 is always the header. Both click
                        // handlers rely on that when they skip position 0.
                        val purList = mutableListOf<Purchase>(PurchaseHead(0
                            , StringUtils.getString(R.string.purchase_package_title)
                            , StringUtils.getString(R.string.required_goods_and_quantity)
                            , StringUtils.getString(R.string.hyrang_title)
                            , StringUtils.getString(R.string.purchase_package_02))
                        )
                        // Every package is set to type 1, so each response shows the compact rows,
                        // whatever a tap on scrollView had set before.
                        user_pro.pur_list.forEach() {
                            it.type = 1
                        }
                        purList.addAll(user_pro.pur_list)
                        // setList replaces the adapter's whole data list, so results from an
                        // earlier response do not build up.
                        purchaseAdapter?.setList(purList)
                    }



                    if(user_pro.dis_list.isNullOrEmpty()){
                        findViewById<AppCompatTextView>(R.id.selectSetDisplayTitleTv).visibility = View.GONE
                        // This call configures purchaseAdapter's empty view, the same as the
                        // pur_list branch. displayAdapter gets no empty view, and its list is
                        // hidden instead.
                        setupEmptyView()

                        findViewById<RecyclerView>(R.id.displayRecyclerView).visibility = View.GONE
                    }else{
                        val disList = mutableListOf<Purchase>()
                        // Same header layout as the purchase list, except that the second column
                        // title is the display standard text.
                        disList.add(PurchaseHead(0
                            , StringUtils.getString(R.string.purchase_package_title)
                            , StringUtils.getString(R.string.string_display_standard)
                            , StringUtils.getString(R.string.hyrang_title)
                            , StringUtils.getString(R.string.purchase_package_02))
                        )
                        user_pro.dis_list.forEach(){
                            it.type = 1
                            // Each entry's user_dis_allotted_num_change starts equal to
                            // user_dis_num on every response.
                            it.user_dis_allotted_num_change = it.user_dis_num
                        }
                        disList.addAll(user_pro.dis_list)
                        displayAdapter?.setList(disList)

                    }
                }
            }
        }
    }



    /**
     * Shows the loading indicator unless showDialog is false, then asks the view model for the
     * record of proId. The result arrives only through the observer from loadData2, which hides
     * the indicator. Nothing is sent when the view model is null.
     */
    private fun requestData(showDialog: Boolean = true) = run {
        if (showDialog) getLoading()?.show()
        getViewModel()?.also {
            it.requestProReset(proId)
        }
    }

    /**
     * Inflates a fresh empty layout on each call and sets it on purchaseAdapter only, with the
     * hint text at 16sp. With isUseEmpty on, the adapter shows this view while its data list is
     * empty.
     */
    private fun setupEmptyView() {
        purchaseAdapter?.also {
            it.isUseEmpty = true
            ViewUtils.layoutId2View(R.layout.recycler_view_order_empty).also { view ->
                view.findViewById<AppCompatTextView>(R.id.noDsta).also{ tv ->
                    tv.setText(StringUtils.getString(R.string.purchase_empty_hint))
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    tv.setTextColor(ColorUtils.getColor(R.color.color_2b2a2c))
                }
                it.setEmptyView(view)
            }
        }
    }


    /**
     * Opens the purchase info dialog for one package, passing only the replacement goods whose
     * pur_id matches the package's pur_id.
     */
    private fun showPurchaseDialog(entity: PurUserPro){
        getViewModel()?.run {
            // Stays null when goods_rep_list is null, and becomes an empty list when nothing
            // matches. For a package with pur_id 7 and replacement goods tagged 7, 3 and 7, two
            // items are passed.
            var matchingGoods: ArrayList<RepGoods>? = null
            entity.goods_rep_list?.also { list ->
                matchingGoods = arrayListOf()
                list.forEach It@ {
                    if(it.pur_id == entity.pur_id){
                        matchingGoods?.add(it)
                    }
                }
            }

            // Inside run, this refers to the view model, so the activity is named explicitly. The
            // dialog appears only when getViewModel returns non-null.
            PurchaseDialog().showPurchaseInfoDialog(this@SelectSetActivity, entity, matchingGoods).showDialog()
        }
    }

    /**
     * Called by the action bar's back control. It simply finishes the activity.
     */
    override fun onBack(view: View) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from AllocateByPackageActivity fetches the data again
        // and the observer rebuilds both lists.
        requestData()
    }


}
