/*
 * Bottom-sheet dialog in which the user picks one SKU from attribute groups, sets a quantity, can
 * edit the sale price, and gets the chosen SkuAttribute back through a callback. Call setData and
 * setSelectCallback before the view is built, so that initViews can hand the groups, rules and
 * default selection to SkuSelectScrollView. The scroll view reports partial picks through
 * onSkuItemSelected and onSkuItemDeselected, which disable confirm, and complete picks through
 * onRuleComplete. onRuleComplete looks up the matching SKU, stores it in selectedSku, and
 * refreshes the icon, price, commission, quantity limits and subtotal. Quantity changes and price
 * edits re-run updateTotalPrice, and the confirm button writes quantity, subtotal and full
 * attribute name onto selectedSku before invoking the callback.
 */
package com.valtaza.agent.activity.newStore.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.util.formatPrice
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.modules.SkuAttribute
import com.valtaza.agent.modules.SkuOptionsReset
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.ActingChangePriceDialog
import com.valtaza.agent.view.AdditionSubtractionInputView
import com.valtaza.agent.view.sku.SkuSelectScrollView
import java.math.BigDecimal
import app.clipboard.loadUrlWithTransform
import app.clipboard.onClickThrottled
import sku.AttributeGroup
import com.bumptech.glide.load.resource.bitmap.FitCenter

