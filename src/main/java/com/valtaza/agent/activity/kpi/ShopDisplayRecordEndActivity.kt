/*
 * Shows a shop's display-check record: it reads shop and display ids from the intent, asks
 * PromotionModule to load the record, and renders it when displayRecordAlt emits. The record's
 * periodic_type picks the list: type 1 binds DateStateAdapter over date_list, and types 0 and 2
 * bind WeekRecordAdapter over grouped rows, each of which nests an ItemPhotoRecordCycleAdapter for
 * per-day photos. Photo taps are passed from the inner photo adapters through setOnImageClick
 * callbacks up to the Activity, which opens a big-picture dialog. A week row can open a review
 * dialog whose choice is sent through checkDisBt. When checkDisBtResult reports code "1", the
 * record is loaded again, which replaces the lists and the goods list shared with the goods
 * dialog.
 */
package com.valtaza.agent.activity.kpi

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.clipboard.DateUtils
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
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
import com.valtaza.agent.api.data.DisRequestInfo
import com.valtaza.agent.api.data.ImgListBean
import com.valtaza.agent.api.data.ParentObject
import com.valtaza.agent.api.data.ShopGoodsListBean
import com.valtaza.agent.viewmodel.PromotionModule
import java.util.Date

/**
 * 门店陈列记录页面
 */
class ShopDisplayRecordEndActivity : BaseExtendActivity() {

    /** 按 periodic_type 绑定的记录列表适配器，由 [setupStateAdapter] 设置 */
    private var recordAdapter: BaseQuickAdapter<ParentObject, BaseViewHolder>? = null

    /**
     * Shop id sent with every record load and review request. It stays 0 when the intent has no
     * extras, and Bundle.getInt also gives 0 for a missing key.
     */
    private var shopId = 0
    /**
     * Display id used only for loading the record; review requests take dis_id from the loaded
     * record instead.
     */
    private var disId = 0
    private var isDisPlayEnd = false
    private lateinit var promotionModel: PromotionModule
    /**
     * Goods of the last loaded record, copied here so that the goods dialog gets the full list as
     * a Parcelable array.
     */
    private val shopGoodsList = arrayListOf<ShopGoodsListBean>()
    /**
     * Horizontal goods-picture adapter. It is created in onCreate before setupObservers attaches
     * it to RV_Shop_display and sets its click listener.
     */
    private lateinit var shopPicAdapter: ItemShopPicAdapter

    /**
     * The order matters: the view model and goods adapter must exist before setupObservers uses
     * them, and the intent extras must be read before reloadRecords sends shopId and disId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_cycle_display_record)
        promotionModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PromotionModule::class.java]
        shopPicAdapter = ItemShopPicAdapter()
        readIntentExtras()
        initView()
        setupObservers()
        reloadRecords()
    }

    /** 读取 Intent extras，仅在 extras != null 时覆盖默认值 */
    private fun readIntentExtras() {
        // Without extras, the ids keep their field defaults of 0 and the request is still sent
        // with those values.
        intent.extras?.let { bundle ->
            shopId = bundle.getInt("shop_id")
            disId = bundle.getInt("dis_id")
            isDisPlayEnd = bundle.getBoolean("isDisPlayEnd")
        }
    }

