/*
 * Backs a ranking screen. loadOrderData sends an order-rank request through the API client and
 * pushes the parsed result to a single-shot live event that the UI reads through orderResultEvent.
 * On a code other than "1", or on an error, the event is fired through call() instead of being
 * given a result. Every subscription goes into one CompositeDisposable, which is cleared in
 * onCleared. Helper methods build the first and last day of the current month and format dates, by
 * default as month.day.
 */
package com.valtaza.agent.activity.ranking.viewModes

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.OrderDataParameters
import com.valtaza.agent.modules.OrderDataResult
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentApiClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RankingFragmentViewModels: ViewModel() {

    private val api = AgentApiClient.getInstanceLazy()
    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the first access should come from a single
     * thread, normally the main thread.
     */
    private val orderDataLiveEvent by lazy(LazyThreadSafetyMode.NONE){ SingleLiveEvent<OrderDataResult>() }


    /**
     *抽是身份值
     */
    private val userRole:Int by lazy(LazyThreadSafetyMode.NONE){
        PrefsCache.getUserRole()
    }

    val orderResultEvent:SingleLiveEvent<OrderDataResult> get() = orderDataLiveEvent

    private val disposables = CompositeDisposable()

    /**
     * With the default pattern, 5 March formats as "03.05", without a year.
     */
    fun formatDate(date: Date = Date(), simpleDateFmt: SimpleDateFormat =SimpleDateFormat("MM.dd")):String{
        return TimeUtils.date2String(date,simpleDateFmt)
    }

    /**
     *返回当前月末
     */
    fun lastDayOfMonth():Date{
        // Only the day field changes, so the current time of day is kept. In a leap-year February,
        // getActualMaximum gives 29.
        val cal = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return cal.time
    }

    /**
     *返回月份初
     */
    fun firstDayOfMonth():Date{
        // The current time of day is kept as well, so this is not midnight of the first.
        val cal = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
        }
        return cal.time
    }

    /**
     *请求订单数据
     */
    fun loadOrderData(isTeam:Boolean,
                      start_date:String,
                      end_date:String,
                      sort_col:String,
                      partition:Int,
                      page_index:Int,
                      stat_period:String?,
                      sort_type:String,
                      page_size:Int = 20){
        // OrderDataParameters takes its arguments by position, so this order must match its
        // constructor.
        val disposable = api.getOrderRank(OrderDataParameters(partition, start_date, end_date, sort_col, sort_type, page_index,
            stat_period, page_size)
        ).subscribe(
            { it: ResponWrap<Any> ->
                if("1" == it.code){
                    // data is typed Any, so it is turned back into JSON and parsed again to get an
                    // OrderDataResult.
                    val data = GsonUtils.fromJson(GsonUtils.toJson(it.data),OrderDataResult::class.java)
                    orderResultEvent.value = data
                }else {
                    // Observers are told the request ended without a result, so they can stop
                    // waiting for one.
                    orderResultEvent.call()
                    ToastUtils.showShort(it.msg)
                }
            }, {
                it.printStackTrace()
                // Errors are handled the same way as a failed code, but no toast is shown.
                orderResultEvent.call()
            }
        )
        // Adding the request to disposables lets onCleared cancel it if the ViewModel goes away
        // first.
        disposables.add(disposable)
    }

    override fun onCleared() {
        // clear() disposes every tracked request but leaves the container usable.
        disposables.clear()
        super.onCleared()
    }

}
