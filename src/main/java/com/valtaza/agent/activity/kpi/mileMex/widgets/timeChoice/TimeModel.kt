package com.valtaza.agent.activity.kpi.mileMex.widgets.timeChoice

/** One row of a date wheel: the number, its place in the wheel, and [des], the number with its unit as shown. */
class TimeModel(val value: Int, val index: Int, des: String) {
    val des: String = "$value$des"
}