    /** 初始化视图：返回键 + 周期标签 */
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithDebounce { finish() }
        val mLabelKpiCycle = findViewById<LinearLayout>(R.id.LL_tip_view)
        // Period info is rendered here without data. It is rendered again with the loaded period
        // fields once the record arrives.
        AppUtils2.renderPeriodInfo(null, mLabelKpiCycle, this)
    }

    /** 注册 LiveData 观察者：展示记录结果 / 审核回执；并设置打卡商品列表的 item 子点击 */
    private fun setupObservers() {
        findViewById<RecyclerView>(R.id.RV_Shop_display).apply {
            adapter = shopPicAdapter
            layoutManager = LinearLayoutManager(this@ShopDisplayRecordEndActivity, LinearLayoutManager.HORIZONTAL, false)
        }

        // Every emission hides the loading view first. A null result only stops here, so the
        // screen keeps whatever it showed before.
        promotionModel.displayRecordAlt.observe(this) { result ->
            loading?.dismissWithDelay()
            if (result == null) return@observe
            if (result.msg.orEmpty().isNotEmpty()) {
                ToastUtils.showLong(result.msg)
            }
            result.data?.let { state ->
                findViewById<ImageView>(R.id.iv_lab_pg).visibility = if (state.periodic_type != 1) View.VISIBLE else View.GONE
                // A non-empty dis_name wins. Otherwise type_name is used, or an empty text when
                // that is null too.
                findViewById<TextView>(R.id.tv_title_name).text = if (state.dis_name.orEmpty().isNotEmpty()) state.dis_name else state.type_name ?: ""
                // Packs the record's period fields so that renderPeriodInfo can redraw the tip row
                // that initView first filled without data.
                val renderInfo = DisRequestInfo(
                    state.periodic_type,
                    state.periodic,
                    state.date_num,
                    state.need_num,
                    state.periodic_date,
                    state.periodic_times,
                    state.period_list
                )
                AppUtils2.renderPeriodInfo(
                    renderInfo,
                    findViewById<LinearLayout>(R.id.LL_tip_view),
                    this@ShopDisplayRecordEndActivity
                )
                findViewById<TextView>(R.id.tip1).text = AppUtils2.concatStrings(AppUtils2.stringOrEmpty(state.type_name), "：")
                findViewById<TextView>(R.id.tip2).text = AppUtils2.stringOrEmpty(state.label)
                bindCompletionLabels(state)
                // A null type_id becomes -1, which differs from 0, so such a record keeps the shop
                // info block visible.
                bindShopInfoVisibility(AppUtils2.nullToDefaultInt(state.type_id, -1))

                // Without goods_list, both the picture strip and shopGoodsList keep the goods from
                // the previous load.
                state.goods_list?.let { goods ->
                    shopPicAdapter.setList(goods)
                    // 重新加载时替换而非累加，避免弹窗中商品重复
                    shopGoodsList.clear()
                    shopGoodsList.addAll(goods)
                }
                state.total?.let { stats ->
                    findViewById<TextView>(R.id.tv_qu_num).text = stats.completed_num.toString()
                    findViewById<TextView>(R.id.tv_unqu_num).text = stats.no_completed_num.toString()
                    // The rate is scaled to a percentage before formatting. For example, a
                    // completed_rate of 0.5 becomes the string "50.0" passed to formatDecimal.
                    findViewById<TextView>(R.id.tv_qu_rate).text = AppUtils2.formatDecimal((stats.completed_rate * 100).toString())
                }
                // Runs last, after the header and totals are bound, and swaps in a new record
                // adapter built from this same state.
                setupStateAdapter(state)
            }
        }
        promotionModel.checkDisBtResult.observe(this) { result ->
            loading?.dismissWithDelay()
            if (result == null) return@observe
            if (result.msg.orEmpty().isNotEmpty()) {
                ToastUtils.showLong(result.msg)
            }
            // Only code "1" reloads the record, so a successful review shows its new status. Other
            // codes only show the message.
            if (result.code == "1") reloadRecords()
        }
        // The debounce listener reacts only to the iv_pic child and always passes the whole goods
        // list, not the tapped item.
        shopPicAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.iv_pic) {
                    postBuriedClickEventById(R.id.iv_pic)
                    val dialog = ShopDisplayDialog()
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("shopList", shopGoodsList)
                    dialog.arguments = bundle
                    dialog.show(supportFragmentManager, "display")
                }
            }
        })
    }

    /** 触发 [PromotionModule] 展示记录查询 */
    private fun reloadRecords() {
        // When offline, the method returns before the loading view is shown, so nothing waits for
        // a response that never comes.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.network_error)
            return
        }
        loading?.showWithDelay()
        promotionModel.loadDisplayRecord(shopId, disId)
    }

    /** 完成/未完成标签根据周期类型切换文案 */
    private fun bindCompletionLabels(state: DisPlayRecordBean) {
        // Type 1 uses the per-day wording and types 0 and 2 use the range wording. Any other type
        // returns early and keeps the current label texts.
        val (completeTip, notCompleteTip) = when (state.periodic_type) {
            1 -> R.string.txt_clock_complete to R.string.txt_clock_incomplete
            0, 2 -> R.string.txt_clock_range_complete to R.string.txt_clock_range_incomplete
            else -> return
        }
        findViewById<TextView>(R.id.tv_completed_info).text = StringUtils.getString(completeTip)
        findViewById<TextView>(R.id.tv_not_completed_info).text = StringUtils.getString(notCompleteTip)
    }

    /** type_id 为 0 时替换提示文案并隐藏门店信息区块 */
    private fun bindShopInfoVisibility(typeID: Int) {
        // The tip text is replaced only for type 0, while the shop info group is shown or hidden
        // on every call.
        if (typeID == 0) {
            findViewById<TextView>(R.id.tv_cl_tip2).text = StringUtils.getString(R.string.txt_disPlay_tip2)
        }
        findViewById<Group>(R.id.groupDisShopInfo).visibility = if (typeID == 0) View.GONE else View.VISIBLE
    }

    /** 根据 periodic_type 绑定对应适配器（1=日期状态列表 / 0、2=分组记录列表） */
    private fun setupStateAdapter(resp: DisPlayRecordBean?) {
        // Unlike the observer, this method accepts a null record and simply changes nothing.
        if (resp == null) return
        when (resp.periodic_type) {
            1 -> {
                val adapter = DateStateAdapter().apply {
                    setList(resp.date_list)
                    setOnImageClick { data ->
                        showShopDisplayBigPicDialog(data.img_url, data.address,
                            data.create_time, data.status, data.ai_cause)
                    }
                }
                recordAdapter = adapter
            }

            0, 2 -> {
                val adapter = WeekRecordAdapter().apply {
                    setOnImageClick { data ->
                        showShopDisplayBigPicDialog(data.img_url, data.address,
                            data.create_time, data.status, data.ai_cause)
                    }
                    // resp is captured, so the review dialog opened from a row uses the dis_id of
                    // the record that built this adapter.
                    setOnItemChildClickListener { a, v, i -> onRecordItemChildClick(resp, a, v, i) }
                }
                adapter.setList(resp.list)
                recordAdapter = adapter
            }
        }
        // Setting a new adapter on every load drops the old rows instead of merging them.
        findViewById<RecyclerView>(R.id.RV_display_record_state).adapter = recordAdapter
    }

    /** 弹出展示大图对话框（DateStateAdapter / WeekRecordAdapter 图片点击复用） */
    private fun showShopDisplayBigPicDialog(
        imgUrl: String?, address: String?, createTime: String?,
        status: Int, aiCause: String?
    ) {
        // Both record adapters route picture taps here, and each tap builds a new dialog with the
        // tapped image's url, address, time, status and ai_cause.
        ShopDisplayBigPicDialog().apply {
            arguments = Bundle().apply {
                putString("icon_url", imgUrl)
                putString("address", address)
                putString("create_date", createTime)
                putInt("state", status)
                putString("show_even_tip_info", aiCause)
            }
            show(supportFragmentManager, "bigPic")
        }
    }

    /** WeekRecordAdapter 的 item 子点击：打开审核对话框 / 查看审核图片 */
    private fun onRecordItemChildClick(
        resp: DisPlayRecordBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // position indexes this adapter's list, which for WeekRecordAdapter holds DisPlayRecordItem
        // rows.
        val bean = adapter.data[position] as DisPlayRecordItem
        // The view ids here must match the child ids that WeekRecordAdapter registers in its init;
        // otherwise taps never reach this method.
        when (view.id) {
            R.id.tv_apply_check -> {
                val dialog = CheckDisDialog().apply {
                    arguments = Bundle().apply {
                        // Each dot in the row's start and end dates becomes a dash before sending,
                        // so a dotted date string such as "a.b.c" is sent as "a-b-c".
                        putParcelable("checkKey", DisCheckPicReq(
                            shopId, resp.dis_id,
                            bean.start_date?.replace(".", "-"),
                            bean.end_date?.replace(".", "-")
                        ))
                    }
                    // The chosen value is sent with the start date only. The reply arrives through
                    // checkDisBtResult, which hides the loading view and may reload the record.
                    setOnSelectListener {
                        loading?.showWithDelay()
                        promotionModel.checkDisBt(
                            DisCheckBtReq(shopId, resp.dis_id, bean.start_date?.replace(".", "-"), it)
                        )
                    }
                }
                dialog.show(supportFragmentManager, "check")
            }

            R.id.iv_url_report, R.id.tv_name -> { //已申请审核或有复核结果时查看审核图片
                // Taps on the report icon or the date range do nothing until the row has a recheck
                // status or apply_status is 1.
                if (bean.recheck_status != null || bean.apply_status == 1) {
                    CheckDisOnePicDialog().apply {
                        arguments = Bundle().apply { putParcelable("checkPicKey", bean) }
                    }.show(supportFragmentManager, "checkPic")
                }
            }
        }
    }

    /**
     * 日期状态列表展示
     * [setOnImageClick] 注册 [ImgListBean] 点击回调，由 Activity 负责展示对话框
     */
    class DateStateAdapter : BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.activity_shop_display_record_item) {
        /**
         * Registers iv_photo as a child click view of the date row.
         */
        init {
            addChildClickViewIds(R.id.iv_photo)
        }

        /**
         * Set by setOnImageClick. While it is null, picture taps are ignored.
         */
        private var onImageClick: ((ImgListBean) -> Unit)? = null

        /** 图片项点击 */
        private fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The adapter and position belong to the inner picture adapter built in
            // bindImageHolder, not to this date adapter, so the cast is to ImgListBean.
            val item = adapter.data[position] as ImgListBean
            onImageClick?.invoke(item)
        }

        override fun convert(holder: BaseViewHolder, item: ParentObject) {
            val bean = item as DateListBean
            var status = AppUtils2.orderStatusText(bean.status)
            // Today's date is formatted by DateUtils and compared as a string, so the today label
            // appears only when bean.date uses the same format and status is -1.
            if (bean.status == -1 && DateUtils.formatDate(Date()) == bean.date) {
                status = "今天"
            }
            holder.setText(R.id.tv_date, bean.date)
                .setText(R.id.tv_sc_num, status)
            bindImageHolder(holder, bean)
            // Statuses 0 and 1 get grey text on the white icon, -1 gets black on the plain icon,
            // and every other status gets blue.
            when (bean.status) {
                0, 1 -> holder.setTextColorRes(R.id.tv_sc_num, R.color.color_999999)
                    .setBackgroundResource(R.id.iv_state_bg, R.mipmap.icon_record_white)

                -1 ->
                    holder.setTextColorRes(R.id.tv_sc_num, com.valtaza.network.R.color.black)
                        .setBackgroundResource(R.id.iv_state_bg, R.mipmap.icon_record)

                else ->
                    holder.setTextColorRes(R.id.tv_sc_num, R.color.color_05B4F9)
                        .setBackgroundResource(R.id.iv_state_bg, R.mipmap.icon_record_blue)
            }


            // Draws a timeline. For example, with 3 rows, row 0 hides its top line, row 2 hides
            // its bottom line, and row 1 shows both.
            val adapterPosition = holder.adapterPosition
            when (adapterPosition) {
                0 -> {
                    // 只有一个数据时上下线都隐藏
                    if (data.size == 1) {
                        holder.setGone(R.id.groupLineTop, true)
                            .setGone(R.id.groupLineDot, true)
                            .setGone(R.id.groupLineBottom, true)
                    } else {
                        //第一个：上方无线，下方有线
                        holder.setGone(R.id.groupLineTop, true)
                            .setGone(R.id.groupLineDot, true)
                            .setGone(R.id.groupLineBottom, false)
                    }
                }

                // Only reached when position 0 did not match, which means at least two rows.
                data.size - 1 -> //最后一个：上方有线，下方无线
                    holder.setGone(R.id.groupLineTop, false)
                        .setGone(R.id.groupLineDot, false)
                        .setGone(R.id.groupLineBottom, true)

                else -> //中间项：上下都有线
                    holder.setGone(R.id.groupLineTop, false)
                        .setGone(R.id.groupLineDot, false)
                        .setGone(R.id.groupLineBottom, false)
            }
        }

        /** 设置图片点击回调 */
        fun setOnImageClick(block: (ImgListBean) -> Unit) {
            // Replaces any earlier callback. Only one callback is kept.
            onImageClick = block
        }

        /**
         * ViewStub 绑定展示图片，延迟加载占位图/实际图片列表
         *
         * @param item            日期行数据（含图片列表和状态）
         */
        private fun bindImageHolder(holder: BaseViewHolder, item: DateListBean) {
            // A ViewStub inflates once and then leaves the hierarchy (the holder keeps it), so a
            // reused row first puts its stub back in place of the last row's picture part.
            val stub = holder.getViewOrNull<ViewStub>(R.id.ViewStubImg)
            // Finds the picture part that an earlier bind inflated into this recycled row.
            holder.itemView.findViewById<View>(R.id.ViewStubImgView)?.let { shown ->
                val parent = shown.parent as ViewGroup
                val at = parent.indexOfChild(shown)
                parent.removeViewAt(at)
                parent.addView(stub, at)
            }
            // If the row layout has no stub, no picture part is drawn for this row.
            if (stub != null) {
                // Rows without a name get the placeholder layout with the app icon. Named rows get
                // a horizontal list of their img_list pictures.
                if (item.name.isNullOrEmpty()) {
                    stub.setLayoutResource(R.layout.item_shop_pic_status_null)
                    val inflatedView = stub.inflate()
                    inflatedView.findViewById<TextView>(R.id.tv_pic_label)
                        .text = AppUtils2.stringOrDefault(item.name, "未拍摄")
                    val iv = inflatedView.findViewById<ImageView>(R.id.iv_pic_null)
                    GlideImageLoader.loadResIdPlain(stub.context, com.valtaza.network.R.mipmap.ic_launcher, iv)
                } else {
                    stub.setLayoutResource(R.layout.item_shop_pic_recycler)
                    val inflatedView = stub.inflate()
                    // A new picture adapter is built on each bind, so a recycled row never shows
                    // the pictures of the row it held before.
                    val pa = ShopDisPlayDetailActivity.ItemPhotoPicAdapter()
                    inflatedView.findViewById<RecyclerView>(R.id.RV_shop_pic).apply {
                        adapter = pa
                        layoutManager = LinearLayoutManager(
                            stub.context,
                            LinearLayoutManager.HORIZONTAL, false
                        )
                    }

                    pa.setList(item.img_list)
                    // This uses an item click listener, so a tap anywhere on a picture cell is
                    // forwarded to onChildClick with the inner adapter's position.
                    pa.setOnItemClickListener { adapter, view, position ->
                        onChildClick(adapter, view, position)
                    }
                }
            }
        }
    }

    /**
     * 按周分组的记录列表（每组含日期图片行）
     * [setOnImageClick] 注册 [ImgListBean] 点击回调，由 Activity 负责展示对话框
     */
    class WeekRecordAdapter : BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.item_shop_display_record_child_sc_pic) {
        init {
            // The Activity's handler acts on tv_apply_check, iv_url_report and tv_name clicks,
            // using the position in this adapter's list.
            addChildClickViewIds(R.id.tv_apply_check, R.id.iv_url_report, R.id.tv_state, R.id.tv_name)
        }

        /**
         * Receives picture taps bubbled up from the nested per-day adapter. While it is null,
         * those taps are dropped.
         */
        private var onImageClick: ((ImgListBean) -> Unit)? = null

        override fun convert(holder: BaseViewHolder, item: ParentObject) {
            val data = item as DisPlayRecordItem
            // A null start or end date shows as an empty side of the range, for example "(~x)".
            holder.setText(R.id.tv_cycle_name, "第${data.week}周")
                .setText(R.id.tv_name, "(${data.start_date ?: ""}~${data.end_date ?: ""})")
            bindStatus(data, holder)

            // The rejection reason line is visible only when reason is non-empty, and it is hidden
            // again on recycled rows that have none.
            if (!data.reason.isNullOrEmpty()) {
                holder.setText(
                    R.id.tv_reason, "审核不合格原因：${AppUtils2.stringOrEmpty(data.reason)}")
                    .setGone(R.id.tv_reason, false)
            } else {
                holder.setGone(R.id.tv_reason, true)
            }
            // Each bind builds a new nested adapter over the week's date_list and forwards its
            // picture taps through onImageClick.
            holder.getViewOrNull<RecyclerView>(R.id.rvRecord)?.apply {
                val childAdapter = ItemPhotoRecordCycleAdapter()
                adapter = childAdapter
                childAdapter.setList(data.date_list)
                childAdapter.setOnImageClick { itemData ->
                    onImageClick?.invoke(itemData)
                }
            }
        }

        /**
         * 陈列状态标签 + 审核详情按钮显隐
         *
         * 状态来源优先级：
         * 1. check_status 有值：0=不合格 / 1=合格
         * 2. check_status 与 recheck_status 均无：apply_status==1 → 审核中；达标 → 合格；否则 → 不合格
         * 3. recheck_status 有值：0=复核不合格 / 1=复核合格
         *
         * 审核详情按钮仅在审核中 / 复核不合格 / 复核合格时显示
         */
        private fun bindStatus(item: DisPlayRecordItem, holder: BaseViewHolder) {
            // The order of checks is check_status first, then recheck_status, then the fallback. A
            // row with both statuses set shows the check_status text.
            val (text, textColor) = when {
                item.check_status != null -> when (item.check_status) {
                    0 -> StringUtils.getString(R.string.string_dis_fails) to com.valtaza.network.R.color.color_e3001b
                    1 -> StringUtils.getString(R.string.string_dis_success) to R.color.color_05B4F9
                    else -> "" to com.valtaza.network.R.color.color_e3001b
                }

                item.recheck_status != null -> when (item.recheck_status) {
                    0 -> StringUtils.getString(R.string.string_check_dis_fails) to com.valtaza.network.R.color.color_e3001b
                    1 -> StringUtils.getString(R.string.string_check_dis_success) to R.color.color_05B4F9
                    else -> "" to com.valtaza.network.R.color.color_e3001b
                }

                else -> when {
                    item.apply_status == 1 ->
                        StringUtils.getString(R.string.string_check_dis_ing) to R.color.color_008EFF

                    // For example, with both statuses null, apply_status 0, id 5, completed_num 3
                    // and need_num 3, the row shows success. The same counts with id 0 show
                    // failure.
                    item.id > 0 && item.completed_num >= item.need_num ->
                        StringUtils.getString(R.string.string_dis_success) to R.color.color_05B4F9

                    else ->
                        StringUtils.getString(R.string.string_dis_fails) to com.valtaza.network.R.color.color_e3001b
                }
            }
            holder.setText(R.id.tv_state, text)
                .setTextColorRes(R.id.tv_state, textColor)

            // The report icon's visibility follows the chosen label text: it is shown only for the
            // in-review, recheck-failed and recheck-passed labels.
            if (text == StringUtils.getString(R.string.string_check_dis_ing) ||
                text == StringUtils.getString(R.string.string_check_dis_fails) ||
                text == StringUtils.getString(R.string.string_check_dis_success)
            ) {
                holder.setGone(R.id.iv_url_report, false)
            } else {
                holder.setGone(R.id.iv_url_report, true)
            }
        }

        /** 设置图片点击回调 */
        fun setOnImageClick(block: (ImgListBean) -> Unit) {
            onImageClick = block
        }
    }

    /**
     * Per-day row inside a week group. It shows the date, a status label, a timeline and that
     * day's pictures, and it sends picture taps to clickListener.
     */
    class ItemPhotoRecordCycleAdapter : BaseQuickAdapter<DateListBean, BaseViewHolder>(R.layout.activity_shop_display_record_child_item) {
        init {
            // Registers iv_photo as a child click view of the day row.
            addChildClickViewIds(R.id.iv_photo)
        }

        /**
         * Set by setOnImageClick from WeekRecordAdapter.
         */
        var clickListener: ((ImgListBean) -> Unit)? = null
        override fun convert(holder: BaseViewHolder, item: DateListBean) {
            var status = AppUtils2.orderStatusText(item.status)
            if (item.status == -1 && DateUtils.formatDate(Date()) == item.date) { //今天
                status = "今天"
            }
            // A status-0 day whose review was applied shows no text. The blue icon chosen below
            // marks it instead.
            if (item.status == 0 && item.apply_status == 1) { //已申请审核时不显示状态文字
                status = ""
            }
            holder.setText(R.id.tv_date, item.date)
                .setText(R.id.tv_sc_num, status)
            bindImageHolder(holder, item)
            // Status 0 is split by apply_status, statuses 2 and 3 count as complete, status 1 as
            // incomplete, and any other status gets the plain black icon.
            when (item.status) {
                0 ->
                    if (item.apply_status == 1) {
                        holder.setTextColorRes(R.id.tv_sc_num, com.valtaza.network.R.color.white)
                            .setBackgroundResource(R.id.iv_state_bg, R.mipmap.icon_state_incomplete_norecord_blue)
                    } else {
                        holder.setTextColorRes(R.id.tv_sc_num, com.valtaza.network.R.color.color_e3001b)
                            .setBackgroundResource(R.id.iv_state_bg, R.mipmap.icon_state_incomplete_record)
                    }

                2, 3 -> holder.setTextColorRes(R.id.tv_sc_num, R.color.color_05B4F9)
                    .setBackgroundResource(R.id.iv_state_bg, R.mipmap.icon_state_complete)

                1 -> holder.setTextColorRes(R.id.tv_sc_num, com.valtaza.network.R.color.color_e3001b)
                    .setBackgroundResource(R.id.iv_state_bg, R.mipmap.icon_state_incomplete_record)

                else ->
                    holder.setTextColorRes(R.id.tv_sc_num, com.valtaza.network.R.color.black)
                        .setBackgroundResource(R.id.iv_state_bg, R.mipmap.icon_record)
            }
            // Same timeline rules as DateStateAdapter, but only top and bottom line groups exist
            // here, with no dot group.
            val adapterPosition = holder.adapterPosition
            when (adapterPosition) {
                0 -> {
                    // 只有一个数据时上下线都隐藏
                    if (data.size == 1) {
                        holder.setGone(R.id.groupLineTop, true).setGone(R.id.groupLineBottom, true)
                    } else {
                        //第一个：上方无线，下方有线
                        holder.setGone(R.id.groupLineTop, true).setGone(R.id.groupLineBottom, false)
                    }
                }

                data.size - 1 -> //最后一个：上方有线，下方无线
                    holder.setGone(R.id.groupLineTop, false).setGone(R.id.groupLineBottom, true)

                else -> //中间项：上下都有线
                    holder.setGone(R.id.groupLineTop, false).setGone(R.id.groupLineBottom, false)
            }
        }

        /** 设置图片点击回调 */
        fun setOnImageClick(block: (ImgListBean) -> Unit) {
            clickListener = block
        }

        /**
         * ViewStub 绑定展示图片，延迟加载占位图/实际图片列表
         */
        private fun bindImageHolder(holder: BaseViewHolder, item: DateListBean) {
            val stub = holder.getViewOrNull<ViewStub>(R.id.ViewStubImg)
            // Restores the stub in place of the picture part inflated for whichever day this
            // recycled row showed before, so inflate can run again.
            holder.itemView.findViewById<View>(R.id.ViewStubImgView)?.let { shown ->
                val parent = shown.parent as ViewGroup
                val at = parent.indexOfChild(shown)
                parent.removeViewAt(at)
                parent.addView(stub, at)
            }
            if (stub != null) {
                // An empty name selects the placeholder with the app icon. Otherwise the day's
                // img_list fills a horizontal picture list.
                if (item.name.isNullOrEmpty()) {
                    stub.setLayoutResource(R.layout.item_shop_pic_status_null)
                    val inflatedView = stub.inflate()
                    inflatedView.findViewById<TextView>(R.id.tv_pic_label)
                        .text = AppUtils2.stringOrDefault(item.name, "未拍摄")
                    val iv = inflatedView.findViewById<ImageView>(R.id.iv_pic_null)
                    GlideImageLoader.loadResIdPlain(stub.context, com.valtaza.network.R.mipmap.ic_launcher, iv)
                } else {
                    stub.setLayoutResource(R.layout.item_shop_pic_recycler)
                    val inflatedView = stub.inflate()
                    val pa = ShopDisPlayDetailActivity.ItemPhotoPicAdapter()
                    inflatedView.findViewById<RecyclerView>(R.id.RV_shop_pic).apply {
                        adapter = pa
                        layoutManager = LinearLayoutManager(
                            stub.context,
                            LinearLayoutManager.HORIZONTAL, false
                        )
                    }

                    pa.setList(item.img_list)
                    // Here the inner adapter's child click listener is used, so only views that
                    // the picture adapter registers as child views forward a tap.
                    pa.setOnItemChildClickListener { adapter, view, position ->
                        onChildClick(adapter, view, position)
                    }
                }
            }
        }

        /**
         * 图片点击处理
         */
        private fun onChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // The position indexes the inner picture adapter's list, which holds ImgListBean
            // items.
            val item = adapter.data[position] as ImgListBean
            clickListener?.invoke(item)
        }
    }
}
