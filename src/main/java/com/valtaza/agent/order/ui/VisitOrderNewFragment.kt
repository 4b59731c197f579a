/*
 * Builds the visit order screen: a search field, a filter button, an acting-order button and a
 * child container that holds the order list. The orderType argument and the stored user role
 * decide which filter sections the popup offers, how the buttons are coloured and whether the
 * acting-order button shows. Filter choices come back through OrderTimePopup callbacks into
 * startTime, endTime and sortTime, then into one shared ShopVisitSelectBean. That bean is posted
 * on LiveDataBus and on a local SingleLiveEvent whose observer restyles the filter button, while
 * search text is stored per searchKey and re-read on each resume.
 */
package com.valtaza.agent.order.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.actingorders.ActingOrderActivity
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopVisitSelectBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.putSearchBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.base.BaseFragment
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.fragment_visit_order_new.*
import app.order.timepicker.DialogBtnModel
import app.order.timepicker.OrderFilterItem
import app.order.timepicker.OrderFilterModel
import app.order.timepicker.OrderFilterPopModel
import app.order.timepicker.OrderFilterType
import app.order.timepicker.OrderTimePopup

class VisitOrderNewFragment : BaseFragment() {

    companion object Factory {
        /**
         * Stores inType under "online_order_key"; readArguments reads it back, and a missing key
         * gives 0 because getInt defaults to 0.
         */
        fun newInstance(inType: Int = 0): VisitOrderNewFragment {
            val fragment = VisitOrderNewFragment()
            val arguments = Bundle().apply {
                putInt("online_order_key", inType)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * One instance is created in buildFilterData and mutated on every apply, so anything still
     * holding it from the bus sees later changes.
     */
    private var selectBean: ShopVisitSelectBean? = null
    /**
     * Set either by the date range dialog callback or by parsing the popup's date text on apply,
     * and set to null by reset.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Holds the type of the selected sorting item (0 or 1), or null when nothing is selected or
     * the sorting section is absent.
     */
    private var sortTime: Int? = null

    /**
     * Must be read from arguments before buildFilterData runs, since it picks the popup's sections
     * and the confirm button background.
     */
    private var orderType = 0
    private var filterData: OrderFilterPopModel? = null
    private val selectLiveData = SingleLiveEvent<ShopVisitSelectBean>()

    /**
     * Nothing shown reassigns it; it keys the stored search text, the SearchActivity launch and
     * the delete broadcast.
     */
    private var searchKey = "offline_order_key"
    private var userRole: Int = PrefsCache.getUserRole()

    override fun getLayoutId(): Int {
        return R.layout.fragment_visit_order_new
    }

    override fun onFirstVisible() {
        // not used
    }

    /**
     * Runs on every resume, so text saved while in SearchActivity appears on return and the delete
     * icon matches it.
     */
    override fun onResume() {
        super.onResume()
        val searchStr = getSearchBean(searchKey)
        search_Edt.text = searchStr
        updateDeleteIcon(searchStr)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: readArguments sets orderType, buildFilterData needs it, and
        // updateSelectButton then draws the default, unfiltered look.
        readArguments()
        buildFilterData()
        setupListeners()
        updateSelectButton()
        // Only orderType 1 touches the acting-order button; for other types it keeps its layout
        // state, and the select button's right margin is set to 10 pixels.
        if (orderType == 1) {
            if (userRole == 305) {
                order_call_order_bt.visibility = View.VISIBLE
                order_call_order_bt.background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_ffffff_corners_2dp)
                order_call_order_bt.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                val drawableRight = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_order_add_order)
                order_call_order_bt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
            } else {
                order_call_order_bt.visibility = View.GONE
            }
            val params = order_select_bt.layoutParams as ViewGroup.MarginLayoutParams
            params.rightMargin = 10
            order_select_bt.layoutParams = params
        }
    }

    private fun readArguments() {
        arguments?.let { orderType = it.getInt("online_order_key") }
    }

    private fun setupListeners() {
        // Highlights the filter button when both dates are set or a sort is chosen; for example,
        // empty dates with sortTime 1 still give the highlighted style, and only empty dates with
        // a null sortTime restore the default.
        selectLiveData.observe(
            viewLifecycleOwner,
            Observer { value ->
                if (value.startTime.isNullOrEmpty() || value.endTime.isNullOrEmpty()) {
                    if (value.sortTime == null) {
                        updateSelectButton()
                    } else {
                        updateSelectButton(false)
                    }
                } else {
                    updateSelectButton(false)
                }
            },
        )

        // Starts ActingOrderActivity with the logged-in user's name; the name is null when no
        // login bean is cached.
        order_call_order_bt.onRxClick {
            val loginInfo = PrefsCache.getLoginBean()
            val intent = Intent(requireContext(), ActingOrderActivity::class.java)
            val bundle = Bundle().apply {
                putInt("place_order_type", 0)
                putParcelable("sku_attribute", null)
                putString("acting_shop_name", loginInfo?.user_info?.name)
                putInt("acting_order_type", 1)
            }
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // Clears the field and its stored value, then broadcasts a SearchDeleteBean so listeners
        // on "delete_visit_search_key" can reset their search.
        iv_search_delete.onRxClick {
            search_Edt.text = ""
            putSearchBean(searchKey, "")
            updateDeleteIcon("")
            val searchDeleteBean = SearchDeleteBean(searchKey, 0, "")
            LiveDataBus.setValue("delete_visit_search_key", SearchDeleteBean::class.java, searchDeleteBean)
        }
        
        search_Edt.onRxClick {
            // 搜索
            SearchActivity.startWithType(requireActivity(), 7, searchKey)
        }
        
        order_select_bt.onRxClick {
            showFilterPopup()
        }

        // The order list lives in this child fragment; the filter results reach it through the
        // bus, not through this class.
        FragmentUtils.add(childFragmentManager, VisitContainerFragment.create(), R.id.fl_orders_container)
    }

    /**
     * Keeps an existing selectBean so repeated calls do not drop a bean already shared on the bus.
     */
    private fun buildFilterData() {
        if (selectBean == null) {
            selectBean = ShopVisitSelectBean()
        }
        
        val btnLeft = DialogBtnModel(StringUtils.getString(R.string.str_reset))
        val rightBgRes = if (orderType == 1) R.drawable.select_blue_fill
        else R.drawable.select_red_fill
        val btnRight = DialogBtnModel(StringUtils.getString(R.string.determine), com.valtaza.network.R.color.white, rightBgRes)

        val typeZeroList = mutableListOf(
            OrderFilterItem(
                StringUtils.getString(R.string.please_select_order_time),
                textColor = R.color.color_1A1D29,
                bgSelect = R.drawable.shape_f7f9fc_corners_32dp_no_border_stroke7
            )
        )
        val filterModels = mutableListOf(
            OrderFilterModel(OrderFilterType.OrderFilterTypeZero, typeZeroList)
        )
        
        // The sorting section is added only for orderType 1 and a role other than 305, so sortTime
        // stays null otherwise.
        if (userRole != 305 && orderType == 1) {
            val title = StringUtils.getString(R.string.please_choose_sorting_method)
            filterModels.add(
                OrderFilterModel(
                    OrderFilterType.OrderFilterTypeTwo,
                    listOf(
                        OrderFilterItem(
                            StringUtils.getString(R.string.sort_by_order_time),
                            textColor = R.color.top_tab_226ee7_text_select_color,
                            bgSelect = R.drawable.selector_sort_button,
                            type = 0
                        ),
                        OrderFilterItem(
                            StringUtils.getString(R.string.sort_by_completion_time),
                            textColor = R.color.top_tab_226ee7_text_select_color,
                            bgSelect = R.drawable.selector_sort_button,
                            type = 1
                        )
                    ),
                    title
                )
            )
        }
        
        filterData = OrderFilterPopModel(btnLeft, btnRight, filterModels)
    }

    private fun updateDeleteIcon(content: String?) {
        if (content.isNullOrEmpty()) {
            iv_search_delete.visibility = View.GONE
        } else {
            iv_search_delete.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing until buildFilterData has set filterData; the popup drops below
     * list_search_list.
     */
    private fun showFilterPopup() {
        filterData?.let { data ->
            OrderTimePopup(
                requireContext(),
                data,
                { window, _ ->
                    val dialog = SelectDataDialog()
                    dialog.arguments = Bundle().apply {
                        // The range type and the "isLimit" value are passed to the dialog as is.
                        putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                        putInt("isLimit", -6)
                    }
                    // Writes the range to the popup text as "start~end" and to the fields, so the
                    // apply step later parses the same values back.
                    dialog.setRangeCallback { start, end ->
                        window.setOrderTimeText("$start~$end")
                        startTime = start
                        endTime = end
                    }
                    dialog.show(childFragmentManager, "date")
                },
                { 
                    // Reset clears only the dates; sortTime keeps its last value until the next
                    // apply.
                    clearDateRange()
                },
                { updatedData ->
                    filterData = updatedData
                    // Stores the edited model so the next popup opens with these choices.
                    updatedData.models.forEach { model ->
                        when (model.type) {
                            OrderFilterType.OrderFilterTypeZero -> {
                                // For text "a~b" the split gives ["a", "b"], so startTime is "a"
                                // and endTime is "b"; placeholder text without "~" gives one part
                                // and leaves the fields unchanged.
                                model.list.firstOrNull()?.text?.split("~")?.let {
                                    if (it.size >= 2) {
                                        startTime = it.first()
                                        endTime = it.last()
                                    }
                                }
                            }
                            OrderFilterType.OrderFilterTypeTwo -> {
                                // Takes the first selected item, so with several selected only the
                                // earliest one counts.
                                sortTime = model.list.firstOrNull { it.selected }?.type
                            }
                            else -> Unit
                        }
                    }
                    // Posts to the bus first, then the local event that drives the button style.
                    selectBean?.let {
                        it.startTime = startTime
                        it.endTime = endTime
                        it.sortTime = sortTime
                        LiveDataBus.setValue("ShopVisitSelectFlag", ShopVisitSelectBean::class.java, it)
                        selectLiveData.value = it
                    }
                },

            ).showAsDropDown(list_search_list)
        }
    }

    private fun clearDateRange() {
        startTime = null
        endTime = null
    }

    /**
     * With isDefault false, the style depends on orderType, and any orderType other than 0 or 1
     * leaves the button unchanged.
     */
    private fun updateSelectButton(isDefault: Boolean = true) {
        if (isDefault) {
            order_select_bt.setTextColor(ColorUtils.getColor(R.color.color_666C7A))
            applySelectDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.mipmap.ic_order_filter_2dp
                )
            )
        } else {
            when (orderType) {
                0 -> {
                    order_select_bt.setTextColor(ColorUtils.getColor(R.color.color_226EE7))
                    applySelectDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.mipmap.ic_order_filter_red_2dp
                        )
                    )
                }
                1 -> {
                    order_select_bt.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                    applySelectDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.mipmap.ic_order_filter_blue_2dp
                        )
                    )
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so bounds are set to the drawable's
     * minimum size; a null drawable leaves the button untouched.
     */
    private fun applySelectDrawable(drawable: Drawable?) {
        drawable?.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            order_select_bt.setCompoundDrawables(null, null, it, null)
        }
    }
}
