/*
 * Records tracking events and shows summaries of them to the UI through SingleLiveEvent fields.
 * reportEvent stores an event and its optional description through BuriedRepository and posts the
 * boolean result to saveResult. loadBuriedInfo reads the records in a time range and
 * loadAllBuriedInfo reads every record; both summarise them with buildPersonInfoList and post the
 * list to buriedInfoLiveData. All work runs in viewModelScope, so it is cancelled when the
 * ViewModel is cleared.
 */
package com.valtaza.agent.repository

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.BuriedRepository
import app.track.dao.PersonInfoBuried
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.api.data.PersonInfoBean
import com.valtaza.agent.modules.PersonalInfoModel
import com.valtaza.base.utils.SingleLiveEvent
import kotlinx.coroutines.launch

class BuriedViewModel : ViewModel() {
    val repository = BuriedRepository()

    var saveResult = SingleLiveEvent<Boolean>()//保存用户个人信息结果

    var buriedInfoLiveData = SingleLiveEvent<List<PersonInfoBean>>()
    val countLiveData = SingleLiveEvent<Int>()

    fun reportEvent(event: String,describe:String="") {
        viewModelScope.launch {
            val result = repository.insertPersonBuried(event,describe)
            saveResult.value = result
        }
    }

    /**
     * 在时间段里面查询所有的事件
     */
    fun loadBuriedInfo(startTime:Long,endTime:Long) {
        viewModelScope.launch {
            val buriedList = repository.getPersonBuriedByEventAndTimeRange(startTime,endTime)
            buriedInfoLiveData.value = buildPersonInfoList(buriedList)
        }
    }

    /**
     * 加工成个人的信息
     */
    fun buildPersonInfoList(buriedList: List<PersonInfoBuried>):List<PersonInfoBean>{
        // Groups records by event in first-seen order, because mutableMapOf keeps insertion order.
        // PersonalInfoModel then builds one bean per event from the group size and the first
        // record's describe.
        val buriedListResult: MutableList<PersonInfoBean> = ArrayList()

        val groupedData = mutableMapOf<String, MutableList<PersonInfoBuried>>()
        for (item in buriedList) {
            val groupKey = item.event
            val list = groupedData.getOrPut(groupKey) { mutableListOf() }
            list.add(item)
        }
        // 遍历按事件类型分组后的数据
        for ((event, items) in groupedData) {
            val personInfoBean =
                PersonalInfoModel.getPersonInfoBean(event, items.size, items.first().describe)
            // Events for which PersonalInfoModel returns null are dropped, so the result can be
            // shorter than the number of groups.
            if (personInfoBean != null) {
                buriedListResult.add(personInfoBean)
            }
        }
        LogUtils.e("BuriedRepository", buriedListResult)
        return buriedListResult
    }

    fun loadAllBuriedInfo(){
        viewModelScope.launch {
            val buriedList = repository.getPersonBuriedList()
            buriedInfoLiveData.value = buildPersonInfoList(buriedList)
        }
    }

}
