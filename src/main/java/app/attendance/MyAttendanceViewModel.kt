/*
 * Drives the attendance screen's Mavericks state: a year and month picker, the clock-in records
 * for the chosen month, the selected day and a picture preview. initYearMonth seeds the picker,
 * changeYear rebuilds its month list for another year, and setYearMonth stores a choice and then
 * calls loadClockInRecords. That fetch reads yearMonth from state. On success it writes back both
 * the parsed records and the server's year and month, so the picker follows the server. Every
 * fetch's subscription goes into one CompositeDisposable, which onCleared disposes.
 */
package app.attendance

import android.annotation.SuppressLint
import app.repository.AgentApiRepository
import app.util.CommonUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.attendance.MyAttendanceState
import com.valtaza.agent.modules.ClockInRecordResult
import com.valtaza.agent.modules.PreviewPicturesModel
import com.valtaza.agent.modules.SelectTimeModel
import com.valtaza.agent.modules.TimeModel
import com.valtaza.agent.modules.YearMonth
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import com.airbnb.mvrx.MavericksViewModel

/**
 * The Disposable returned by subscribe in loadClockInRecords is disposed when the view model is
 * cleared.
 */
@SuppressLint("CheckResult")
class MyAttendanceViewModel(state: MyAttendanceState) :
    MavericksViewModel<MyAttendanceState>(state) {

    /**
     * NONE adds no locking, so the shared repository is fetched on first use without
     * synchronization.
     */
    private val repository: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }

    /**
     * Collects every fetch subscription; nothing is removed from it before onCleared disposes them
     * all.
     */
    private val clockInRequests = CompositeDisposable()

    /**
     * Only the show flag changes, so the last url stays in state.
     */
    fun clearPreview() {
        setState {
            copy(
                preview = preview.copy(
                    show = false
                )
            )
        }
    }

    /**
     * Mavericks runs the withState block in loadClockInRecords after pending setState reducers, so
     * the fetch sees this yearMonth.
     */
    fun setYearMonth(yearMonth: YearMonth) {
        setState {
            copy(yearMonth = yearMonth)
        }
        loadClockInRecords()
    }

    /**
     * Reads the clock inside the reducer, and both start indexes point at the newest entry; e.g.
     * in month 4 the months are "01" to "04" and startMonth is 3. If the current year precedes the
     * range, yearList is empty and startYear is -1.
     */
    fun initYearMonth() {
        setState {
            val calendar: Calendar = Calendar.getInstance()
            val curYear: Int = calendar.get(Calendar.YEAR)
            val curMonth: Int = calendar.get(Calendar.MONTH) + 1
            // Zero-pads to two digits, e.g. 4 becomes "04" and 11 stays "11", matching the values
            // buildMonthList produces.
            val monthStr = if ((calendar.get(Calendar.MONTH) + 1) < 10) {
                "0${(calendar.get(Calendar.MONTH) + 1)}"
            } else {
                "${(calendar.get(Calendar.MONTH) + 1)}"
            }
            var yearList = mutableListOf<TimeModel>()
            for (year in 2023..curYear) {
                yearList.add(TimeModel(year.toString(), StringUtils.getString(R.string.year)))
            }
            val monthList: MutableList<TimeModel> = buildMonthList(curMonth)
            YearMonth(
                year = curYear.toString(),
                month = monthStr
            ).let {
                copy(
                    selectTimeModel = SelectTimeModel(
                        yearList = yearList,
                        monthList = monthList,
                        startYear = yearList.indexOfFirst { timeModel ->
                            timeModel.value.toInt() == curYear
                        },
                        startMonth = monthList.lastIndex
                    ), yearMonth = it
                )
            }
        }
    }


    /**
     * Returns months 1 through curMonth as two-digit strings with the localized month unit; e.g. 3
     * gives "01", "02", "03", and a value below 1 gives an empty list.
     */
    private fun buildMonthList(curMonth: Int): MutableList<TimeModel> {
        val monthUnit = StringUtils.getString(R.string.month)
        val monthList = mutableListOf<TimeModel>()
        for (month in 1..curMonth) {
            if (month < 10) {
                monthList.add(TimeModel("0$month", monthUnit))
            } else {
                monthList.add(TimeModel("$month", monthUnit))
            }
        }
        return monthList
    }

    fun changeYear(index: Int) {
        val calendar: Calendar = Calendar.getInstance()
        val curYear: Int = calendar.get(Calendar.YEAR)
        val curMonth: Int = calendar.get(Calendar.MONTH) + 1
        // Picking the year index that is already startYear leaves state untouched.
        withState { state ->
            if (index != state.selectTimeModel.startYear) {
                val monthList = when {
                    state.selectTimeModel.getYear(index).toInt() >= curYear -> {
                        buildMonthList(curMonth)
                    }

                    else -> {
                        //选的非当年，直接12月
                        buildMonthList(12)
                    }
                }
                setState {
                    copy(
                        selectTimeModel = selectTimeModel.copy(
                            monthList = monthList,
                            startYear = index,
                            startMonth = when {
                                // Keeps the month position when the new list still has it,
                                // otherwise falls back to the first month; e.g. startMonth 11 from
                                // a past year, moving to the current year in month 4 (lastIndex
                                // 3), resets to 0.
                                selectTimeModel.startMonth <= monthList.lastIndex -> selectTimeModel.startMonth
                                else -> 0
                            }
                        )
                    )
                }
            }
        }
    }

    /**
     * Only code "1" updates state; other codes just toast a non-empty message, and stream errors
     * are printed, so the previous result stays.
     */
    fun loadClockInRecords() {
        withState { state ->
            val disposable = repository.myClockIn(state.yearMonth)
                .subscribe({
                    if (it.code == "1") {
                        // The untyped data is serialized back to JSON and then parsed as
                        // ClockInRecordResult.
                        val clockInInfo = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            ClockInRecordResult::class.java
                        )
                        setState {
                            val calendar: Calendar = Calendar.getInstance()
                            val curYear: Int = calendar.get(Calendar.YEAR)
                            val curMonth: Int = calendar.get(Calendar.MONTH) + 1
                            // The server's year and month replace the selection, falling back to
                            // now. The month fallback is zero-padded, e.g. "04".
                            copy(
                                yearMonth = YearMonth(
                                    CommonUtils.stringOrDefault(
                                        clockInInfo.clockYear,
                                        curYear.toString()
                                    ),
                                    CommonUtils.stringOrDefault(
                                        clockInInfo.clockMonth,
                                        curMonth.toString().padStart(2, '0')
                                    )
                                ),
                                result = clockInInfo
                            )
                        }
                    } else if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                }, { err ->
                    err.printStackTrace()
                })
            // If onCleared has already disposed the set, RxJava disposes this subscription as soon
            // as it is added.
            clockInRequests.add(disposable)
        }
    }

    /**
     * Disposing first stops any fetch still running from calling setState after the view model is
     * cleared.
     */
    override fun onCleared() {
        clockInRequests.dispose()
        super.onCleared()
    }

    fun selectIndex(index: Int) {
        setState {
            copy(
                selectDay = index
            )
        }
    }

    /**
     * Replaces the whole preview with the new url and shows it.
     */
    fun previewPicture(url: String) {
        setState {
            copy(
                preview = PreviewPicturesModel(
                    url = url,
                    show = true
                )
            )
        }
    }

}