class ProductSkuDialog : DialogFragment(), SkuSelectScrollView.OnSkuSelectListener,
    KeyboardUtils.OnSoftInputChangedListener, AdditionSubtractionInputView.NumberChangeListener {
    /**
     * Per-id cache of looked-up views. Kotlin's getOrPut treats a stored null as absent, so an id
     * first looked up before the view exists is retried on the next call instead of staying null.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Attribute groups from setData, passed to SkuSelectScrollView.buildItemLayouts together with
     * selectRules and defaultSelect.
     */
    private var skuGroups: List<AttributeGroup>? = null
    private var selectRules: List<String>? = null
    /**
     * Product-level data from setData: icon, min/max price range, attr_list used to name the
     * selection, and sku_list searched by attr_i.
     */
    private var skuOptions: SkuOptionsReset? = null
    private var defaultSelect: String? = null
    private var selectCallback: ((SkuAttribute?) -> Unit)? = null
    /**
     * Purchase orders from setData. A null list makes hasNoOrderedGoods return false, which hides
     * the event flag.
     */
    private var purchaseList: List<OrderPurList>? = null

    //首个 SKU 编号以 ND 开头时为 true
    private var isNdProduct: Boolean = false

    /**
     * Rule string of the complete selection, set only by onRuleComplete and cleared by both
     * partial-selection callbacks. The confirm handler splits it on ":" and uses each part as an
     * index into the matching attr_list entry's name_arr.
     */
    private var selectedRule: String? = null

    /**
     * Set by onRuleComplete to the sku_list entry whose attr_i equals the rule. It is the same
     * object held in skuOptions.sku_list, so the fields written here are visible there as well.
     */
    private var selectedSku: SkuAttribute? = null
    /**
     * Read once on first use. It is compared against 305 when deciding whether the edit-price
     * button is shown.
     */
    val skuType: Int by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUser() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because DialogFragment attaches the returned view to its own
        // dialog window.
        return inflater.inflate(R.layout.product_sku_dialog, container, false)
    }

    /**
     * 查找视图,并尝试缓存
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewWithCache(viewId: Int): T? =
        viewCache.getOrPut(viewId) { view?.findViewById<View>(viewId) } as T?

    override fun onDestroyView() {
        // Unregisters the quantity listener added in initViews and clears the cache. A view
        // recreated later then gets a fresh listener and fresh lookups instead of references into
        // the destroyed hierarchy.
        findViewWithCache<AdditionSubtractionInputView>(R.id.skuNumber)?.apply {
            val numberListener = this@ProductSkuDialog as AdditionSubtractionInputView.NumberChangeListener
            removeListener(numberListener)
        }
        viewCache.clear()

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so the keyboard listener is only active while
        // the fragment is resumed.
        KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().window)
    }

    override fun onResume() {
        super.onResume()
        KeyboardUtils.registerSoftInputChangedListener(requireActivity(), this)
    }

    override fun onSoftInputChanged(height: Int) {
        LogUtils.d("onSoftInputChanged: $height")
        // Enforces the minimum order quantity once the keyboard hides. For example, with moq 5, an
        // empty field or a typed 2 is reset to 5 and a toast shows the minimum. Nothing happens
        // until a SKU is fully selected.
        if (height <= 0) { //键盘隐藏了
            //检测 number是否满足最低起购
            selectedSku?.let {
                // The non-null assertion requires the quantity view to be present in the inflated
                // layout.
                findViewWithCache<AdditionSubtractionInputView>(R.id.skuNumber)!!.run {
                    val numberEdit = getEditText()
                    if (TextUtils.isEmpty(numberEdit) || it.moq > numberEdit.toInt()) {
                        setNumber(it.moq)//设置到最小限购
                        ToastUtils.showShort(StringUtils.getString(R.string.input_moq_error, it.moq))
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied in onStart because the dialog window exists by then. The
        // sheet is anchored to the bottom, transparent behind its content, and uses the
        // bottom-sheet animation.
        dialog?.window?.apply {
            attributes?.run {
                width = ScreenUtils.getScreenWidth()
                height = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
            }

            setWindowAnimations(R.style.bottom_sheet_dialog_3)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // Runs after the attribute block, so the final size is full width by WRAP_CONTENT and
            // the MATCH_PARENT height set above is replaced.
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(view: View) {
        // Before any SKU is chosen, shows the product icon and the min–max price range from
        // skuOptions. onSkuItemDeselected restores this same state.
        skuOptions?.apply {
            //加载图标
            findViewWithCache<AppCompatImageView>(R.id.skuIcon)?.let { iconView ->
                this@ProductSkuDialog.context?.loadUrlWithTransform(
                    icon,
                    iconView,
                    5,
                    crop = FitCenter()
                )
            }
            //初始化显示 选择范围
            findViewWithCache<AppCompatTextView>(R.id.skuPrice)?.text =
                StringUtils.getString(
                    com.valtaza.agent.R.string.skuRangePrice,
                    min,
                    max
                )
        }

        // The listener is attached before buildItemLayouts, so any selection callbacks fired while
        // the layouts are built reach this dialog.
        findViewWithCache<SkuSelectScrollView>(R.id.skuSelectScrollView)?.apply {
            setOnSkuSelectListener(this@ProductSkuDialog)
        }
        skuGroups?.let { groups ->
            val scrollView = findViewWithCache<SkuSelectScrollView>(R.id.skuSelectScrollView)
            if (scrollView != null) {
                scrollView.buildItemLayouts(groups, selectRules, defaultSelect)
            } else {
                LogUtils.d("initView skuScrollView is NULL")
            }
        } ?: kotlin.run {
            LogUtils.d("initView: mList is NULL")
        }
        findViewWithCache<AppCompatTextView>(R.id.skuOrderConfirm)?.apply {
            onClickThrottled {//点击选择按钮
                //点击后,组装选中的 SKU 信息并回调
                LogUtils.d("initView: 规则字符串:$selectedRule")

                // Confirm does nothing until a SKU has been resolved. It is enabled only by
                // onRuleComplete.
                selectedSku?.let {
                    // Reads the quantity at click time, after the keyboard check may already have
                    // raised it to moq.
                    it.select_num = findViewWithCache<AdditionSubtractionInputView>(R.id.skuNumber)!!.getNumber()

                    if (selectedSku != null) {//更新小计金额
                        try {
                            val editPrice = it.getEditPrice { str, _ -> str }
                            // The subtotal is stored as a decimal string, for example "12.5" × 3
                            // gives "37.5". On a malformed price the exception is swallowed and
                            // item_all_price keeps its previous value.
                            it.item_all_price = BigDecimal(editPrice).multiply(BigDecimal.valueOf(it.select_num.toLong())).toString()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }

                    skuOptions?.let { reset ->
                        selectedRule?.let { rule ->
                            val ruleParts = rule.split(":")
                            // Joins one attribute name per rule part, separated by spaces. For
                            // example, rule "1:0" takes name_arr[1] of attr_list[0] and
                            // name_arr[0] of attr_list[1], giving something like "Red L". A
                            // non-numeric part or an out-of-range index throws here.
                            val buildString = buildString {
                                ruleParts.forEachIndexed { index, str ->
                                    append(reset.attr_list[index].name_arr[str.toInt()])
                                    if (index != ruleParts.lastIndex) {
                                        append(" ")
                                    }
                                }
                            }
                            it.joinFullAttributeName = buildString
                        }
                    }

                    LogUtils.d(
                        "initView: ${selectedSku}"
                    )

                    // The callback receives the SKU object itself, already carrying select_num,
                    // item_all_price and joinFullAttributeName.
                    selectCallback?.invoke(it)
                }
            }
        }

        // Registers the dialog for quantity changes. onDestroyView removes this same listener.
        findViewWithCache<AdditionSubtractionInputView>(R.id.skuNumber)?.apply {
            setTitleText(StringUtils.getString(R.string.quantity))
            addListener(this@ProductSkuDialog as AdditionSubtractionInputView.NumberChangeListener)
        }


        findViewWithCache<AppCompatTextView>(R.id.skuEditPriceBtn)?.apply {
            onClickThrottled {
                // Opens the price editor with the current effective price, other.m_price and
                // other.max_price, falling back to 0 and 999999 when other is null.
                selectedSku?.let { skuAttr ->
                    //选中规格,且提供了售价状态
                    val dialog = ActingChangePriceDialog(
                        skuAttr.getEditPrice { str, _ -> str }.toFloat(),
                        if (skuAttr.other != null) skuAttr.other!!.m_price else 0F,
                        if (skuAttr.other != null) skuAttr.other!!.max_price else 999999F,
                        constraintPrice = true
                    )

                    dialog.setPriceCallback {
                        // The edited price is kept as a string in price_changed. showPrice then
                        // displays it beside the struck-through list price, and the subtotal is
                        // recomputed with the current quantity.
                        skuAttr.price_changed = it.nowPrice.toString()
                        showPrice(skuAttr.price_changed!!, skuAttr.price)

                        //重新编辑了售价, 就更新显示小计
                        updateTotalPrice(
                            skuAttr,
                            findViewWithCache<AdditionSubtractionInputView>(R.id.skuNumber)!!.getNumber()
                        )

                        LogUtils.d("initView: ${GsonUtils.toJson(skuAttr)}")
                        dialog.dismiss()
                    }

                    // Shown with childFragmentManager, so the nested dialog belongs to this
                    // fragment.
                    dialog.show(childFragmentManager, "product_sku_dialog_for_dialog")
                }

            }
        }
    }


    /**
     * 检查采购单中是否没有该 SKU 的商品记录
     *
     * @return 采购单存在且不含该 SKU 时为 true, 未设置采购单时为 false
     */
    private fun hasNoOrderedGoods(skuAttr: SkuAttribute): Boolean {
        // Returns false as soon as any order line's p_no equals the SKU's p_no. A non-null list
        // with no match, including an empty list, returns true.
        purchaseList?.let { purchases ->
            purchases.forEach {
                //采购单有商品记录时, 校验是否有当前商品的记录
                if (!it.goods_list.isNullOrEmpty()) {
                    it.goods_list!!.forEach { ordered ->
                        if (ordered.p_no == skuAttr.p_no) {
                            return false //一旦匹配,就直接返回 false 不满足条件
                        }
                    }
                }
            }
            return true
        }
        // Reached only when purchaseList is null.
        return false
    }

    /**
     * 设置SKU信息,选项
     * @param reset 存放 SKU信息,价格等信息
     */
    fun setData(
        reset: SkuOptionsReset,
        list: List<AttributeGroup>?, ruleList: List<String>?,
        defSelectStr: String? = null, //提供默认选中值
        skuProList: List<OrderPurList>? = null
    ) {
        LogUtils.d("setData: $list")
        this@ProductSkuDialog.skuGroups = list
        this@ProductSkuDialog.selectRules = ruleList
        this@ProductSkuDialog.skuOptions = reset

        this@ProductSkuDialog.defaultSelect = defSelectStr
        this@ProductSkuDialog.purchaseList = skuProList

        // Uses only the first SKU's p_no. An empty sku_list yields "", so isNdProduct is false.
        this@ProductSkuDialog.isNdProduct = (reset.sku_list.firstOrNull()?.p_no ?: "").startsWith("ND")

        LogUtils.d("setData: defSelectStr = $defSelectStr")
        // If the view already exists, the scroll view is rebuilt at once. Before onCreateView the
        // lookup yields null and nothing happens here; initViews builds the layouts later from the
        // stored fields.
        findViewWithCache<SkuSelectScrollView>(R.id.skuSelectScrollView)?.buildItemLayouts(
            list,
            ruleList,
            defaultSelect
        )
    }

    /**
     * 设置选择结果回调
     */
    fun setSelectCallback(callback: (SkuAttribute?) -> Unit) {
        // Invoked only from the confirm button, and always with a non-null SKU.
        selectCallback = callback
    }

    /**
     * 显示价格
     */
    private fun showPrice(price: String, olePrice: String) {
        // SpanUtils applies each style call to the segment appended just before it. The first
        // segment is the new price in black, bold, 14 dp; the second is the list price in red,
        // bold and struck through.
        findViewWithCache<AppCompatTextView>(R.id.skuPrice)?.apply {
            SpanUtils.with(this).apply {
                append(
                    StringUtils.getString(
                        R.string.skuPriceFormat,
                        price.formatPrice()
                    )
                )
                setForegroundColor(
                    Color.BLACK
                )
                setFontSize(14, true)
                setBold()

                append(
                    StringUtils.getString(
                        R.string.skuPriceFormat,
                        olePrice.formatPrice()
                    )
                )
                setForegroundColor(
                    ColorUtils.getColor(R.color.color_red_FF5E5E)
                )
                setFontSize(14, true)
                setBold()
                setStrikethrough()

                // create() builds the spanned text and sets it on the TextView passed to
                // SpanUtils.with.
                create()
            }
        }


    }

    /**
     * Called once every attribute group has a choice. This is the only place that enables confirm
     * and resolves selectedSku.
     */
    override fun onRuleComplete(rule: String?) {
        LogUtils.d("onFinishSelect: 完成选择=$rule")
        // Confirm is enabled only after a full selection; onSkuItemSelected and onSkuItemDeselected disable it
        // again.
        findViewWithCache<AppCompatTextView>(R.id.skuOrderConfirm)?.isEnabled = true

        selectedRule = rule
        //确定选择后,更新、显示 SKU *****************************************************
        skuOptions?.apply {
            // If no SKU's attr_i equals the rule, selectedSku keeps whatever value it already had.
            sku_list.find {
                it.attr_i == selectedRule
            }?.let { selectedSku = it }
            selectedSku?.apply {
                //加载图标
                this@ProductSkuDialog.context?.let { ctx ->
                    ctx.loadUrlWithTransform(
                        icon,
                        findViewWithCache<AppCompatImageView>(R.id.skuIcon)!!,
                        5,
                        crop = FitCenter()
                    )
                }

                //显示价格
                findViewWithCache<AppCompatTextView>(R.id.skuPrice)?.let { priceView ->
                    getEditPrice { value, isChanged ->
                        //有新的售价, 高亮显示
                        if (isChanged) showPrice(
                            value,
                            price
                        ) else {
                            priceView.text = StringUtils.getString(
                                R.string.skuPriceFormat,
                                price.formatPrice()
                            )
                        }
                        value
                    }
                }

                //显示佣金
                findViewWithCache<AppCompatTextView>(R.id.skuCommission)?.apply {
                    // An empty or null brokerage counts as "0", so the commission view is hidden.
                    // It is shown only for a value above zero, and a non-numeric brokerage throws
                    // in the BigDecimal constructor.
                    val commission = if (brokerage.isNullOrEmpty()) "0" else brokerage!!
                    visibility =
                        if (BigDecimal(commission).compareTo(BigDecimal.ZERO) > 0) View.VISIBLE else View.GONE
                    text = StringUtils.getString(R.string.colon, commission)
                }

                findViewWithCache<AppCompatTextView>(R.id.skuEditPriceBtn)?.apply {
                    // Price editing is offered only when skuType is not 305 and the first SKU's
                    // p_no starts with "ND".
                    this@apply.visibility =
                        if (305 != skuType && isNdProduct)
                            View.VISIBLE
                        else View.GONE
                }

                findViewWithCache<ConstraintLayout>(R.id.skuDiscountedLayout)?.apply {
                    this@apply.visibility = View.VISIBLE
                }

                //设置数量默认值
                findViewWithCache<AdditionSubtractionInputView>(R.id.skuNumber)?.let { numberView ->
                    numberView.setTitleText(StringUtils.getString(R.string.quantity))
                    // Applies this SKU's minimum and step, then raises the current quantity if it
                    // is below the minimum. For example, a current quantity of 1 with moq 3
                    // becomes 3, while a current 7 is kept.
                    val currentNumber = numberView.getNumber()

                    numberView.setMinValue(moq)
                    numberView.setInterval(add_num)
                    numberView.setLessTips(StringUtils.getString(R.string.input_moq_error, moq))
                    if (currentNumber < moq) {
                        numberView.setNumber(moq)
                    }
                }
                // The quantity is read again so that the subtotal uses the value after any raise
                // to moq.
                updateTotalPrice(
                    this,
                    findViewWithCache<AdditionSubtractionInputView>(R.id.skuNumber)!!.getNumber()
                )
            }
        }


        // The event flag is visible only when a purchase list was supplied and none of its lines
        // has this SKU's p_no.
        selectedSku?.apply {
            //EventFlag 标签
            findViewWithCache<AppCompatImageView>(R.id.skuEventFlagIv)?.visibility =
                if (!hasNoOrderedGoods(this)) View.GONE else View.VISIBLE
        }

    }

    /**
     * Undoing a choice returns to the product-level view: confirm off, rule cleared, price range
     * and product icon restored, and the edit, discount and commission views hidden.
     */
    override fun onSkuItemDeselected(parentsPos: Int, childrenPos: Int, rule: String?) {
        LogUtils.d("onUnSelect: $parentsPos , $childrenPos, $rule")
        findViewWithCache<AppCompatTextView>(R.id.skuOrderConfirm)?.isEnabled = false
        selectedRule = null

        //数量重置为 默认值
        findViewWithCache<AdditionSubtractionInputView>(R.id.skuNumber)?.apply {
            setTitleText(StringUtils.getString(R.string.quantity))
        }

        //规格重置选择范围 默认显示选择范围 ******************************************
        skuOptions?.apply {

            findViewWithCache<AppCompatTextView>(R.id.skuPrice)?.text =
                StringUtils.getString(
                    com.valtaza.agent.R.string.skuRangePrice,
                    min,
                    max
                )
        }

        //售价变化按钮
        findViewWithCache<AppCompatTextView>(R.id.skuEditPriceBtn)?.visibility = View.GONE

        findViewWithCache<ConstraintLayout>(R.id.skuDiscountedLayout)?.visibility = View.GONE

        findViewWithCache<AppCompatTextView>(R.id.skuCommission)?.visibility = View.GONE

        //加载图标 初始化默认的 Icon ******************************************
        skuOptions?.apply {
            //加载图标
            findViewWithCache<AppCompatImageView>(R.id.skuIcon)?.let { iconView ->
                this@ProductSkuDialog.context?.loadUrlWithTransform(
                    icon,
                    iconView,
                    5,
                    crop = FitCenter()
                )
            }
            //初始化显示 选择范围
            findViewWithCache<AppCompatTextView>(R.id.skuPrice)?.text =
                StringUtils.getString(
                    com.valtaza.agent.R.string.skuRangePrice,
                    min,
                    max
                )
        }


    }

    /**
     * Both defaults let onNumberChanged pass only the quantity. With a null SKU the method does
     * nothing.
     */
    private fun updateTotalPrice(skuAttr: SkuAttribute? = selectedSku, selectNum: Int = 1) {
        skuAttr?.apply {

            //设置金额小计文案
            val skuTotalPrice =
                findViewWithCache<AppCompatTextView>(R.id.skuTotalPrice)
            val skuTotalPriceTxt = StringBuilder()
            // Stays 0 if the subtotal view is missing, and the savings comparison below then runs
            // against 0.
            var originSkuPrice = BigDecimal("0")
            skuTotalPrice?.apply {
                // The subtotal is the effective price times the quantity, so an edited
                // price_changed value counts here.
                originSkuPrice =
                    BigDecimal(skuAttr.getEditPrice { str, _ -> str }).multiply(
                        BigDecimal.valueOf(
                            selectNum.toLong()
                        )
                    )
                skuTotalPriceTxt.append("${originSkuPrice}")
                text = StringUtils.getString(
                    R.string.productXiaoji,
                    skuTotalPriceTxt.toString().formatPrice()
                )
            }


            //根据每个sku的优惠价，显示总的优惠金额
            val sunOldValue = BigDecimal(price)
                .multiply(BigDecimal.valueOf(selectNum.toLong()))
            // Compares list price times quantity with the subtotal. For example, list price 20,
            // edited 18 and quantity 3 give 60 against 54, which compares as 1 and shows a saving
            // of 6. An equal or lower list total hides the saving view.
            val skuTotalPriceSun = sunOldValue.compareTo(originSkuPrice)
            LogUtils.d("skuTotalPriceSun: $skuTotalPriceSun")
            when (skuTotalPriceSun) {
                1 -> {//优惠价
                    findViewWithCache<AppCompatTextView>(R.id.skuDiscountedPrice)!!.apply {
                        visibility = View.VISIBLE
                        text = StringUtils.getString(
                            R.string.productShengxiao,
                            sunOldValue.subtract(originSkuPrice).toString().formatPrice()
                        )
                    }
                }

                else -> {
                    findViewWithCache<AppCompatTextView>(R.id.skuDiscountedPrice)!!.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Before any complete selection, updateTotalPrice gets a null SKU and does nothing.
     */
    override fun onNumberChanged(view: View, number: Int) {
        updateTotalPrice(selectNum = number)
    }

    /**
     * Choosing a value in one group while others are still open clears the rule and hides the
     * SKU-specific views. The price, icon and commission shown stay as they were until the next
     * complete or deselect event.
     */
    override fun onSkuItemSelected(parentsPos: Int, childrenPos: Int, rule: String?) {
        LogUtils.d("onSelect: $parentsPos, $childrenPos, $rule")
        // A partial selection clears the rule, so confirm stays disabled until onRuleComplete
        // supplies a complete one.
        findViewWithCache<AppCompatTextView>(R.id.skuOrderConfirm)?.isEnabled = false
        selectedRule = null

        //数量重置为 默认值
        findViewWithCache<AdditionSubtractionInputView>(R.id.skuNumber)?.apply {
            setTitleText(StringUtils.getString(R.string.quantity))
        }

        //售价变化按钮
        findViewWithCache<AppCompatTextView>(R.id.skuEditPriceBtn)?.visibility = View.GONE

        findViewWithCache<ConstraintLayout>(R.id.skuDiscountedLayout)?.visibility = View.GONE
    }
}
