/*
 * Names the three query periods by one-letter codes: day, week, month.
 */
package app.evvonor

sealed class PeriodType(val type: String) {
    /**
     * 按照日期去获取数据
     */
    object DayPeriod : PeriodType("d")

    /**
     * 按照周期去获取数据
     */
    object WeekPeriod : PeriodType("w")

    /**
     * 按照月份去获取数据
     */
    object MonthPeriod : PeriodType("m")

}
