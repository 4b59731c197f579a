/*
 * Holds per-category ticket counts, and turns a list of selected filter items into one
 * PublicReqData. getRequestSelectData walks the list and casts each item by its type code: types 1
 * and 2 give the time range, type 3 gives sku_no and brand, and other types are ignored. A later
 * item of the same kind overwrites an earlier one. Blank values are then set to null before the
 * callback gets the request.
 */
package com.valtaza.agent.api.data

import app.util.AppUtils2

data class TicketBean(
    var today_ticket_number: Int
    , var yesterday_ticket_number: Int
    , var ticket_number: Int
    , var yf_ticket_number: Int
    , var wf_ticket_number: Int
    , var qsx_ticket_number: Int
    , var xhn_ticket_number: Int

)
fun List<TicketBase>.getRequestSelectData(block: (PublicReqData) -> Unit) {
    var startTime: String? = ""
    var endTime: String? = ""
    var sku_no: String? = ""
    var brand: Int? = -1
    this.forEach {
        when (it.type) {
            1 -> {
                it as DialogTimeAfter
                startTime = it.startTime
                endTime = it.endTime
            }

            2 -> {
                it as DialogTimeSalt
                startTime = it.startTime
                endTime = it.endTime
            }

            3 -> {
                it as DialogTicketType
                 sku_no = it.sku_no
                 brand = it.brand
            }

            else -> {}
        }
    }
     /**
      * Times become null only when both are empty, so a single set bound keeps the other as "".
      */
     startTime = if (startTime.isNullOrEmpty() && endTime.isNullOrEmpty()) null else  startTime
     endTime = if (startTime.isNullOrEmpty() && endTime.isNullOrEmpty()) null else  endTime
     /**
      * A brand of zero or below, including the starting -1, becomes null.
      */
     brand = if (brand!! <= 0) null else brand
      /**
       * An empty sku_no becomes null or "", depending on AppUtils2.isNull(brand).
       */
      sku_no = if (sku_no.isNullOrEmpty()) {
         if (AppUtils2.isNull(brand)) null else ""
    }else {
         sku_no
    }
    block.invoke(PublicReqData(start_time =  startTime, end_time = endTime, sku_no = sku_no, brand = brand))
}
