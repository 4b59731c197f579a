/*
 * Shows personal-info records gathered over a chosen time range. The screen has a collapsible
 * range picker and a collapsible list of records. onCreate builds the adapters, wires the views,
 * registers the LiveData observer and then sends a first request. Choosing a range sets dateType
 * and requests again, and the observer fills the list with each result. dateType is the shared
 * state: requestData reads it to decide between loading every record (type 5) or a window that
 * ends now and starts at the time analyzeTime computes.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.PersonInfoBean
import com.valtaza.agent.api.data.SelectDateBean
import com.valtaza.agent.modules.PersonalInfoModel
import com.valtaza.agent.repository.BuriedViewModel
import kotlinx.android.synthetic.main.activity_personal_info_collection.*
import app.adapter.click.DebounceItemClickListener
import app.util.ArrowToggleAnimator
import app.util.nullToDefault
import app.util.orDefault
import java.util.Calendar
import java.util.Date

class PersonalInfoCollectionActivity : BaseExtendActivity() {
    private val viewModel: BuriedViewModel by viewModels()
    /**
     * Holds a SelectDateBean.type value from 1 to 5. Starting at 1 makes the first request cover
     * the last seven days.
     */
    private var dateType = 1
    private val selectDateList = arrayListOf<SelectDateBean>()
    private lateinit var personInfoAdapter: PersonInfoAdapter
    private lateinit var selectDateAdapter: SelectDateAdapter

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, PersonalInfoCollectionActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info_collection)
        // Order matters: the adapters must exist before initView attaches them, and the observer
        // is registered before requestData so the first result is delivered.
        initAdapters()
        initView()
        observeData()
        requestData()
    }

    /**
     * Moves the given time back by the period for type. Calendar clamps the day, so type 2 applied
     * to March 31 gives the last day of February. Type 5 and unknown types fall back to seven
     * days, though requestData never passes 5.
     */
    private fun analyzeTime(time: Long, type: Int): Long {
        val date = Date(time)
        val cal: Calendar = Calendar.getInstance()
        cal.time = date
        when (type) {
            1 -> {
                cal.add(Calendar.DATE, -7);
            }
            2 -> {
                cal.add(Calendar.MONTH, -1);
            }
            3 -> {
                cal.add(Calendar.MONTH, -3);
            }
            4 -> {
                cal.add(Calendar.YEAR, -1);
            }
            else -> {
                cal.add(Calendar.DATE, -7);
            }
        }
        return cal.timeInMillis
    }

    private fun getStartTime(timeMillis: Long): Long {
        return analyzeTime(timeMillis, dateType)
    }

    private fun initAdapters() {
        personInfoAdapter = PersonInfoAdapter()
        selectDateAdapter = SelectDateAdapter()
    }

    private fun initView() {
        mBackLayout.bindRxClick {
            finish()
        }
        RVPersonalInfo.adapter = personInfoAdapter
        // Types 1 to 4 match the cases in analyzeTime, and type 5 sends requestData to the full
        // load. The list is filled only once here and reused by toggleDateInfo.
        selectDateList.addAll(
            arrayListOf(
                SelectDateBean(1, "最近七天"),
                SelectDateBean(2, "最近一个月"),
                SelectDateBean(3, "最近三个月"),
                SelectDateBean(4, "最近一年"),
                SelectDateBean(5, "历史所有")
            )
        )
        RVSelectDateInfo.adapter = selectDateAdapter
        selectDateAdapter.setList(selectDateList)
        tvTimeTip.bindRxClick(0L) {
            toggleDateInfo()
        }
        // Tapping the open panel closes it and turns the arrow back, without changing the range.
        CLShowDateInfo.bindRxClick(0L) {
            ArrowToggleAnimator.toggleArrow(ivArrow, R.mipmap.icon_order_down)
            CLShowDateInfo.isVisible = false
        }
        selectDateAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = adapter.data[position] as SelectDateBean
                when (view.id) {
                    R.id.tvTime -> {
                        // The panel is hidden in the animation callback. dateType is set before
                        // requestData so the new request uses the chosen range. A null type falls
                        // back to 1.
                        ArrowToggleAnimator.toggleArrow(ivArrow, R.mipmap.icon_order_down) { CLShowDateInfo.isVisible = false }
                        dateType = bean.type.nullToDefault(1)
                        requestData()
                        tvSelectTime.text = bean.name.orDefault()
                    }
                }
            }
        })
        ArrowToggleAnimator.toggleArrow(ivArrowBase, R.mipmap.icon_order_down)
        tvBaseInfo.bindRxClick(0L) {
            // The callback's boolean drives both the list's visibility and the expand/collapse
            // label, so the two always agree.
            ArrowToggleAnimator.toggleArrow(ivArrowBase, R.mipmap.icon_order_down) {
                RVPersonalInfo.isVisible = it
                tv_expend_more.text = if (it) "点击收起" else "点击展开"
            }
        }
    }

    private fun observeData() {
        viewModel.buriedInfoLiveData.observe(this) { it ->
            loading?.dismissWithDelay()
            if (it == null) return@observe
            val mergePersonInfo = it.filterPersonInfo()
            personInfoAdapter.setList(mergePersonInfo)
        }
    }

    private fun requestData() {
        if (dateType == 5) {
            viewModel.loadAllBuriedInfo()
        } else {
            val currentTimeMillis = System.currentTimeMillis()
            val startTime = getStartTime(currentTimeMillis)
            viewModel.loadBuriedInfo(startTime, currentTimeMillis)
        }
    }

    // Adds an empty entry for every known event missing from the list, then sorts by sortType
    private fun List<PersonInfoBean>.filterPersonInfo(): List<PersonInfoBean> {
        // eventList holds the events already in the response. Entries with a null event stay in
        // the result but do not count as present.
        val result = arrayListOf<PersonInfoBean>()
        val eventList = arrayListOf<String>()
        this.forEach {
            it.event?.let { event ->
                eventList.add(event)
            }
        }
        result.addAll(this)
        val otherList = listOf(
            "login_info",
            "phone_number_info",
            "password_info",
            "third_login_info",
            "name_info",
            "document_type_info",
            "id_number_info",
            "bank_info",
            "pay_info",
            "phone_info",
            "local_info",
            "direction_sensor_info",
            "connect_info",
            "wifi_state_info",
            "sim_state_info",
            "save_pic_info"
        )
        // Each known event key missing from the response gets a default bean from
        // PersonalInfoModel with 0 as the second argument. A null bean is skipped, and duplicate
        // events in the response are kept as they are.
        otherList.forEach {
            if (!eventList.contains(it)) {
                PersonalInfoModel.getPersonInfoBean(it, 0)?.let { it1 -> result.add(it1) }
            }
        }
        // sortedWith is stable, so among equal sortType values the response entries stay ahead of
        // the added defaults.
        val sortedList =  result.sortedWith(compareBy {
            it.sortType
        })
        return sortedList
    }

    /**
     * Highlights the current dateType only when the panel opens. setList then rebinds the rows so
     * their colors refresh.
     */
    private fun toggleDateInfo() {
        ArrowToggleAnimator.toggleArrow(ivArrow, R.mipmap.icon_order_down)
        CLShowDateInfo.isVisible = !CLShowDateInfo.isVisible
        if (CLShowDateInfo.isVisible) {
            selectDateList.forEach {
                it.isSelect = it.type == dateType
            }
        }
        selectDateAdapter.setList(selectDateList)
    }

    class PersonInfoAdapter() :
        BaseQuickAdapter<PersonInfoBean, BaseViewHolder>(R.layout.item_personal_info_layout) {

        override fun convert(holder: BaseViewHolder, item: PersonInfoBean) {
            // The divider is hidden on the first row only, so the list does not start with a line.
            if (holder.adapterPosition == 0) {
                holder.setGone(R.id.line, true)
            } else {
                holder.setGone(R.id.line, false)
            }
            holder.setText(R.id.infoTitle, item.name.orEmpty()).setText(R.id.infoAim, item.useAim.orEmpty()).setText(R.id.infoScene, item.useScene.orEmpty()).setText(R.id.infoContent, item.infoContent.orEmpty())
            SpanUtils.with(holder.getViewOrNull<TextView>(R.id.infoBody)).append("收集主体：").append(item.collectBody.orEmpty()).create()
            SpanUtils.with(holder.getViewOrNull<TextView>(R.id.infoCondition)).append("收集情况：").append(item.collectState.orEmpty()).create()
        }
    }

    class SelectDateAdapter :
        BaseQuickAdapter<SelectDateBean, BaseViewHolder>(R.layout.item_select_date_info), LoadMoreModule {
        init {
            // Registers tvTime as a child-click view so the listener set in initView receives taps
            // on it.
            addChildClickViewIds(R.id.tvTime)
        }

        override fun convert(holder: BaseViewHolder, item: SelectDateBean) {
            holder.setText(R.id.tvTime, item.name.orDefault())
            // The row marked by isSelect uses theme3 and all other rows use theme_text2.
            if (item.isSelect) {
                holder.setTextColor(R.id.tvTime, ColorUtils.getColor(R.color.theme3))
            } else {
                holder.setTextColor(R.id.tvTime, ColorUtils.getColor(R.color.theme_text2))
            }
        }
    }
}
