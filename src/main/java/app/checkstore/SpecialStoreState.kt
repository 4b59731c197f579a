/*
 * Holds the store list screen state, and from it derives the select-all checkbox value and the
 * request body for the next page.
 */
package app.checkstore

import app.mvi.ScreenState
import com.valtaza.agent.api.data.CheckTextValue
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreListBody

data class SpecialStoreState(override val loading:Boolean=false,override val loadMoreEnable:Boolean=false,val stores:List<SpecialStore> = listOf(),
    val totalCount:String="-",val searchText:String="",
    val nextPage:Int=1,val pageSize:Int=20):ScreenState{

    val isEmpty = stores.isEmpty()
    /**
     * The isEmpty guard is needed because all() returns true on an empty list.
     */
    private val allChecked = !isEmpty && stores.all { it.checked }
    private val checkedCount = stores.count { it.checked }
    val checkedValue = CheckTextValue("全选",allChecked,checkedCount,stores.isNotEmpty()&&checkedCount>0)

    /**
     * An empty search sends a null keyword.
     */
    val listBody = SpecialStoreListBody(keyword = if(searchText.isEmpty()) null else searchText,
        next = nextPage,limit = pageSize)

}
