package app.employee

import app.mvi.ScreenState
import com.valtaza.agent.modules.ConditionListResult
import com.valtaza.agent.modules.ConditionModel
import com.valtaza.agent.modules.CreateStaffReq
import com.valtaza.agent.modules.QueryStaffReq

data class EmployeeAddState(
    // 新增员工信息
    val inputModel: CreateStaffReq = CreateStaffReq(),
    // list model
    val result: ConditionListResult = ConditionListResult(),
    // selected model
    val currentSelectConditionModel: ConditionModel = ConditionModel(),
    // add success
    val isAddSuccess: Boolean = false,
    // mobile number valid
    val isMobileValid: Boolean = false,
    // load more enable
    override val loadMoreEnable: Boolean = false,
    // loading
    override val loading: Boolean = false,
    // show add staff
    val showAddStaff: Boolean = false
) : ScreenState {
    /**
     * Body properties are left out of equals and copy(), but each copy() recomputes them from the
     * new result.
     */
    val list = result.list
    /**
     * Query request is rebuilt from the entered mobile number whenever inputModel changes.
     */
    val queryReq = QueryStaffReq(inputModel.mobile)
}
