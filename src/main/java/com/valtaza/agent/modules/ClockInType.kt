/*
 * Maps integer clock-in status codes onto a closed set of singleton ClockInType objects, each
 * holding its code and a display label in des.
 */
package com.valtaza.agent.modules

sealed class ClockInType(val status:Int,val des:String){
    companion object{
        /**
         * For example, of(-2) returns ClockInEarlyRetirement, whose status is again -2.
         */
        fun of(status: Int):ClockInType{
            return when(status){
                -1 -> ClockInBeLate
                -2 -> ClockInEarlyRetirement
                -3 -> ClockInDeletion
                0 -> ClockInNot
                1 -> ClockIn
                // Unknown statuses count as not clocked in
                else -> ClockInNot
            }
        }
    }
    object ClockInBeLate:ClockInType(-1,"迟到")

    object ClockInEarlyRetirement:ClockInType(-2,"早退")

    object ClockInDeletion:ClockInType(-3,"缺卡")

    object ClockInNot:ClockInType(0,"未打卡")

    object ClockIn:ClockInType(1,"已打卡")

}
