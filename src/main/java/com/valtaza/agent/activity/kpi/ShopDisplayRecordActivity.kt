/*
 * Shows one shop's display-campaign record: a header with period info, a horizontal strip of
 * required goods, completion totals, and a record list whose layout depends on the period type.
 * onCreate reads the shop and display ids from the intent, wires the views and observers, then
 * calls requestData. The PromotionModule pushes the response into disPlayRecord, and that observer
 * fills every section and rebuilds the record adapter. Period type 1 gets a flat list of dated
 * photo entries, while types 0 and 2 get one row per week, each with its own nested list of dates.
 * Review actions go out through checkDisBt, and a success code triggers a full reload.
 */
package com.valtaza.agent.activity.kpi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DateListBean
import com.valtaza.agent.api.data.DisCheckBtReq
import com.valtaza.agent.api.data.DisCheckPicReq
import com.valtaza.agent.api.data.DisPlayRecordBean
import com.valtaza.agent.api.data.DisPlayRecordItem
import com.valtaza.agent.api.data.DisRecordBean
import com.valtaza.agent.api.data.DisRequestInfo
import com.valtaza.agent.api.data.ParentObject
import com.valtaza.agent.api.data.ShopGoodsListBean
import com.valtaza.agent.viewmodel.PromotionModule

import app.clipboard.DateUtils
import app.clipboard.GlideImageLoader
import network.NetworkUtils2

import java.util.Date
import viewext.throttleClick

class ShopDisplayRecordActivity : BaseExtendActivity() {

