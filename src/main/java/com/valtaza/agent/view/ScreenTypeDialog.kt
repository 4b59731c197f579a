/*
 * Shows a bottom-sheet filter that lets the user pick one filter type and, for types that have
 * periods, any number of periods, then reports the choice through the callback. The starting state
 * comes from a list saved in SpHelper under "filter_type" if there is one, and otherwise from the
 * fragment arguments. Selection lives in the mutable isSelect flags of the FilterType and
 * FilterPeriod objects shared with both adapters. filterType and selectedPeriodIds mirror those
 * flags for the callback. Confirming writes the type list back to SpHelper, so the next opening
 * restores it.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DialogFilterPeriodAdapter
import com.valtaza.agent.adapter.DialogTypeAdapter
import com.valtaza.agent.api.data.FilterPeriod
import com.valtaza.agent.api.data.FilterType
import com.valtaza.agent.api.data.SelectTypeBean
import app.clipboard.onClickThrottled
import storage.SpHelper

class ScreenTypeDialog  : DialogFragment() {
    /**
     * Views found by id are cached; a lookup that returns null is not cached, so it is tried again
     * on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private lateinit var Typeadapter: DialogTypeAdapter
    private lateinit var eventPeroidadapter: DialogFilterPeriodAdapter
    /**
     * The callback receives this same list instance, not a copy.
     */
    private var selectedPeriodIds: ArrayList<Int> = ArrayList()
    /**
     * -1 means no type is selected; it is also the default when the arguments lack "filterType".
     */
    private var filterType = -1
    /**
     * Preselected period ids from the arguments; they are read only when no saved list exists.
     */
    private var periodIds: List<Int>? = null
    private var filterTypes: ArrayList<FilterType>? = null
    private var selectTypes: HashMap<Int, SelectTypeBean> = HashMap()

    private var callback: ((Int, ArrayList<Int>) -> Unit)? = null

    fun setCallback(block: (Int, ArrayList<Int>) -> Unit) {
        this.callback = block
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(@IdRes id: Int): T? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView as T?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The view is inflated against the window's content view for layout params but is not
        // attached; the window is then made transparent, bottom-aligned and full width.
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_screen_type, window?.findViewById<ViewGroup>(android.R.id.content), false
        )
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        Typeadapter = DialogTypeAdapter()
        eventPeroidadapter = DialogFilterPeriodAdapter()
        // Arguments must be read before initView, which uses filterType, filterTypes and
        // periodIds; the adapters must exist before initView attaches them.
        initArguments()
        initView()
        initClick(view)
    }

    private fun initArguments() {
        val args = arguments
        if (args != null) {
            filterTypes = args.getParcelableArrayList<FilterType>("filter_type")
            filterType = args.getInt("filterType", -1)
            periodIds = args.getIntegerArrayList("periodList")
        }
    }

    private fun initView() {
        SpanUtils.with(findCachedView<TextView>(R.id.tv_st_redBull_tip))
            .append("请选择类型")
            .append("(单选项):").setForegroundColor(ColorUtils.getColor(R.color.CA3A2A8))
            .create()
        SpanUtils.with(findCachedView<TextView>(R.id.tv_st_hours_tip))
            .append("请选择活动期数")
            .append("(可多选):").setForegroundColor(ColorUtils.getColor(R.color.CA3A2A8))
            .create()


        // A previously confirmed list takes priority over the arguments.
        val filterTypeList = SpHelper.get<ArrayList<FilterType>>("filter_type")

        val dialog_event_periods = findCachedView<RecyclerView>(R.id.RV_event_periods)
        dialog_event_periods!!.adapter = Typeadapter
        val event_periods_hours=findCachedView<RecyclerView>(R.id.RV_event_periods_hours)
        event_periods_hours!!.adapter=eventPeroidadapter

        // Saved path: the type is restored from its saved isSelect flag. If several types are
        // flagged, the last one sets filterType, the periods and the group visibility.
        if (filterTypeList!=null&&filterTypeList.isNotEmpty()){
            for (i in 0 until filterTypeList.size){
                //拿到默认选的类型
                if (filterTypeList[i].isSelect){
                   var oldFilterPeriod = filterTypeList[i]?.filterPeriod
                    filterType=filterTypeList[i].type
                    val even_periods_list=ArrayList<Int>()
                    // If the selected type has no period list, selectedPeriodIds keeps its earlier
                    // contents.
                    if (oldFilterPeriod!=null){
                        for (j in 0 until oldFilterPeriod.size){
                            if (oldFilterPeriod[j].isSelect){
                                even_periods_list.add(oldFilterPeriod[j].type)
                            }
                        }
                        selectedPeriodIds.clear()
                        selectedPeriodIds.addAll(even_periods_list)
                    }
                    if (selectedPeriodIds.isEmpty()){
                        findCachedView<Group>(R.id.group_even_periods)!!.visibility=View.GONE
                    }else{
                        findCachedView<Group>(R.id.group_even_periods)!!.visibility=View.VISIBLE
                    }
                    eventPeroidadapter.setList(oldFilterPeriod)
                }
            }
            Typeadapter.setList(filterTypeList)
        }else{
            findCachedView<Group>(R.id.group_even_periods)!!.visibility=View.GONE
            val filterTypes = this.filterTypes
            if (filterTypes!=null){
                for (i in 0 until filterTypes.size) {
                    if (filterTypes[i].type==filterType){
                        filterTypes[i].isSelect = true
                        var filterPeriod = filterTypes[i].filterPeriod
                        var even_periods_list=ArrayList<Int>()
                        if (filterPeriod!=null){
                            for (q in 0 until  filterPeriod.size){
                                var  ponse = filterPeriod[q]
                               if (periodIds?.contains(ponse.type)==true){
                                   ponse?.isSelect=true
                                   even_periods_list.add(ponse.type)
                               }
                            }
                            selectedPeriodIds.clear()
                            selectedPeriodIds.addAll(even_periods_list)
                        }
                        if (selectedPeriodIds.isEmpty()){
                            findCachedView<Group>(R.id.group_even_periods)!!.visibility=View.GONE
                        }else{
                            findCachedView<Group>(R.id.group_even_periods)!!.visibility=View.VISIBLE
                        }
                        eventPeroidadapter.setList(filterPeriod)
                    }
                }
                // The adapter gets the argument list whose flags were just set.
                Typeadapter.setList(this.filterTypes)
            }
        }

        // A type click shows the period group only if the clicked type has periods. If the type
        // was not already selected, only its last period is ticked and becomes the sole selected
        // id: with periods 3, 4 and 9, only 9 is ticked and selectedPeriodIds is [9]. Clicking an
        // already selected type leaves its periods and ids unchanged.
        Typeadapter.setOnItemChildClickListener { adapter, view, position ->
            val skillList = adapter.data[position] as FilterType
            val isSelect= skillList.isSelect
            //如果是二级筛选就展示
            var size = skillList.filterPeriod?.size ?: 0

            if (size>0){
                findCachedView<Group>(R.id.group_even_periods)!!.visibility=View.VISIBLE
            }else{
                findCachedView<Group>(R.id.group_even_periods)!!.visibility=View.GONE
            }
            if (!isSelect){
                selectedPeriodIds.clear()
                for (i in 0 until size ){
                    val filterPeriod = skillList.filterPeriod?.get(i)
                    if (filterPeriod != null) {
                        if (i==size-1){
                            filterPeriod.isSelect=true
                            selectedPeriodIds.clear()
                            selectedPeriodIds.add(filterPeriod.type)
                        }else{
                            filterPeriod.isSelect=false
                        }
                    }
                }
            }
            eventPeroidadapter.setList(skillList.filterPeriod)
            for (i in 0 until adapter.data.size) {
                var oldSkill = adapter.data[i] as FilterType
                if (i == position) {
                    //已选中
                    oldSkill.isSelect = if (isSelect) isSelect else !isSelect
                    if (oldSkill.isSelect){
                        filterType = oldSkill.type
                    }else{
                        filterType = -1
                    }

                } else {
                    if (oldSkill.isSelect){
                        oldSkill.isSelect = false
                    }
                }
            }

            adapter.notifyDataSetChanged()
        }
        eventPeroidadapter.setOnItemChildClickListener { adapter, view, position ->
            var filterPeriod = adapter.data[position] as FilterPeriod
            filterPeriod.apply {
                isSelect = !isSelect
                if (isSelect){
                    selectedPeriodIds.add(type)
                }else{
                    selectedPeriodIds.remove(type)
                }
            }
            adapter.notifyItemChanged(position)
        }
    }

    private fun initClick(view: View) {
        //取消
        findCachedView<TextView>(R.id.tv_cancel_bt)!!.onClickThrottled {
            dismiss()
        }
        //重置
        findCachedView<TextView>(R.id.tv_st_reSet)!!.onClickThrottled {
            for (i in 0 until Typeadapter.data.size) {
                Typeadapter.data[i]?.isSelect = false
                var size = Typeadapter.data[i]?.filterPeriod?.size?:0
                for (q in 0 until size){
                    var filterPeriod = Typeadapter.data[i]?.filterPeriod?.get(q)
                    filterPeriod?.isSelect=false
                }
            }
            Typeadapter.notifyDataSetChanged()
            eventPeroidadapter.notifyDataSetChanged()
            filterType=-1
            selectedPeriodIds.clear()
        }
        //确定
        findCachedView<TextView>(R.id.tv_st_sure)!!.onClickThrottled {
            //回调选中的类型和期数
            callback?.invoke(filterType,selectedPeriodIds)
            // The saved list keeps its flags, which initView reads back under the same key;
            // confirm reports even when filterType is -1.
            SpHelper.put("filter_type",Typeadapter.data)
            dismiss()
        }

    }

}
