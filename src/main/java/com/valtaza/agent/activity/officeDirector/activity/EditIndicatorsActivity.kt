/*
 * Shows one salesperson's indicator summary for a promotion and rebuilds, from each load, one card
 * per preferential group plus an optional discount card, each with rule details and number inputs.
 * The promotion id, user id and fallback avatar come from intent extras; requestData passes the
 * two ids to the view model, and the resetEvent observer fills the header rows and regenerates
 * every card from the returned object. Each input row gets a listener that carries its group and
 * item index, and the matching allocation row is stored at the same position in viewLists. The
 * allocate button hands off to createUserPro, and a positive code on resultEvent posts a
 * NotifyEventBus and closes the page.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.activity.compose.IndicatorViewLayout
import com.valtaza.agent.activity.officeDirector.exts.DiscountFromLayout
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.AwardGoods
import com.valtaza.agent.modules.NotifyEventBus
import com.valtaza.agent.view.AddInputLessView
import com.valtaza.agent.view.LayoutItemView
import com.valtaza.base.view.SimpleActionBar
import de.hdodenhof.circleimageview.CircleImageView
import app.dialog.model.AloneDialogItem
import app.dialog.model.GroupAloneDialogItem
import allocation.compose.IndicatorModel
import org.greenrobot.eventbus.EventBus
import theme.AppColors
import theme.AppFontSizes
import app.util.AppUtils2
import app.util.Quadruple
import app.ui.layout.*
import modifier.click

class EditIndicatorsActivity : AbBaseActivity<EditIndicatorsViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener,
    KeyboardUtils.OnSoftInputChangedListener {

    /**
     * Promotion id read from the "_pro_id" extra; stays 0 when the extra is absent and is sent
     * with userId to loadUserPro.
     */
    private var proId = 0

    // 用户id
    private var userId = 0

    // 头像地址
    private var profilePicture: String? = null


    /**
     * The layout supplies every id looked up with findViewById below: the action bar, the allocate
     * button, the avatar and name views, the LayoutItemView summary rows and the itemRoot
     * container that receives the generated cards.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_edit_indicators
    }


    /**
     * Wires listeners and starts the first load. requestData reads proId and userId, so
     * readIntentExtras, called from preInit, has to have filled them before this request is sent.
     */
    override fun initView2() {
        super.initView2()

        // Registers this activity for keyboard height changes so onSoftInputChanged can drop
        // EditText focus; onDestroy unregisters it through the window.
        KeyboardUtils.registerSoftInputChangedListener(this, this)

        // The action bar's back button is routed to onBack, which only finishes the activity.
        findViewById<SimpleActionBar>(R.id.indicatorsEditSimpleActionBar)
            .setSimpleActionBarListener(this)

        // 分配指标
        findViewById<AppCompatTextView>(R.id.indicatorsBtn)
            .click {
                // createUserPro is called with no arguments and nothing is checked here first, so
                // whatever it submits must already be held by the view model or the entries edited
                // through the input listeners.
                getViewModel()?.createUserPro()
            }

        // The load runs once during view setup; later rebuilds happen whenever resetEvent emits
        // again.
        requestData()
    }

    /**
     * Shows the loading dialog and asks the view model for this user's data by promotion and user
     * id. Within this class the dialog is closed by the resetEvent observer (on both the null and
     * the filled path) or by the resultEvent observer.
     */
    fun requestData() {
        getViewModel()?.let {
            loading?.show()

            it.loadUserPro(proId, userId)
        } ?: apply {
            // With no view model the request is skipped, only a log line is written and no loading
            // dialog is shown.
            LogUtils.d("requestData: model is NULL")
        }
    }

    override fun preInit() {
        super.preInit()

        // Extras are read here, ahead of the view setup that sends the request using them.
        readIntentExtras()
    }

    /**
     * Copies the three launch extras into fields under the same keys that start() writes. A
     * missing extras bundle leaves proId and userId at 0 and profilePicture at null.
     */
    fun readIntentExtras() {
        intent.extras?.let {
            proId = it.getInt("_pro_id", 0)
            userId = it.getInt("_uid", 0)
            // Bundle.getString with a default returns "" when the key is missing, so
            // profilePicture becomes an empty string rather than null in that case.
            profilePicture = it.getString("_picture", "")
        }
    }

    /**
     * Registers the two observers that drive the page: resetEvent rebuilds the content and
     * resultEvent handles the outcome of a submit.
     */
    override fun loadData2() {
        super.loadData2()

        // Observers are attached only when a view model exists. On a filled userPro, the header is
        // set first: the avatar uses userPro.picture, falling back to the extra when it is null or
        // empty, with the launcher icon as Glide placeholder; then the name and the store, scan
        // and indicator counts go into the summary rows before the cards are rebuilt.
        getViewModel()?.let { model ->
            model.resetEvent.observe(this) { userPro ->
                LogUtils.d("initViewObservable: $userPro")
                // A failed load (code "0" or a request error) sends null: close the dialog and
                // keep the page as it is.
                if (userPro == null) {
                    loading?.dismiss()
                    return@observe
                }

                // 头像
                Glide.with(this)
                    .load(if (userPro.picture.isNullOrEmpty()) profilePicture else userPro.picture)
                    .placeholder(com.valtaza.network.R.mipmap.ic_launcher)
                    .into(findViewById<CircleImageView>(R.id.salesmanIcon))

                // 姓名
                findViewById<AppCompatTextView>(R.id.salesmanName).text = userPro.name

                // 关联门店数
                findViewById<LayoutItemView>(R.id.layoutItemAssociatedStore).setSubText(
                    StringUtils.getString(R.string.string_format_associated_store, userPro.shop_num)
                )

                // 扫码数量
                findViewById<LayoutItemView>(R.id.layoutItemNumberOfUnpacking).setSubText(
                    StringUtils.getString(
                        R.string.string_format_number_of_unpacking,
                        AppUtils2.formatThousands(userPro.scan_num)
                    )
                )

                // 指标分配
                findViewById<LayoutItemView>(R.id.layoutItemAllocationIndex).setSubText(
                    StringUtils.getString(R.string.string_format_distributed_indicators, userPro.pur_num)
                )

                // 已签约
                findViewById<LayoutItemView>(R.id.layoutItemSigned).let {
                    // The signed count is shown with the same distributed-indicators format used
                    // for the total, and the tip line below adds its share of pur_num as a
                    // percentage.
                    it.setSubText(
                        StringUtils.getString(
                            R.string.string_format_distributed_indicators,
                            userPro.pur_allotted_num
                        )
                    )
                    // A zero numerator or total shows "0.00" without dividing. Otherwise the
                    // ratio is allotted / total × 100 with two decimals.
                    // For example, 30 signed out of 120 gives "25.00".
                    it.setTipText(
                        StringUtils.getString(
                            R.string.string_format_arrived_ratio, if (userPro.pur_allotted_num == 0 || userPro.pur_num == 0) {
                                "0.00"
                            } else {
                                // 已签约/总指标
                                NumberUtils.format(
                                    ((userPro.pur_allotted_num.toFloat() / userPro.pur_num) * 100f),
                                    2
                                )
                            }
                        )
                    )
                }

                // 完成指标
                findViewById<LayoutItemView>(R.id.layoutItemCompletedIndicators).let {
                    // The completed row follows the signed row: sub text is pur_completed_num with
                    // the same format, and the tip shows its share of the same total.
                    it.setSubText(
                        StringUtils.getString(
                            R.string.string_format_distributed_indicators,
                            userPro.pur_completed_num
                        )
                    )

                    // Same guard as the signed row: a zero completed count or a zero total gives
                    // "0.00" and avoids dividing by zero. For example, 45 completed out of 60
                    // gives 45 / 60 = 0.75, times 100 is 75, shown as "75.00".
                    it.setTipText(
                        StringUtils.getString(
                            R.string.string_format_arrived_ratio,
                            if (userPro.pur_completed_num == 0 || userPro.pur_num == 0) {
                                "0.00"
                            } else {
                                // 完成指标/总指标
                                NumberUtils.format(
                                    (userPro.pur_completed_num.toFloat() / userPro.pur_num) * 100f,
                                    2
                                )
                            }
                        )
                    )
                }

                // All generated cards go into this container, the preferential groups first and
                // the discount card last.
                val itemRoot = findViewById<LinearLayoutCompat>(R.id.itemRoot)

                // On a repeated emission the old cards are removed and the stored row lists are
                // emptied, so a reload replaces the content instead of appending to it.
                if (itemRoot.childCount > 0) {
                    itemRoot.removeAllViews()

                    viewLists.forEach {
                        it.clear()
                    }
                }

                // One card is built per preferential type; typeId is its position in pur_dis_list
                // and also its outer index in viewLists, where a fresh empty row list is inserted
                // before any item is added.
                userPro.pur_dis_list.forEachIndexed { typeId, preferentialType ->
                    viewLists.add(typeId, ArrayList())

                    // Flat rounded card: zero elevation, no compat padding and no corner-overlap
                    // padding, so only the background colour and radius set it apart. The discount
                    // card below uses the same settings.
                    val cardView = CardView(itemRoot.context).apply {
                        layoutParams = cardLayoutParams()
                        setCardBackgroundColor(ColorUtils.getColor(R.color.color_F4F5F7))
                        radius = cardRadius.toFloat()
                        cardElevation = zeroDp.toFloat()
                        maxCardElevation = zeroDp.toFloat()
                        preventCornerOverlap = false
                        useCompatPadding = false
                    }

                    // Vertical container for the whole group; the first child is the group
                    // subtitle from type_name.
                    val groupLayout = createVerticalLayout()
                    groupLayout.addView(createSubtitleView(preferentialType.type_name))

                    // pId is the entry's position inside its group and the inner index used for
                    // both the listener and viewLists.
                    preferentialType.list.forEachIndexed { pId, preferential ->
                        // 优惠名称
                        groupLayout.addView(createTitleView(preferential.pur_name ?: ""))

                        // contentLayout wraps ruleLayout, which holds everything shown for this
                        // entry: the input section or indicator layout, a divider and the
                        // type-specific rule rows.
                        val contentLayout = createContentLayout()
                        groupLayout.addView(contentLayout)

                        val ruleLayout = createVerticalLayout()
                        // 10dp padding on the left and right and 5dp at the bottom, none at the
                        // top.
                        ruleLayout.setPadding(tenDp, 0, tenDp, fiveDp)
                        contentLayout.addView(ruleLayout)

                        // Entries with no award_list get the number input; the else branch handles
                        // the ones that have one.
                        if (preferential.award_list.isNullOrEmpty()) {
                            // The working copies are reset to the loaded values each time the
                            // cards are built, so any change made through the listener before a
                            // reload is replaced by the freshly loaded numbers.
                            preferential.user_pur_allotted_num_change = preferential.user_pur_num
                            preferential.pur_pending_num_change = preferential.pur_pending_num

                            // 菜单布局
                            val layout = createVerticalLayout()
                            // 20dp above and below the input row and its summary.
                            layout.setPadding(0, twentyDp, 0, twentyDp)

                            // Horizontal row: bold grey label, a weighted spacer, then the number
                            // input at the far end.
                            val frameLayout = createFullWidthRow().apply {
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            frameLayout.addView(createTextView().apply {
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                paint.isFakeBoldText = true
                                setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                                text = StringUtils.getString(R.string.string_purchase_num_of_standard)
                            })

                            // Zero width with weight 1 lets the spacer take all leftover width and
                            // push the input to the end of the row.
                            frameLayout.addView(View(frameLayout.context).apply {
                                layoutParams =
                                    LinearLayoutCompat.LayoutParams(
                                        0,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        1f
                                    )
                            })

                            // Number input, 120dp wide and wrap-content high, seeded from the
                            // working copy.
                            frameLayout.addView(
                                AddInputLessView(frameLayout.context).apply {
                                    layoutParams =
                                        LinearLayoutCompat.LayoutParams(
                                            SizeUtils.dp2px(120f),
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )

                                    setInputTextBold(true)
                                    // Values below 0 are not accepted as the lower bound of the
                                    // input.
                                    min = 0

                                    if (tag != null) {
                                        clearValueChangeListener()
                                    }

                                    // The input starts at the working copy, which equals
                                    // user_pur_num right after the seeding above.
                                    setValue(preferential.user_pur_allotted_num_change.toString())
                                    // The listener receives the activity, the entry whose working
                                    // copies it can change, this input view and the pair (typeId,
                                    // pId). That pair is the same position at which the allocation
                                    // row is stored in viewLists further down.
                                    val listener = PurchaseNumListener(this@EditIndicatorsActivity, preferential, this, typeId, pId)
                                    setValueChangeListener(listener)
                                    // The listener is also kept in the view's tag, so it can be
                                    // reached from the input view later.
                                    tag = listener
                                })

                            layout.addView(frameLayout)

                            // Right-aligned row of three key-value rows, spaced by the 5dp divider
                            // drawable: total, allocation and pending allocation.
                            layout.addView(createFullWidthRow().apply {
                                showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                                dividerPadding = fiveDp
                                dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_5)
                                gravity = Gravity.END

                                // Total shows user_pur_num, the loaded value, in the red network
                                // colour; it does not change with the input.
                                val totalIndicators = createKeyValueRow(
                                    Pair(
                                        StringUtils.getString(R.string.label_total_indicators),
                                        AppUtils2.formatNumber(preferential.user_pur_num.toString())
                                    ),
                                    com.valtaza.network.R.color.color_e3001b
                                )

                                addView(totalIndicators)

                                // Allocation shows the working pending count, seeded from
                                // pur_pending_num, in yellow with a 10dp extra argument.
                                val allocation = createKeyValueRow(
                                    Pair(
                                        StringUtils.getString(R.string.label_allocation),
                                        AppUtils2.formatNumber(preferential.pur_pending_num_change.toString())
                                    ),
                                    R.color.colorPurchaseYellow,
                                    tenDp
                                )

                                // add(pId, …) needs the inner list to have exactly pId elements
                                // already. Each entry adds one view, this row or the indicator
                                // layout in the else branch, so for entries 0, 1 and 2 the list
                                // has 0, 1 and 2 elements at each add; skipping an add would make
                                // the next one throw IndexOutOfBoundsException.
                                viewLists[typeId].add(pId, allocation)

                                addView(allocation)

                                // Pending allocation shows pur_num in blue with two extra
                                // arguments, 10dp and zero.
                                val pendingAllocation = createKeyValueRow(
                                    Pair(
                                        StringUtils.getString(R.string.label_pending_allocation),
                                        AppUtils2.formatNumber(preferential.pur_num.toString())
                                    ),
                                    R.color.colorBlue,
                                    tenDp,
                                    zeroDp
                                )

                                addView(pendingAllocation)
                            })

                            // The finished input section is the first child of ruleLayout.
                            ruleLayout.addView(layout)
                        } else {
                            // Entries with an award_list use IndicatorViewLayout instead of the
                            // input row. Their slot in viewLists holds the indicator layout so later
                            // indices stay aligned, and their working copies are not seeded here.
                            // The position callback only logs.
                            val indicatorLayout = IndicatorViewLayout(groupLayout.context)
                            viewLists[typeId].add(pId, indicatorLayout)
                            // IndicatorModel is given the server type_id, the group position, the
                            // entry position and the award list, and the configured layout is
                            // added directly to ruleLayout.
                            ruleLayout.addView(
                                indicatorLayout.setModel(
                                    IndicatorModel(
                                        preferentialType.type_id,
                                        typeId,
                                        pId,
                                        preferential.award_list
                                    )
                                ).setOnChangeListener { position ->
                                    LogUtils.d("${preferentialType.type_name}: $position")
                                }
                            )
                        }

                        // Divider between the input or indicator section and the rule rows added
                        // below for each type_id.
                        ruleLayout.addView(createDivider())

                        // Rule rows are chosen by the group's type_id: 1 and 6 show goods and
                        // awards, 2 shows ladders then goods, 3 shows goods then ladders, 4 shows
                        // goods and awards, 5 repeats the goods block for each mit_list item, and
                        // any other id adds nothing here.
                        when (preferentialType.type_id) {
                            // Types 1 and 6 share one layout: a goods row and then the award
                            // section.
                            1, 6 -> {
                                // Row with a bold label on the left and a right-aligned column of
                                // details, 13dp above and below.
                                val row = createFullWidthRow()
                                row.setPadding(0, thirteenDp, 0, thirteenDp)

                                row.addView(createTextView().apply {
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    paint.isFakeBoldText = true
                                    setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                                    text = StringUtils.getString(R.string.string_full_of_goods)
                                })

                                // Weight 1 with zero width lets the column fill the space after
                                // the label; children are end-aligned and separated by the
                                // vertical dashed drawable.
                                val innerLayout = LinearLayoutCompat(row.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        zeroDp,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        1f
                                    )
                                    orientation = LinearLayoutCompat.VERTICAL
                                    gravity = Gravity.END
                                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.dashed_line_v)
                                }

                                row.addView(innerLayout)

                                // t_type selects the goods presentation: 1 passes name/replacement
                                // pairs plus need_num to createNumberedDetails, 2 passes
                                // name/quantity/replacement triples to createDetailList, and any
                                // other value adds no goods view.
                                when (preferential.t_type) {
                                    1 -> {
                                        // A null goods_list becomes an empty list, so the details
                                        // view is still added.
                                        innerLayout.addView(
                                            createNumberedDetails(
                                                preferential.goods_list?.map { item ->
                                                    val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                        // The replacement text is built only for a non-empty
                                                        // goods_rep_list: names are joined with the comma
                                                        // separator string, a null name adding "", and the
                                                        // result fills the goods_rep_list format.
                                                        // Replacements A and B give that format filled with
                                                        // "A", separator, "B".
                                                        StringUtils.getString(
                                                            R.string.goods_rep_list,
                                                            item.goods_rep_list!!.joinToString(
                                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                                            ) { it.name ?: "" }
                                                        )
                                                    } else {
                                                        null
                                                    }
                                                    // Without replacements the second value is null.
                                                    Pair(item.name ?: "", repText)
                                                } ?: emptyList(),
                                                preferential.need_num.toString()
                                            )
                                        )
                                    }
                                    2 -> {
                                        // Same mapping as t_type 1, but each item also carries its
                                        // num as text.
                                        innerLayout.addView(
                                            createDetailList(
                                                preferential.goods_list?.map { item ->
                                                    val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                        StringUtils.getString(
                                                            R.string.goods_rep_list,
                                                            item.goods_rep_list!!.joinToString(
                                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                                            ) { it.name ?: "" }
                                                        )
                                                    } else {
                                                        null
                                                    }
                                                    // Triple order is name, quantity text, replacement
                                                    // text or null.
                                                    Triple(item.name ?: "", item.num.toString(), repText)
                                                } ?: emptyList()
                                            )
                                        )
                                    }
                                }

                                // A single cumulative award row goes into the goods column only
                                // when there is no award_goods_list but a single award_goods is
                                // present; pur_award_num is shown as its amount.
                                if (preferential.award_goods_list.isNullOrEmpty() && preferential.award_goods != null) {
                                    // 累计
                                    innerLayout.addView(
                                        createAmountRow(
                                            Pair(
                                                preferential.award_goods!!.name ?: "",
                                                preferential.pur_award_num.toString()
                                            )
                                        )
                                    )
                                }

                                ruleLayout.addView(row)

                                // A null list is replaced by an empty one, and the award layout is
                                // added in every case, so with no award goods it is added with no
                                // items.
                                val awardList = preferential.award_goods_list ?: emptyList()

                                ruleLayout.addAwardGoodsLayout(
                                    awardList
                                )
                            }
                            // Type 2: the sales-based ladder section comes first, then a divider,
                            // the goods row, another divider and the award section.
                            2 -> {
                                val ladderRoot = createVerticalLayout()
                                ladderRoot.setPadding(0, fifteenDp, 0, fifteenDp)

                                ladderRoot.addView(createTextView().apply {
                                    setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    paint.isFakeBoldText = true
                                    text = StringUtils.getString(R.string.string_based_on_sales)
                                })

                                // Ladder column with a 15dp top margin, end-aligned, entries
                                // separated by 10dp dividers.
                                val ladderLayout = createVerticalLayout(topMargin = fifteenDp).apply {
                                    gravity = Gravity.END
                                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_10)
                                }

                                // Each ladder becomes a triple of title, purchased-goods text
                                // (null when pur_goods_list is empty) and its own goods_list; a
                                // null dis_list gives no entries.
                                val list =
                                    preferential.dis_list
                                        ?.mapIndexed { index, ladderValue ->
                                            val goodsText = if (ladderValue.pur_goods_list.isNullOrEmpty()) {
                                                null
                                            } else {
                                                ladderValue.pur_goods_list!!.mapIndexed { i, goods ->
                                                    if (i == 0) {
                                                        // The first item uses the "first" format and later
                                                        // ones the "next" format, each with name and num,
                                                        // and the parts are joined with the comma separator
                                                        // string.
                                                        StringUtils.getString(R.string.goods_name_num_first, goods.name, goods.num)
                                                    } else {
                                                        StringUtils.getString(R.string.goods_name_num_next, goods.name, goods.num)
                                                    }
                                                }.joinToString(
                                                    StringUtils.getString(R.string.string_separator_comma_symbol)
                                                )
                                            }
                                            // Titles are numbered from 1: the second ladder gets
                                            // 2, followed by its type_name and dis_label.
                                            Triple(
                                                StringUtils.getString(
                                                    R.string.ladder_level_desc,
                                                    index + 1,
                                                    ladderValue.type_name,
                                                    ladderValue.dis_label
                                                ),
                                                goodsText,
                                                ladderValue.goods_list
                                            )
                                        } ?: emptyList()

                                // One labelled group per ladder, in dis_list order.
                                list.forEach {
                                    ladderLayout.addView(createLabelledGroup(it))
                                }

                                ladderRoot.addView(ladderLayout)

                                ruleLayout.addView(ladderRoot)

                                ruleLayout.addView(createDivider())

                                val row = createFullWidthRow()
                                row.setPadding(0, thirteenDp, 0, thirteenDp)

                                row.addView(createTextView().apply {
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    paint.isFakeBoldText = true
                                    setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                                    text = StringUtils.getString(R.string.string_full_of_goods)
                                })

                                val innerLayout =
                                    LinearLayoutCompat(row.context).apply {
                                        layoutParams =
                                            LinearLayoutCompat.LayoutParams(
                                                zeroDp,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                1f
                                            )
                                        orientation =
                                            LinearLayoutCompat.VERTICAL
                                        gravity = Gravity.END
                                        showDividers =
                                            LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                                        dividerDrawable =
                                            ResourceUtils.getDrawable(R.drawable.dashed_line_v)
                                    }

                                row.addView(innerLayout)

                                // Same t_type choice as in types 1 and 6.
                                when (preferential.t_type) {
                                    1 -> {
                                        innerLayout.addView(
                                            createNumberedDetails(
                                                preferential.goods_list?.map { item ->
                                                    val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                        StringUtils.getString(
                                                            R.string.goods_rep_list,
                                                            item.goods_rep_list!!.joinToString(
                                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                                            ) { it.name ?: "" }
                                                        )
                                                    } else {
                                                        null
                                                    }
                                                    Pair(item.name ?: "", repText)
                                                } ?: emptyList(),
                                                preferential.need_num.toString()
                                            )
                                        )
                                    }
                                    2 -> {
                                        innerLayout.addView(
                                            createDetailList(
                                                preferential.goods_list?.map { item ->
                                                    val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                        StringUtils.getString(
                                                            R.string.goods_rep_list,
                                                            item.goods_rep_list!!.joinToString(
                                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                                            ) { it.name ?: "" }
                                                        )
                                                    } else {
                                                        null
                                                    }
                                                    Triple(item.name ?: "", item.num.toString(), repText)
                                                } ?: emptyList()
                                            )
                                        )
                                    }
                                }

                                ruleLayout.addView(row)

                                ruleLayout.addView(createDivider())

                                // Exactly one award form appears for type 2: with no
                                // award_goods_list a single end-aligned award_goods row with a
                                // 15dp top margin, if award_goods exists; otherwise the award
                                // layout for the list.
                                if (preferential.award_goods_list.isNullOrEmpty()) {
                                    if (preferential.award_goods != null) {
                                        // 累计
                                        ruleLayout.addView(
                                            createAmountRow(
                                                Pair(
                                                    preferential.award_goods?.name ?: "",
                                                    preferential.pur_award_num.toString()
                                                ),
                                                layoutGravity = Gravity.END,
                                                topMargin = fifteenDp
                                            )
                                        )
                                    }
                                } else {
                                    ruleLayout.addAwardGoodsLayout(
                                        preferential.award_goods_list
                                    )
                                }
                            }
                            // Type 3: goods row and award section first, then a divider and the
                            // sales-based ladders.
                            3 -> {
                                val row = createFullWidthRow()
                                row.setPadding(0, thirteenDp, 0, thirteenDp)

                                row.addView(createTextView().apply {
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    paint.isFakeBoldText = true
                                    setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                                    text = StringUtils.getString(R.string.string_full_of_goods)
                                })

                                val innerLayout = LinearLayoutCompat(row.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        zeroDp,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        1f
                                    )
                                    orientation = LinearLayoutCompat.VERTICAL
                                    gravity = Gravity.END
                                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.dashed_line_v)
                                }

                                row.addView(innerLayout)

                                when (preferential.t_type) {
                                    1 -> {
                                        innerLayout.addView(
                                            createNumberedDetails(
                                                preferential.goods_list?.map { item ->
                                                    val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                        StringUtils.getString(
                                                            R.string.goods_rep_list,
                                                            item.goods_rep_list!!.joinToString(
                                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                                            ) { it.name ?: "" }
                                                        )
                                                    } else {
                                                        null
                                                    }
                                                    Pair(item.name ?: "", repText)
                                                } ?: emptyList(),
                                                preferential.need_num.toString()
                                            )
                                        )
                                    }
                                    2 -> {
                                        innerLayout.addView(
                                            createDetailList(
                                                preferential.goods_list?.map { item ->
                                                    val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                        StringUtils.getString(
                                                            R.string.goods_rep_list,
                                                            item.goods_rep_list!!.joinToString(
                                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                                            ) { it.name ?: "" }
                                                        )
                                                    } else {
                                                        null
                                                    }
                                                    Triple(item.name ?: "", item.num.toString(), repText)
                                                } ?: emptyList()
                                            )
                                        )
                                    }
                                }

                                // Same award choice as type 2, except the single row goes inside
                                // the goods column with default placement.
                                if (preferential.award_goods_list.isNullOrEmpty()) {
                                    if (preferential.award_goods != null) {
                                        // 累计
                                        innerLayout.addView(
                                            createAmountRow(
                                                Pair(
                                                    preferential.award_goods?.name ?: "",
                                                    preferential.pur_award_num.toString()
                                                )
                                            )
                                        )
                                    }
                                } else {
                                    // The award layout is added to ruleLayout at this point, so it
                                    // comes before the goods row that is added next.
                                    ruleLayout.addAwardGoodsLayout(
                                        preferential.award_goods_list
                                    )
                                }

                                ruleLayout.addView(row)

                                ruleLayout.addView(createDivider())

                                // Ladder section with a bold sales-based label and an end-aligned
                                // column below it.
                                val rootLayout = createVerticalLayout()
                                rootLayout.setPadding(0, fifteenDp, 0, fifteenDp)

                                rootLayout.addView(createTextView().apply {
                                    setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    paint.isFakeBoldText = true
                                    text = StringUtils.getString(R.string.string_based_on_sales)
                                })

                                val ladderLayout = createVerticalLayout(topMargin = fifteenDp).apply {
                                    gravity = Gravity.END
                                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_10)
                                }

                                // With a shared dis object, all ladders are listed and one award
                                // row follows them; without it, each ladder may carry its own
                                // award row.
                                if (preferential.dis != null) {
                                    val list = preferential.dis_list?.mapIndexed { index, ladder ->
                                        val goodsText = if (ladder.pur_goods_list.isNullOrEmpty()) {
                                            null
                                        } else if (preferential.t_type == 1) {
                                            StringUtils.getString(
                                                R.string.ladder_goods_items,
                                                ladder.pur_goods_list!!.mapIndexed { i, goods ->
                                                    if (i == 0) {
                                                        StringUtils.getString(R.string.ladder_goods_first, goods.name)
                                                    } else {
                                                        goods.name
                                                    }
                                                }.joinToString(
                                                    StringUtils.getString(R.string.string_separator_comma_symbol)
                                                ),
                                                StringUtils.getString(R.string.ladder_num, ladder.num)
                                            )
                                        } else {
                                            // For other t_type values each goods item shows name
                                            // and num, as in the type 2 ladders.
                                            ladder.pur_goods_list!!.mapIndexed { i, goods ->
                                                if (i == 0) {
                                                    StringUtils.getString(R.string.goods_name_num_first, goods.name, goods.num)
                                                } else {
                                                    StringUtils.getString(R.string.goods_name_num_next, goods.name, goods.num)
                                                }
                                            }.joinToString(
                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                            )
                                        }
                                        Triple(
                                            StringUtils.getString(
                                                R.string.ladder_level_desc,
                                                index + 1,
                                                ladder.type_name,
                                                ladder.dis_label
                                            ),
                                            goodsText,
                                            ladder.goods_list
                                        )
                                    } ?: emptyList()

                                    list.forEach {
                                        ladderLayout.addView(createLabelledGroup(it))
                                    }

                                    // The single award row uses award_goods' name and the shared
                                    // dis.dis_award_num, added after every ladder group.
                                    if (preferential.award_goods != null) {
                                        ladderLayout.addView(
                                            createAmountRow(
                                                Pair(
                                                    preferential.award_goods?.name ?: "",
                                                    preferential.dis!!.dis_award_num.toString()
                                                )
                                            )
                                        )
                                    }
                                } else {
                                    // Each ladder is mapped to title, goods text, an optional
                                    // award pair and its goods_list.
                                    val list = preferential.dis_list?.mapIndexed { index, ladder ->
                                        val awardGoods = ladder.award_goods
                                        // The award pair exists only when this ladder has its own
                                        // award_goods and holds that name with the ladder's
                                        // dis_award_num.
                                        val awardPair = if (awardGoods != null) {
                                            Pair(awardGoods.name, ladder.dis_award_num.toString())
                                        } else {
                                            null
                                        }
                                        val goodsText = if (ladder.pur_goods_list.isNullOrEmpty()) {
                                            null
                                        } else if (preferential.t_type == 1) {
                                            StringUtils.getString(
                                                R.string.ladder_goods_items,
                                                ladder.pur_goods_list!!.mapIndexed { i, goods ->
                                                    if (i == 0) {
                                                        StringUtils.getString(R.string.ladder_goods_first, goods.name)
                                                    } else {
                                                        goods.name
                                                    }
                                                }.joinToString(
                                                    StringUtils.getString(R.string.string_separator_comma_symbol)
                                                ),
                                                StringUtils.getString(R.string.ladder_num, ladder.num)
                                            )
                                        } else {
                                            ladder.pur_goods_list!!.mapIndexed { i, goods ->
                                                if (i == 0) {
                                                    StringUtils.getString(R.string.goods_name_num_first, goods.name, goods.num)
                                                } else {
                                                    StringUtils.getString(R.string.goods_name_num_next, goods.name, goods.num)
                                                }
                                            }.joinToString(
                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                            )
                                        }
                                        val title = StringUtils.getString(
                                            R.string.ladder_level_desc,
                                            index + 1,
                                            ladder.type_name,
                                            ladder.dis_label
                                        )
                                        // Quadruple fields: first is the title, second the goods
                                        // text, third the optional award pair and four the
                                        // ladder's goods_list.
                                        Quadruple(title, goodsText, awardPair, ladder.goods_list)
                                    } ?: emptyList()

                                    // Each ladder's group is added, followed by its own award row
                                    // when third is present, so awards sit directly under the
                                    // ladder they belong to.
                                    list.forEach { quad ->
                                        ladderLayout.addView(
                                            createLabelledGroup(Triple(quad.first, quad.second, quad.four))
                                        )
                                        quad.third?.let { pair ->
                                            val first = pair.first ?: ""
                                            // A null award name is shown as "".
                                            ladderLayout.addView(
                                                createAmountRow(Pair(first, pair.second))
                                            )
                                        }
                                    }
                                }

                                rootLayout.addView(ladderLayout)

                                ruleLayout.addView(rootLayout)
                            }
                            // Type 4: goods row, then the award section, laid out like types 1 and
                            // 6.
                            4 -> {
                                val row = createFullWidthRow()
                                row.setPadding(0, thirteenDp, 0, thirteenDp)

                                row.addView(createTextView().apply {
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    paint.isFakeBoldText = true
                                    setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                                    text = StringUtils.getString(R.string.string_full_of_goods)
                                })

                                val innerLayout = LinearLayoutCompat(row.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        zeroDp,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        1f
                                    )
                                    orientation = LinearLayoutCompat.VERTICAL
                                    gravity = Gravity.END
                                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.dashed_line_v)
                                }

                                row.addView(innerLayout)

                                when (preferential.t_type) {
                                    1 -> {
                                        innerLayout.addView(
                                            createNumberedDetails(
                                                preferential.goods_list?.map { item ->
                                                    val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                        StringUtils.getString(
                                                            R.string.goods_rep_list,
                                                            item.goods_rep_list!!.joinToString(
                                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                                            ) { it.name ?: "" }
                                                        )
                                                    } else {
                                                        null
                                                    }
                                                    Pair(item.name ?: "", repText)
                                                } ?: emptyList(),
                                                preferential.need_num.toString()
                                            )
                                        )
                                    }
                                    2 -> {
                                        innerLayout.addView(
                                            createDetailList(
                                                preferential.goods_list?.map { item ->
                                                    val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                        StringUtils.getString(
                                                            R.string.goods_rep_list,
                                                            item.goods_rep_list!!.joinToString(
                                                                StringUtils.getString(R.string.string_separator_comma_symbol)
                                                            ) { it.name ?: "" }
                                                        )
                                                    } else {
                                                        null
                                                    }
                                                    Triple(item.name ?: "", item.num.toString(), repText)
                                                } ?: emptyList()
                                            )
                                        )
                                    }
                                }

                                // Single cumulative row only when there is no award_goods_list but
                                // award_goods is present.
                                if (preferential.award_goods_list.isNullOrEmpty() && preferential.award_goods != null) {
                                    // 累计
                                    innerLayout.addView(
                                        createAmountRow(
                                            Pair(
                                                preferential.award_goods!!.name ?: "",
                                                preferential.pur_award_num.toString()
                                            )
                                        )
                                    )
                                }

                                ruleLayout.addView(row)

                                // The award layout is always added, with an empty list when
                                // award_goods_list is null.
                                ruleLayout.addAwardGoodsLayout(
                                    preferential.award_goods_list ?: emptyList()
                                )
                            }
                            // Type 5 repeats the goods row once per mit_list item; a null list
                            // adds nothing for this entry.
                            5 -> {
                                preferential.mit_list?.forEachIndexed { index,
                                                                         multiInfo ->
                                    if (index > 0) {
                                        // Dividers go only between items: three items get two
                                        // dividers.
                                        ruleLayout.addView(createDivider())
                                    }

                                    val row = createFullWidthRow()
                                    row.setPadding(0, thirteenDp, 0, thirteenDp)

                                    row.addView(createTextView().apply {
                                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                        paint.isFakeBoldText = true
                                        setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                                        text = StringUtils.getString(R.string.string_full_of_goods)
                                    })

                                    val innerLayout = LinearLayoutCompat(row.context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            zeroDp,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            1f
                                        )
                                        orientation = LinearLayoutCompat.VERTICAL
                                        gravity = Gravity.END
                                        showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                                        dividerDrawable = ResourceUtils.getDrawable(R.drawable.dashed_line_v)
                                    }

                                    row.addView(innerLayout)

                                    // The presentation still follows the entry's t_type, while
                                    // goods, need_num and the award come from the current mit_list
                                    // item.
                                    when (preferential.t_type) {
                                        1 -> {
                                            innerLayout.addView(
                                                createNumberedDetails(
                                                    multiInfo.goods_list?.map { item ->
                                                        val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                            StringUtils.getString(
                                                                R.string.goods_rep_list,
                                                                item.goods_rep_list!!.joinToString(
                                                                    StringUtils.getString(R.string.string_separator_comma_symbol)
                                                                ) { it.name ?: "" }
                                                            )
                                                        } else {
                                                            null
                                                        }
                                                        Pair(item.name ?: "", repText)
                                                    } ?: emptyList(),
                                                    multiInfo.need_num.toString()
                                                )
                                            )
                                        }
                                        2 -> {
                                            innerLayout.addView(
                                                createDetailList(
                                                    multiInfo.goods_list?.map { item ->
                                                        val repText = if (!item.goods_rep_list.isNullOrEmpty()) {
                                                            StringUtils.getString(
                                                                R.string.goods_rep_list,
                                                                item.goods_rep_list!!.joinToString(
                                                                    StringUtils.getString(R.string.string_separator_comma_symbol)
                                                                ) { it.name ?: "" }
                                                            )
                                                        } else {
                                                            null
                                                        }
                                                        Triple(item.name ?: "", item.num.toString(), repText)
                                                    } ?: emptyList()
                                                )
                                            )
                                        }
                                    }

                                    // Each item shows its own cumulative award row when it has
                                    // award_goods, with its pur_award_num.
                                    if (multiInfo.award_goods != null) {
                                        // 累计
                                        innerLayout.addView(
                                            createAmountRow(
                                                Pair(
                                                    multiInfo.award_goods!!.name ?: "",
                                                    multiInfo.pur_award_num.toString()
                                                )
                                            )
                                        )
                                    }

                                    // The finished item row is appended after any divider added
                                    // for it.
                                    ruleLayout.addView(row)
                                }
                            }
                            else -> {

                            }
                        }

                        // The extra summary row is added only when AppUtils2.nullToDefaultInt
                        // gives a positive zm_new_num.
                        if (AppUtils2.nullToDefaultInt(preferential.zm_new_num) > 0) {
                            // Full-width column, end-aligned, with the dashed divider drawable
                            // between children.
                            val root = LinearLayoutCompat(groupLayout.context).apply {
                                layoutParams = LinearLayoutCompat.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                orientation = LinearLayoutCompat.VERTICAL
                                gravity = Gravity.END
                                showDividers =
                                    LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                                dividerDrawable = ResourceUtils.getDrawable(R.drawable.dashed_line_v)
                            }

                            ruleLayout.addView(root)

                            // Pairs zm_new_name, "" when null, with the count formatted by
                            // AppUtils2.formatAwardNum.
                            root.addView(
                                createSummaryRow(
                                    (preferential.zm_new_name ?: "") to
                                            AppUtils2.formatAwardNum(preferential.zm_new_num)
                                )
                            )
                        }
                    }

                    // Every entry's views are in groupLayout before the card is attached to
                    // itemRoot.
                    cardView.addView(groupLayout)
                    itemRoot.addView(cardView)
                }

                if (!userPro.dis_list.isNullOrEmpty()) {
                    // lastIndex + 1 equals the current size, so the discount group is appended
                    // after every group added for pur_dis_list. With three preferential types,
                    // dIndex is 3. DisNumChangeListener receives this index to find its pending row.
                    val dIndex = viewLists.lastIndex + 1

                    // The discount card's rows are stored in this new list, after all preferential
                    // groups.
                    viewLists.add(dIndex, ArrayList())

                    // Same flat card styling as the preferential cards.
                    val cardView = CardView(itemRoot.context).apply {
                        layoutParams = cardLayoutParams()
                        setCardBackgroundColor(ColorUtils.getColor(R.color.color_F4F5F7))
                        radius = cardRadius.toFloat()
                        cardElevation = zeroDp.toFloat()
                        maxCardElevation = zeroDp.toFloat()
                        preventCornerOverlap = false
                        useCompatPadding = false
                    }

                    // One vertical layout holds every discount entry; its subtitle comes only from
                    // the first discount's type_name.
                    val layout = createVerticalLayout()

                    // 类别名称
                    layout.addView(createSubtitleView(userPro.dis_list.firstOrNull()?.type_name ?: ""))

                    // For each discount, the working copies are first reset to the loaded
                    // user_dis_num and dis_pending_num, so a rebuild drops earlier edits; pIdx is
                    // the entry position used for both the listener and viewLists.
                    userPro.dis_list.forEachIndexed { pIdx, discount ->
                        discount.user_dis_allotted_num_change = discount.user_dis_num
                        discount.dis_pending_num_change = discount.dis_pending_num

                        // 优惠名称
                        layout.addView(createTitleView(discount.dis_name))

                        // Same nesting as the preferential entries: contentLayout wraps
                        // ruleLayout, padded 10dp on the sides and 5dp at the bottom.
                        val contentLayout = createContentLayout()
                        layout.addView(contentLayout)

                        val ruleLayout = createVerticalLayout()
                        ruleLayout.setPadding(tenDp, 0, tenDp, fiveDp)
                        contentLayout.addView(ruleLayout)

                        // 菜单布局
                        val inputLayout = createVerticalLayout()
                        // The input section has 20dp above and below, like the preferential input.
                        inputLayout.setPadding(0, twentyDp, 0, twentyDp)

                        val inputFrameLayout = createFullWidthRow().apply {
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        inputFrameLayout.addView(createTextView().apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                            paint.isFakeBoldText = true
                            setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                            text = StringUtils.getString(R.string.string_purchase_num_of_standard)
                        })

                        inputFrameLayout.addView(View(inputFrameLayout.context).apply {
                            layoutParams =
                                LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                        })

                        // Number input, 120dp wide, with 0 as lower bound, seeded from the working
                        // copy that was just set to user_dis_num.
                        inputFrameLayout.addView(
                            AddInputLessView(inputFrameLayout.context).apply {
                                layoutParams =
                                    LinearLayoutCompat.LayoutParams(
                                        SizeUtils.dp2px(120f),
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )

                                setInputTextBold(true)
                                min = 0
                                if (tag != null) {
                                    clearValueChangeListener()
                                }
                                setValue(discount.user_dis_allotted_num_change.toString())
                                // The listener gets the discount, the input view and (dIndex,
                                // pIdx), the position where this entry's allocation row is stored
                                // below.
                                val listener = DisNumChangeListener(
                                    this@EditIndicatorsActivity,
                                    discount,
                                    this,
                                    dIndex,
                                    pIdx
                                )
                                setValueChangeListener(listener)
                                // As with the preferential inputs, the listener is also kept in
                                // the view's tag.
                                tag = listener
                            })

                        inputLayout.addView(inputFrameLayout)

                        inputLayout.addView(createFullWidthRow().apply {
                            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                            dividerPadding = fiveDp
                            dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_5)
                            gravity = Gravity.END

                            // Total indicators show the loaded user_dis_num in the red network
                            // colour.
                            val totalIndicators = createKeyValueRow(
                                Pair(
                                    StringUtils.getString(R.string.label_total_indicators),
                                    AppUtils2.formatNumber(discount.user_dis_num.toString())
                                ),
                                com.valtaza.network.R.color.color_e3001b
                            )

                            addView(totalIndicators)

                            // Allocation shows the working dis_pending_num_change, seeded from
                            // dis_pending_num.
                            val allocation = createKeyValueRow(
                                Pair(
                                    StringUtils.getString(R.string.label_allocation),
                                    AppUtils2.formatNumber(discount.dis_pending_num_change.toString())
                                ),
                                R.color.colorPurchaseYellow,
                                tenDp
                            )

                            // The row is stored at [dIndex][pIdx] to match the indices given to
                            // DisNumChangeListener.
                            viewLists[dIndex].add(pIdx, allocation)

                            // Each discount adds exactly one row to viewLists[dIndex] in order, so
                            // the list size equals pIdx at every add.
                            addView(allocation)

                            // Pending allocation shows dis_num in blue.
                            val pendingAllocation = createKeyValueRow(
                                Pair(
                                    StringUtils.getString(R.string.label_pending_allocation),
                                    AppUtils2.formatNumber(discount.dis_num.toString())
                                ),
                                R.color.colorBlue,
                                tenDp,
                                zeroDp
                            )

                            addView(pendingAllocation)
                        })

                        ruleLayout.addView(inputLayout)

                        // Divider between the input section and the goods and prize rules.
                        ruleLayout.addView(createDivider())

                        // Goods row with 15dp of top padding only, a bold label on the left and a
                        // goods column on the right.
                        val goodsRow = createFullWidthRow()
                        goodsRow.setPadding(0, fifteenDp, 0, 0)

                        goodsRow.addView(createTextView().apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                            setTextColor(ColorUtils.getColor(R.color.colorGrey66))
                            paint.isFakeBoldText = true
                            // A type_id of 0 uses the discount's own type_name as the label; any
                            // other type_id uses the sales-based label.
                            text = if (discount.type_id == 0) {
                                discount.type_name
                            } else {
                                StringUtils.getString(R.string.string_based_on_sales)
                            }
                        })

                        // 商品布局
                        val goodsLayout = LinearLayoutCompat(goodsRow.context).apply {
                            // Zero width with weight 1 lets the goods column fill the space after
                            // the label.
                            layoutParams = LinearLayoutCompat.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            orientation = LinearLayoutCompat.VERTICAL

                            gravity = Gravity.END
                            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                            dividerDrawable = ResourceUtils.getDrawable(
                                R.drawable.divider_horizontal_white_shape
                            )
                        }

                        // 每行显示两个商品
                        discount.goods_list?.chunked(2)
                            ?.forEach { subList ->
                                val goodsText = createTextView().apply {
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                    setTextColor(ColorUtils.getColor(R.color.colorBlack33))
                                }

                                // Each line joins up to two names with the comma separator, a null
                                // name giving "". Five goods give lines of 2, 2 and 1 names; a
                                // null goods_list gives no lines.
                                goodsText.text = subList.joinToString(
                                    StringUtils.getString(
                                        R.string.string_separator_comma_symbol
                                    )
                                ) {
                                    it.name ?: ""
                                }

                                goodsLayout.addView(goodsText)
                            }

                        goodsRow.addView(goodsLayout)

                        ruleLayout.addView(goodsRow)

                        // 奖品规则信息
                        val prizeRuleLayout = createVerticalLayout(0, 0, 0, fifteenDp).also {
                            // Prize rules column with 15dp bottom padding, end-aligned, lines
                            // separated by the white horizontal divider.
                            it.gravity = Gravity.END
                            it.showDividers =
                                LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                            it.dividerDrawable =
                                ResourceUtils.getDrawable(R.drawable.divider_horizontal_white_shape)
                        }

                        // dis_award_type 1 lists the rules as plain text lines with at most one
                        // shared award row; 0 shows each rule as a section with its own award pair
                        // and goods; any other value leaves the column empty, though it is still
                        // added.
                        if (discount.dis_award_type == 1) {
                            addTextLine(
                                prizeRuleLayout,
                                "1." + discount.type_name + ":" + discount.dis_label
                            )

                            // 序号从 2 开始，1 为当前条目
                            discount.dis_list
                                ?.mapIndexed { index, item ->
                                    "${index + 2}.${item.type_name}:${item.dis_label}"
                                }?.map {
                                    // map is used only to call addTextLine for each entry, in
                                    // dis_list order.
                                    addTextLine(prizeRuleLayout, it)
                                }

                            // One shared award row with award_goods' name and the discount's
                            // dis_award_num, 10dp below the rules.
                            if (discount.award_goods != null) {
                                // 累计
                                prizeRuleLayout.addView(
                                    createAmountRow(
                                        Pair(
                                            discount.award_goods!!.name ?: "",
                                            discount.dis_award_num.toString()
                                        ),
                                        topMargin = tenDp
                                    )
                                )
                            }
                        } else if (discount.dis_award_type == 0) {
                            // The discount's own rule becomes section 1 with its goods_list; the
                            // award pair is present only when award_goods exists. The true and
                            // Gravity.START arguments are the same for every section here.
                            addSectionView(
                                prizeRuleLayout,
                                Triple(
                                    "1." + discount.type_name + ":" + discount.dis_label,
                                    if (discount.award_goods != null) {
                                        // The pair uses the discount's dis_award_num.
                                        Pair(
                                            discount.award_goods?.name ?: "",
                                            discount.dis_award_num.toString()
                                        )
                                    } else {
                                        null
                                    },
                                    discount.goods_list
                                ),
                                true,
                                Gravity.START
                            )

                            // 序号从 2 开始，1 为当前条目
                            discount.dis_list
                                ?.mapIndexed { index, item ->
                                    Triple(
                                        "${index + 2}.${item.type_name}:${item.dis_label}",
                                        Pair(
                                            discount.award_goods?.name ?: "",
                                            item.dis_award_num.toString()
                                        ),
                                        item.goods_list
                                    )
                                }?.map {
                                    // Each sub-rule always gets an award pair, using the parent's
                                    // award_goods name ("" when absent) and the sub-rule's own
                                    // dis_award_num.
                                    addSectionView(prizeRuleLayout, it, true, Gravity.START)
                                }
                        }

                        // The prize column is added for every discount, even when no rule line was
                        // written.
                        ruleLayout.addView(prizeRuleLayout)
                    }

                    cardView.addView(layout)
                    // The discount card is attached after all preferential cards, so it is always
                    // last in itemRoot.
                    itemRoot.addView(cardView)
                }

                // On the filled path the loading dialog closes only after every card has been
                // built.
                loading?.dismiss()
            }

            // Handles the submit outcome: the dialog is closed first whatever the code is.
            model.resultEvent.observe(this) { code ->
                loading?.dismiss()

                if (code != null) {
                    // Only a positive code counts as success; null, zero or negative leave the
                    // page open with its current values.
                    if (code > 0) {
                        // 通知

                        EventBus.getDefault().post(NotifyEventBus(AssignSalespersonIndicatorsActivity::class.java.simpleName, 1))

                        // The broadcast is posted before finish, so the screen named in the event
                        // is notified before this activity closes.
                        this@EditIndicatorsActivity.finish()
                    }
                }
            }
        }
    }

    override fun onBack(view: View) {
        // Back only closes the page; values typed but not submitted are not passed on.
        finish()
    }

    // 按分组与条目下标保存的数值行视图
    val viewLists by lazy(LazyThreadSafetyMode.NONE) {
        // Outer index is the group position (typeId for preferential groups, then dIndex for the
        // discount card) and inner index is the entry position. Entries with award_list keep their
        // IndicatorViewLayout here. The unsynchronised lazy means this list is expected to be used
        // from the main thread, as all callers here are.
        ArrayList<MutableList<View>>()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only the inner lists are emptied; the outer list keeps its elements.
        viewLists.forEach {
            it.clear()
        }

        // Matches the registration in initView2 so the activity's window no longer receives
        // keyboard callbacks after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
    }

    override fun onSoftInputChanged(height: Int) {
        // A height of zero or less is treated as the keyboard being hidden.
        if (height <= 0) {
            // 键盘消失时清除焦点
            window.currentFocus?.let {
                // Only an EditText loses focus; any other focused view keeps it.
                if (it is EditText) {
                    it.clearFocus()
                }
            }
        }
    }

    /**
     * Adds one DiscountFromLayout listing every award good with its formatted pur_award_num; an
     * empty list still adds the layout with no items.
     */
    private fun LinearLayoutCompat.addAwardGoodsLayout(awardGoods: List<AwardGoods>) {
        val layout = DiscountFromLayout(context)
        // Group title style: text colour, label size, normal weight.
        val titleStyle = TextStyle(
            color = AppColors.textColor,
            fontSize = AppFontSizes.labelSize,
            fontWeight = FontWeight.Normal
        )
        // Each award good becomes one item: name, "" when null, formatted by
        // AppUtils2.formatFloatShort, with a normal label-size style for the name and a bold
        // value-size style for the amount.
        val items = awardGoods.map {
            AloneDialogItem(
                it.name ?: "",
                AppUtils2.formatFloatShort(it.pur_award_num),
                TextStyle(
                    color = AppColors.textColor,
                    fontSize = AppFontSizes.labelSize,
                    fontWeight = FontWeight.Normal
                ),
                TextStyle(
                    color = AppColors.textColor,
                    fontSize = AppFontSizes.valueSize,
                    fontWeight = FontWeight.Bold
                )
            )
        }
        // The fixed title, its style and the two fixed floats 3.0f and 7.0f are passed as given,
        // along with a mutable copy of the items.
        addView(
            layout.setModel(
                GroupAloneDialogItem(
                    "折扣(罐)",
                    titleStyle,
                    3.0f,
                    7.0f,
                    items.toMutableList()
                )
            )
        )
    }

    companion object {
        /**
         * 启动页面
         * */
        inline fun start(
            activity: Activity,
            p_id: Int,
            // 用户id
            u_id: Int,
            // 头像地址
            profilePicture: String?
        ) {
            // Starts this activity with the promotion id, user id and avatar address; the extras
            // use the keys that readIntentExtras reads, and a null profilePicture makes the avatar
            // fallback "".
            activity.startActivity(
                Intent(activity, EditIndicatorsActivity::class.java).apply {
                    putExtras(Bundle().run {
                        // "_pro_id" is read back into proId.
                        putExtra("_pro_id", p_id)
                        // "_uid" is read back into userId.
                        putExtra("_uid", u_id)
                        // "_picture" is read back into profilePicture and used only when the
                        // loaded picture is null or empty.
                        putExtra("_picture", profilePicture)
                    })
                }
            )
        }
    }
}