    companion object Launcher {
        /**
         * Only shop_id and dis_id are put into the extras, so a screen opened this way reads
         * isDisPlayEnd as false, and date taps hand the date back instead of opening the detail
         * screen.
         */
        fun launch(context: Context, shop_id: Int, dis_id: Int) {
            val intent = Intent(context, ShopDisplayRecordActivity::class.java)
            val extras = Bundle()
            extras.putInt("shop_id", shop_id)
            extras.putInt("dis_id", dis_id)
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }

    /**
     * Created in onCreate before setupContent, which attaches it to the goods strip and registers
     * its click listener; both steps need it initialised first.
     */
    private lateinit var shopPicAdapter: ItemShopPicAdapter

    /**
     * Replaced by a new adapter on every record response in bindRecordList; it stays null until
     * the first response with a handled period type.
     */
    private var recordAdapter: BaseQuickAdapter<ParentObject, BaseViewHolder>? = null

    private var shopId = 0

    private var disId = 0

    private lateinit var model: PromotionModule

    /**
     * When true, tapping a date opens ShopDisPlayDetailActivity; when false, the date is handed
     * back through the shared view model and the screen closes.
     */
    private var disPlayEnd = false

    /**
     * A separate copy of the goods list from the latest response, kept so the goods tip dialog can
     * receive it as a parcelable list.
     */
    private var shopGoodsList = arrayListOf<ShopGoodsListBean>()

    /**
     * The order matters: the model and adapter must exist before setupContent observes and binds
     * them, and the ids must be read before requestData uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_display_type)
        // NewInstanceFactory builds the model through its no-argument constructor, and the
        // provider scopes it to this activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        shopPicAdapter = ItemShopPicAdapter()
        readIntentExtras()
        initView()
        setupContent()
        requestData()
    }

    private fun readIntentExtras() {
        // Missing keys fall back to Bundle defaults, so an absent id reads as 0 and an absent flag
        // as false; with no extras at all the fields keep their initial values.
        intent.extras?.let { extras ->
            shopId = extras.getInt("shop_id")
            disId = extras.getInt("dis_id")
            disPlayEnd = extras.getBoolean("isDisPlayEnd")
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { finish() }
        val list = findViewById<LinearLayout>(R.id.LL_tip_view)
        // Renders the period info area with no request info before any data arrives; the
        // disPlayRecord observer renders it again with the loaded values.
        AppUtils2.renderPeriodInfo(null, list, this)
    }

    private fun setupContent() {
        findViewById<RecyclerView>(R.id.RV_Shop_display).let { recyclerView ->
            recyclerView.adapter = shopPicAdapter
            // Horizontal, so the goods scroll sideways in a single row.
            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        }
        // The loading indicator is dismissed before the null check, so it is hidden even when the
        // wrapper is null and nothing else is bound.
        model.disPlayRecord.observe(this) { wrap ->
            loading?.dismissWithDelay()
            wrap ?: return@observe
            if (!wrap.msg.isNullOrEmpty()) {
                ToastUtils.showLong(wrap.msg)
            }
            val data = wrap.data
            if (data != null) {
                val periodicType = data.periodic_type
                // The label image is hidden only for period type 1 and shown for every other
                // value, including null.
                findViewById<ImageView>(R.id.iv_lab_pg).let { imageView ->
                    imageView.visibility = if (periodicType == 1) View.GONE else View.VISIBLE
                }
                // Falls back to type_name when dis_name is null or empty, and to an empty string
                // when both are missing.
                findViewById<TextView>(R.id.tv_title_name).let { titleText ->
                    titleText.text = if (data.dis_name.isNullOrEmpty()) {
                        data.type_name ?: ""
                    } else data.dis_name
                }
                // 陈列周期及补充信息展示
                val requestInfo = DisRequestInfo(
                    periodicType, data.periodic,
                    data.date_num,
                    data.need_num,
                    data.periodic_date,
                    data.periodic_times,
                    data.period_list
                )
                val list = findViewById<LinearLayout>(R.id.LL_tip_view)
                AppUtils2.renderPeriodInfo(requestInfo, list, this)

                findViewById<TextView>(R.id.tip1).let { text ->
                    text.text = "${data.type_name ?: ""}："
                }
                findViewById<TextView>(R.id.tip2).let { text ->
                    text.text = "${data.label ?: ""}"
                }
                // 已完成和未完成底数信息显示
                bindCompletedInfo(data)
                // A null type_id becomes -1, which keeps the shop info group visible; only 0 hides
                // it.
                bindTypeTip(AppUtils2.nullToDefaultInt(data.type_id, -1))

                // The adapter and shopGoodsList are replaced together, so the dialog opened from
                // the strip shows the same goods; a null goods_list leaves both unchanged.
                data.goods_list?.let { shopPicAdapter.setList(it); shopGoodsList.clear(); shopGoodsList.addAll(it) }

                // 提报数据统计情况
                data.total?.apply {
                    // completed_rate is treated as a fraction: 0.75 times 100 gives "75.0", and
                    // that string is passed to formatPercent.
                    findViewById<TextView>(R.id.tv_qu_num).text = completed_num.toString()
                    findViewById<TextView>(R.id.tv_unqu_num).text = no_completed_num.toString()
                    findViewById<TextView>(R.id.tv_qu_rate).text = AppUtils2.formatPercent((completed_rate * 100).toString())
                }

                // 陈列提报记录
                bindRecordList(data)
            }
        }
        // Result of a review submission. Any message is shown whatever the code, and only a code
        // of "1" reloads the whole record so the statuses reflect the change.
        model.checkDisBtResult.observe(this) { data ->
            loading?.dismissWithDelay()
            data ?: return@observe
            if (!data.msg.isNullOrEmpty()) {
                ToastUtils.showLong(data.msg)
            }
            if (data.code == "1") {
                requestData()
            }
        }
        // The debounced listener ignores rapid repeat taps, so double taps do not stack goods tip
        // dialogs.
        this.shopPicAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.RL_shop_Display_tip -> {
                        postBuriedClickEventById(view.id)
                        val dialog = ShopDisplayDialog()
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("shopList", shopGoodsList)
                        dialog.arguments = bundle
                        dialog.show(supportFragmentManager, "display")
                    }
                }
            }
        })
    }

    // 点击日期：陈列已结束时打开详情，否则回传所选日期并关闭页面
    private fun openDateDetail(data: DateListBean) {
        // trackEvent is called before the blank check, so it runs even for entries with no date.
        trackEvent("item")
        val date = data.date ?: ""
        if (date.isBlank()) {
            return
        }
        if (disPlayEnd) {
            // Dots are swapped for dashes, matching the dash form also used for the review
            // requests below.
            val dates = date.replace(".", "-")
            val intent = Intent(this, ShopDisPlayDetailActivity::class.java)
            intent.putExtras(Bundle().apply {
                putInt("shop_id", shopId)
                putInt("dis_id", disId)
                putString("recordTime", dates)
            })
            startActivity(intent)
        } else {
            // Hands the selected date, shop id and display id to the shared view model; when
            // sharedViewModel is null nothing is handed over, but the screen still finishes.
            sharedViewModel?.disRecordLiveData?.value = DisRecordBean(data.date ?: "", shopId, disId)
            finish()
        }
    }

    /**
     * Called on first load and after a successful review. Without a network it only shows a toast,
     * so the indicator is never shown and the old data stays on screen.
     */
    private fun requestData() {
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.network_error)
            return
        }
        loading?.showWithDelay()
        // The response arrives asynchronously through the disPlayRecord observer registered in
        // setupContent.
        model.loadDisplayRecordByShop(shopId, disId)
    }

    // 已完成和未完成数据
    private fun bindCompletedInfo(data: DisPlayRecordBean) {
        // Types 0 and 2 share one pair of labels and type 1 uses another; any other value,
        // including null, leaves the labels as the layout or an earlier response set them.
        when (data.periodic_type) {
            0, 2 -> {
                findViewById<TextView>(R.id.tv_completed_info).text = StringUtils.getString(R.string.d_neeD_display_no)
                findViewById<TextView>(R.id.tv_not_completed_info).text = StringUtils.getString(R.string.d_display_no_need_display)
            }

            1 -> {
                findViewById<TextView>(R.id.tv_completed_info).text = StringUtils.getString(R.string.display_completed_number)
                findViewById<TextView>(R.id.tv_not_completed_info).text = StringUtils.getString(R.string.display_completed_number_not)
            }
        }

    }


    private fun bindTypeTip(typeID: Int) {
        // The tip text changes only for type 0; for other types it keeps its layout text or
        // whatever an earlier type 0 response set.
        if (typeID == 0) {
            findViewById<TextView>(R.id.tv_cl_tip2).text = StringUtils.getString(R.string.d_display_digital_shelf)
        }
        findViewById<Group>(R.id.groupDisShopInfo).apply { visibility = if (typeID == 0) View.GONE else View.VISIBLE }
    }

    //构建陈列记录,打开不同的adapter
    private fun bindRecordList(data: DisPlayRecordBean?) {
        // A fresh adapter is built and attached on each response, so its listeners always capture
        // the current dataBean. For a period type other than 0, 1 or 2, recordAdapter keeps its
        // previous value, and that value is reattached.
        data?.let { dataBean ->
            when (dataBean.periodic_type) {
                1 -> {
                    recordAdapter = ItemPhotoRecordAdapter().apply {
                        // In this branch the adapter holds DateListBean items, so the cast holds
                        // for the whole-row click.
                        setOnItemClickListener { adapter, view, position ->
                            val item = adapter.data[position] as DateListBean
                            openDateDetail(item)
                        }
                        setList(dataBean.date_list)
                    }
                }
                0, 2 -> {
                    recordAdapter = ItemPhotoRecordListAdapter().apply {
                        setOnDateClickListener(object : ItemPhotoRecordListAdapter.OnDateClickListener {
                            override fun onDateClick(index: Int, position: Int, data: DateListBean) {
                                openDateDetail(data)
                            }
                        })
                        // Only the view ids registered in ItemPhotoRecordListAdapter's init reach
                        // this listener. TV_item_status is registered but has no branch here, so
                        // taps on it do nothing.
                        setOnItemChildClickListener { adapter, view, position ->
                            val item = adapter.data[position] as DisPlayRecordItem
                            when (view.id) {
                                // 审核
                                R.id.TV_item_check -> {
                                    val dialog = CheckDisDialog()
                                    dialog.arguments = Bundle().apply {
                                        // Start and end dates are converted from dot to dash form
                                        // before being packed into the request the dialog reads.
                                        putParcelable("checkKey", DisCheckPicReq(shopId, dataBean.dis_id, item.start_date?.replace(".","-"), item.end_date?.replace(".","-")))
                                    }
                                    // The value chosen in the dialog is sent with the week's start
                                    // date only; the outcome comes back through checkDisBtResult,
                                    // which dismisses the indicator.
                                    dialog.setOnSelectListener { n ->
                                        loading?.showWithDelay()
                                        val req = DisCheckBtReq(shopId, dataBean.dis_id, item.start_date?.replace(".","-"), n)
                                        model.checkDisBt(req)
                                    }
                                    dialog.show(supportFragmentManager, "check")
                                }
                                //查看图片
                                R.id.TV_item_img, R.id.TV_item_date -> {
                                    // Images open only once a recheck status exists or the item
                                    // has been applied for; otherwise the tap is ignored.
                                    if (item.recheck_status != null || item.apply_status == 1) {
                                        val dialog = CheckDisOnePicDialog()
                                        dialog.arguments = Bundle().apply {
                                            putParcelable("checkPicKey", item)
                                        }
                                        dialog.show(supportFragmentManager, "checkPic")
                                    }
                                }
                            }
                        }
                        setList(dataBean.list)
                    }

                }
            }
            findViewById<RecyclerView>(R.id.RV_display_record_state)
                .adapter = recordAdapter
        }
    }

    // 周视图
    class ItemPhotoRecordListAdapter : BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.shop_display_record_list_item) {

        /**
         * Lets the activity react to a tap on a date inside a week row without the row adapter
         * knowing about the activity.
         */
        interface OnDateClickListener {
            fun onDateClick(index: Int, position: Int, data: DateListBean)
        }

        private var dateClickListener: OnDateClickListener? = null

        fun setOnDateClickListener(click: OnDateClickListener) {
            dateClickListener = click
        }

        /**
         * Registering these ids is what lets their taps reach setOnItemChildClickListener in the
         * activity.
         */
        init {
            addChildClickViewIds(R.id.TV_item_check, R.id.TV_item_img, R.id.TV_item_status, R.id.TV_item_date)
        }

        override fun convert(holder: BaseViewHolder, item: ParentObject) {
            // Every item is cast to DisPlayRecordItem, so the list passed to setList must contain
            // only that type. The review button below is shown only when is_apply equals 1.
            val item = item as DisPlayRecordItem
            // 周数 周时间
            holder.setText(R.id.TV_item_period, "第${item.week}周")
                .setText(R.id.TV_item_date, "(${item.start_date ?: ""}~${item.end_date ?: ""})")
                .setGone(R.id.TV_item_check, isNotApplied(item.is_apply))
            bindStatus(item, holder)
            // Hidden when reason is null, so a recycled row does not keep the text of a previous
            // item.
            if (item.reason == null) {
                holder.setGone(R.id.TV_reason, true)
            } else {
                holder.setText(R.id.TV_reason, "审核不合格原因：${AppUtils2.formatReason(item.reason)}")
                    .setGone(R.id.TV_reason, false)
            }
            // A new nested adapter is created on every bind, so each week row lists exactly its
            // own date_list.
            holder.getViewOrNull<RecyclerView>(R.id.RV_list)?.let { rv ->
                val cycleAdapter = ItemPhotoRecordCycleAdapter()
                rv.adapter = cycleAdapter
                cycleAdapter.setList(item.date_list)
                // Both the outer row position and the inner date position are passed on with the
                // tapped DateListBean; a null date_list sends nothing.
                cycleAdapter.setOnItemChildClickListener { adapter, view, position ->
                    item.date_list?.let { data ->
                        dateClickListener?.onDateClick(holder.adapterPosition, position, data[position])
                    }
                }
            }
        }

        /**
         * Status is chosen in priority order: check_status decides first, then recheck_status, and
         * only when both are null do the apply and completion state decide. For example, with both
         * statuses null, apply_status 0, id 5, completed_num 3 and need_num 3, the row shows the
         * success text in black. With id 0 and the same counts, it shows the failure text in the
         * e3001b colour.
         */
        private fun bindStatus(item: DisPlayRecordItem, holder: BaseViewHolder) {
            // The default colour, kept only by the success branches.
            var textColor = R.color.black
            val text = if (item.check_status != null) {
                when {
                    item.check_status != null && item.check_status == 0 -> {
                        textColor = com.valtaza.network.R.color.color_e3001b
                        StringUtils.getString(R.string.string_dis_fails)
                    }
                    item.check_status != null && item.check_status == 1 -> StringUtils.getString(R.string.string_dis_success)
                    else -> {
                        // A check_status other than 0 or 1 shows empty text in the warning colour;
                        // the recheck branch below does the same.
                        textColor = com.valtaza.network.R.color.color_e3001b
                        ""
                    }
                }
            } else if (item.recheck_status != null) {
                when {
                    item.recheck_status != null && item.recheck_status == 0 -> {
                        textColor = com.valtaza.network.R.color.color_e3001b
                        StringUtils.getString(R.string.string_check_dis_fails)
                    }
                    item.recheck_status != null && item.recheck_status == 1 ->
                        StringUtils.getString(R.string.string_check_dis_success)
                    else -> {
                        textColor = com.valtaza.network.R.color.color_e3001b
                        ""
                    }
                }
            } else {
                when {
                    item.apply_status == 1 -> {
                        textColor = R.color.color_ffb800
                        StringUtils.getString(R.string.string_check_dis_ing)
                    }
                    // Success needs an id greater than 0 as well as reaching need_num, so an entry
                    // without an id counts as failed even when completed_num is high enough.
                    item.id > 0 && item.completed_num >= item.need_num ->
                        StringUtils.getString(R.string.string_dis_success)
                    else -> {
                        textColor = com.valtaza.network.R.color.color_e3001b
                        StringUtils.getString(R.string.string_dis_fails)
                    }
                }
            }
            holder.setTextColorRes(R.id.TV_item_status, textColor)
                .setText(R.id.TV_item_status, text)
            // The image link is shown only for the three review-related texts. The comparison uses
            // the resolved strings, so it follows whatever text the branches above chose.
            if (text == StringUtils.getString(R.string.string_check_dis_ing)
                || text == StringUtils.getString(R.string.string_check_dis_fails)
                || text == StringUtils.getString(R.string.string_check_dis_success)
            ) {
                holder.setGone(R.id.TV_item_img, false)
            } else {
                holder.setGone(R.id.TV_item_img, true)
            }
        }

        /**
         * Returns true for null and for any value other than 1.
         */
        private fun isNotApplied(checkState:Int?):Boolean{
            return checkState == null || checkState != 1
        }
    }

    // 按日视图
    class ItemPhotoRecordAdapter() : BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.shop_display_show_photo_item) {
        /**
         * The whole-row tap is handled by the activity's item click listener; this id is also
         * registered as a child click view.
         */
        init {
            addChildClickViewIds(R.id.TV_show_photo)
        }

        override fun convert(holder: BaseViewHolder, item: ParentObject) {
            // Items here must be DateListBean; the activity passes date_list for period type 1.
            val item = item as DateListBean
            var bindTime = AppUtils2.orderStatusText(item.status)
            // The status text is replaced by the today label only when status is -1 and the
            // formatted current date equals the item's date string exactly, so a different date
            // format never matches.
            if (item.status == -1 && DateUtils.formatDate(Date()) == item.date) {
                bindTime = "今天"
            }
            holder.setText(R.id.TV_photo_date, item.date)
                .setText(R.id.TV_photo_time, bindTime)
            // When name is an empty string rather than null, the Elvis keeps the empty string, so
            // the default label appears only for a null name; in both cases the launcher icon is
            // shown.
            if (item.name.isNullOrEmpty()) {
                holder.setText(R.id.TV_photo_no, item.name ?: "未拍摄")
                val icon = holder.getView<ImageView>(R.id.IV_show_icon)
                GlideImageLoader.loadResIdPlain(this.context, com.valtaza.network.R.mipmap.ic_launcher, icon)
            } else {
                holder.setText(R.id.TV_photo_no, "${item.name ?: ""}最后上传")
                // Clearing the image when there is no picture keeps a recycled holder from showing
                // the previous row's photo.
                if (item.picture == null) holder.setImageDrawable(R.id.IV_show_icon, null)
                item.picture?.let { url ->
                    val icon = holder.getView<ImageView>(R.id.IV_show_icon)
                    GlideImageLoader.loadUrlWithPlaceholder(this.context, url, icon)
                }
            }

            // Status -1 and any unlisted value both use black text but different backgrounds; 0
            // and 1 share the 13b55e text and the pending background.
            when (item.status) {
                -1 -> {
                    holder.setTextColorRes(R.id.TV_photo_time, com.valtaza.network.R.color.black)
                        .setBackgroundResource(R.id.TV_photo_show, R.drawable.bg_white_corners_3)
                }
                0, 1 -> {
                    holder.setTextColorRes(R.id.TV_photo_time, R.color.color_13b55e)
                        .setBackgroundResource(R.id.TV_photo_show, R.drawable.bg_photo_record_pending)
                }
                else -> {
                    holder.setTextColorRes(R.id.TV_photo_time, R.color.black)
                        .setBackgroundResource(R.id.TV_photo_show, R.drawable.rect_effe3_stroke_radius_3)
                }
            }

            // Connector lines form a timeline: the first row hides the upper line and the dash,
            // the last row hides the lower line, and middle rows show all three. With three rows,
            // row 0 shows only the lower line, row 1 shows everything and row 2 shows the upper
            // line and the dash. With one row, the first branch wins because 0 is checked before
            // data.size - 1, and all three are hidden.
            when (holder.adapterPosition) {
                0 -> {
                    if (data.size == 1) {
                        holder.setGone(R.id.IV_show_top, true)
                            .setGone(R.id.IV_show_ps, true)
                            .setGone(R.id.IV_show_bottom, true)
                    } else {
                        holder.setGone(R.id.IV_show_top, true)
                            .setGone(R.id.IV_show_ps, true)
                            .setGone(R.id.IV_show_bottom, false)
                    }
                }
                data.size - 1 -> {
                    holder.setGone(R.id.IV_show_top, false)
                        .setGone(R.id.IV_show_ps, false)
                        .setGone(R.id.IV_show_bottom, true)
                }
                else -> {
                    holder.setGone(R.id.IV_show_top, false)
                        .setGone(R.id.IV_show_ps, false)
                        .setGone(R.id.IV_show_bottom, false)
                }
            }
        }
    }

    /**
     * Lists the dates of one week inside a row of ItemPhotoRecordListAdapter, which forwards its
     * child clicks to the activity's OnDateClickListener.
     */
    class ItemPhotoRecordCycleAdapter :
        BaseQuickAdapter<DateListBean, BaseViewHolder>(R.layout.shop_display_show_photo_cycle_item) {
        init {
            addChildClickViewIds(R.id.TV_show_photo)
        }

        override fun convert(holder: BaseViewHolder, item: DateListBean) {
            var bindTime = AppUtils2.orderStatusText(item.status)
            if (item.status == -1 && DateUtils.formatDate(Date()) == item.date) {
                bindTime = "今天"
            }
            // An unfinished day that has been applied for shows no status text at all, overriding
            // the today label.
            if (item.status == 0 && item.apply_status == 1) {
                bindTime = ""
            }
            holder.setText(R.id.TV_photo_date, item.date)
                .setText(R.id.TV_photo_time, bindTime)
            if (item.name.isNullOrEmpty()) {
                holder.setText(R.id.TV_photo_no, item.name ?: "未拍摄")
                val icon = holder.getView<ImageView>(R.id.IV_show_icon)
                GlideImageLoader.loadResIdPlain(this.context, com.valtaza.network.R.mipmap.ic_launcher, icon)
            } else {
                holder.setText(R.id.TV_photo_no, "${item.name}最后上传")
                if (item.picture == null) holder.setImageDrawable(R.id.IV_show_icon, null)
                item.picture?.let { url ->
                    val icon = holder.getView<ImageView>(R.id.IV_show_icon)
                    GlideImageLoader.loadUrlWithPlaceholder(this.context, url, icon)
                }
            }

            // Status 2 and 3 use the 13b55e stroke. Status 1 and unapplied 0 use the e3001b stroke
            // with red text. Applied 0 uses the filled 1ec686 background with white text, and any
            // other value gets a white background.
            when (item.status) {
                2, 3 -> {
                    holder.setTextColorRes(R.id.TV_photo_time, R.color.black)
                        .setBackgroundResource(R.id.TV_photo_show, R.drawable.rect_13b55e_stroke_radius_3)
                }
                1 -> {
                    holder.setTextColorRes(R.id.TV_photo_time, com.valtaza.network.R.color.color_e3001b)
                        .setBackgroundResource(R.id.TV_photo_show, R.drawable.rect_e3001b_stroke_radius_3)
                }
                0 -> {
                    if (item.apply_status == 1) {
                        holder.setTextColorRes(R.id.TV_photo_time, com.valtaza.network.R.color.white)
                            .setBackgroundResource(R.id.TV_photo_show, R.drawable.rect_1ec686_corners_3)
                    } else {
                        holder.setTextColorRes(R.id.TV_photo_time, com.valtaza.network.R.color.color_e3001b)
                            .setBackgroundResource(R.id.TV_photo_show, R.drawable.rect_e3001b_stroke_radius_3)
                    }
                }
                else -> {
                    holder.setTextColorRes(R.id.TV_photo_time, com.valtaza.network.R.color.black)
                        .setBackgroundResource(R.id.TV_photo_show, R.drawable.bg_white_corners_3)
                }
            }

            // Same timeline rule as the per-day adapter but without the dash view: a single row
            // hides both lines, the first row hides the upper line and the last row hides the
            // lower one.
            when (holder.adapterPosition) {
                0 -> {
                    if (data.size == 1) {
                        holder.setGone(R.id.IV_show_top, true)
                            .setGone(R.id.IV_show_bottom, true)
                    } else {
                        holder.setGone(R.id.IV_show_top, true)
                            .setGone(R.id.IV_show_bottom, false)
                    }
                }
                data.size - 1 -> {
                    holder.setGone(R.id.IV_show_top, false)
                        .setGone(R.id.IV_show_bottom, true)
                }
                else -> {
                    holder.setGone(R.id.IV_show_top, false)
                        .setGone(R.id.IV_show_bottom, false)
                }
            }
        }

    }
}
