/*
 * A reusable title bar that inflates a fixed layout into itself and shows or hides a set of action
 * areas according to XML attributes. The constructor reads every attribute into fields, inflates,
 * and only then recycles the typed array; inflateLayout applies the fields to the child views
 * through a per-id lookup cache. After inflation, the setters change background color, back-button
 * visibility and title text directly on the cached children.
 */
package com.valtaza.agent.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.valtaza.agent.R.styleable
import com.valtaza.network.R

class HeaderBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds children found by id under this layout; it is filled lazily by findCachedView, so the
     * first lookup must come after inflation.
     */
    private var viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(@IdRes viewId: Int): T? {
        return (viewCache[viewId] ?: findViewById<T>(viewId)?.also {
            viewCache[viewId] = it
        }) as? T
    }

    /**
     * Flags and styling are read once from XML in init; back is shown by default and every other
     * area is hidden unless its attribute is true.
     */
    private var showRecord = false
    private var showFlag = false
    private  var showBack = true
    private var title: String? = null  //标题
    private var subtitle: String? = null
    private var showWithdrawal = false//提现
    private var showWithdrawalImage = false//提现
    private var showWithdrawalDescription =false
    private var showRefresh = false
    private var showSearch = false//搜索按钮
    private var showSelect = false
    private var showDeployStore = false
    private var showRecharge = false //充值
    private var showShopSign = false
    private var showAddPoint = false //添加点位
    private var showRelationOrder = false
    private var showShopCancelSign = false
    private var showApplyBill = false//申请发票
    private var showApplyBillRecord = false//发票记录

    private var headerBgColor: Int = 0

    private var titleColor: Int = 0
    private var backIconRes: Int = 0

    /**
     * Property initializers and init blocks run in source order, so every field above already has
     * its default here; a field declared below this block would overwrite the value read from XML.
     */
    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, styleable.HeaderBar)
        showRecord = typedArray.getBoolean(styleable.HeaderBar_showRecordButton, false)
        showFlag = typedArray.getBoolean(styleable.HeaderBar_showFlag, false)
        title = typedArray.getString(styleable.HeaderBar_title)
        subtitle = typedArray.getString(styleable.HeaderBar_subtitle)
        showWithdrawal = typedArray.getBoolean(styleable.HeaderBar_showWithdrawal, false)
        showWithdrawalImage = typedArray.getBoolean(styleable.HeaderBar_showWithdrawalImage, false)
        showWithdrawalDescription = typedArray.getBoolean(styleable.HeaderBar_showWithdrawal_description, false)
        showRefresh = typedArray.getBoolean(styleable.HeaderBar_showRefresh, false)
        showSearch = typedArray.getBoolean(styleable.HeaderBar_showSearch, false)
        // When the attributes are absent, the defaults are a white background, the black color
        // resource for the title, and the left-arrow image for back.
        headerBgColor = typedArray.getColor(styleable.HeaderBar_headerBackgroundColor, Color.parseColor("#ffffff"))
        titleColor = typedArray.getColor(styleable.HeaderBar_titleColor, resources.getColor(R.color.black))
        backIconRes = typedArray.getResourceId(styleable.HeaderBar_backIcon, R.mipmap.arrow_left)
        showSelect = typedArray.getBoolean(styleable.HeaderBar_showSelect, false)
        showBack = typedArray.getBoolean(styleable.HeaderBar_showBack,true)
        showDeployStore= typedArray.getBoolean(styleable.HeaderBar_showDeployStore, false)
        showRecharge =typedArray.getBoolean(styleable.HeaderBar_showRecharge,false)
        showShopSign = typedArray.getBoolean(styleable.HeaderBar_showShopSign,false)
        showAddPoint = typedArray.getBoolean(styleable.HeaderBar_showAddPoint,false)
        showRelationOrder = typedArray.getBoolean(styleable.HeaderBar_showRelationOrder,false)
        showShopCancelSign = typedArray.getBoolean(styleable.HeaderBar_showShopCancelSign,false)
        showApplyBill = typedArray.getBoolean(styleable.HeaderBar_showApplyBill,false)
        showApplyBillRecord = typedArray.getBoolean(styleable.HeaderBar_showApplyBillRecord,false)
        // Inflation runs while the typed array is still open but uses only the fields already
        // copied out of it.
        inflateLayout()
        typedArray.recycle()
    }

    /**
     * Adds the header layout as children of this view, then pushes each stored flag onto its
     * child; every lookup ends in !!, so a layout missing any of these ids throws here. A null
     * title leaves the layout's own text in place.
     */
    fun inflateLayout() {
        inflate(context, R.layout.header_bar_view, this)
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mBackLayout)!!.isVisible = showBack
        findCachedView<ConstraintLayout>(com.valtaza.agent.R.id.header_bar_view)!!.setBackgroundColor(headerBgColor)
        findCachedView<TextView>(com.valtaza.agent.R.id.mTitleTv)!!.setTextColor(titleColor)
        findCachedView<ImageView>(com.valtaza.agent.R.id.mBackTv)!!.setImageResource(backIconRes)

        title?.let {
            findCachedView<TextView>(com.valtaza.agent.R.id.mTitleTv)!!.text = it
        }
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mRecordLayout)!!.visibility =
            if (showRecord) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mSelectLayout)!!.visibility =
            if (showSelect) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mDeployStore)!!.visibility =
            if (showDeployStore) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mRechargeLayout)!!.visibility =
            if (showRecharge) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mShopSingLayout)!!.visibility =
            if (showShopSign) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mAddPointLayout)!!.visibility =
            if (showAddPoint) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mRelationOrderLayout)!!.visibility =
            if (showRelationOrder) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mShopCancelSingLayout)!!.visibility =
            if (showShopCancelSign) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mApplyBillLayout)!!.visibility =
            if (showApplyBill) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mApplyBillRecordLayout)!!.visibility =
            if (showApplyBillRecord) View.VISIBLE else View.GONE

        // The withdrawal flag drives two views together, the label and its separator line.
        if (showWithdrawal) {
            findCachedView<TextView>(com.valtaza.agent.R.id.mWithdrawal)!!.visibility = View.VISIBLE
            findCachedView<TextView>(com.valtaza.agent.R.id.mWithdrawalLine)!!.visibility = View.VISIBLE
        } else {
            findCachedView<TextView>(com.valtaza.agent.R.id.mWithdrawal)!!.visibility = View.GONE
            findCachedView<TextView>(com.valtaza.agent.R.id.mWithdrawalLine)!!.visibility = View.GONE
        }
        // Setting isGone to the negated flag gives the same VISIBLE or GONE result as the
        // if-expressions around it.
        findCachedView<TextView>(com.valtaza.agent.R.id.mWithdrawal_description)!!.isGone =
            !showWithdrawalDescription
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mWithdrawalImage)!!.visibility =
            if (showWithdrawalImage) View.VISIBLE else View.GONE


        findCachedView<ImageView>(com.valtaza.agent.R.id.header_refreshImg)!!.visibility =
            if (showRefresh) View.VISIBLE else View.GONE
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mSearchImage)!!.visibility =
            if (showSearch) View.VISIBLE else View.GONE
    }

    /**
     * Updates the stored color as well, so the field and the view stay in agreement.
     */
    fun setHeaderBgColor(@ColorInt color: Int) {
        headerBgColor = color
        findCachedView<ConstraintLayout>(com.valtaza.agent.R.id.header_bar_view)!!.setBackgroundColor(headerBgColor)
    }

    /**
     * Stores the flag and applies it to the back layout at once.
     */
    fun setShowBack(showBack: Boolean) {
        this.showBack = showBack
        findCachedView<FrameLayout>(com.valtaza.agent.R.id.mBackLayout)!!.isVisible = showBack
    }

    /**
     * Changes only the displayed text; the title field read from XML is not updated.
     */
    fun setTitle(text: String) {
        findCachedView<TextView>(com.valtaza.agent.R.id.mTitleTv)!!.text = text
    }
}
