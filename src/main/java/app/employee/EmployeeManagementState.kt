/*
 * Holds the employee list screen's state (title, edit menu flag, loaded staff, paging cursor,
 * keyword filter) and builds the matching staff list request from it.
 */
package app.employee

import app.mvi.ScreenState
import com.valtaza.agent.modules.StaffListReq
import com.valtaza.agent.modules.StaffModel

/**
 * listRequest is computed in the body, so each copy rebuilds it and it stays out of equals; for
 * example, keyword "" with the defaults gives StaffListReq(null, 0, 20).
 */
data class EmployeeManagementState(
    val title:String = "",
    val showEditMenu:Boolean = false,
    val list: List<StaffModel> = emptyList(),
    val next: Int = 0,
    val pageSize: Int = 20,
    val keyword: String?=null,
    val is_mobile_condition: Int? = null,
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false
) : ScreenState{
      // An empty keyword is sent as no keyword.
      val listRequest:StaffListReq = StaffListReq(if (keyword.isNullOrEmpty()) null else keyword, next, pageSize)
}
