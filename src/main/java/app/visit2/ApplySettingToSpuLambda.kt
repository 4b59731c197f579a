/*
 * Writes one settings value into a matching SPU record of either the first or the second noodles
 * in the screen state, chosen by code. invoke reads a state snapshot and edits a copy of its SPU
 * list. It then hands the result to viewModel.postAction as a reducer instead of returning a new
 * state.
 */
package app.visit2

import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType

class ApplySettingToSpuLambda(
    private val code: Int,
    private val viewModel: VisitViewModel2,
    private val settingsModel: SettingsItemModel
) : (ScreenState) -> Unit {
    override fun invoke(state: ScreenState) {
        when (code) {
            // Code 11 edits firstNoodles and code 13 edits secondNoodles. Any other code leaves
            // the state alone and posts nothing.
            11 -> {
                val noodles = state.firstNoodles ?: return
                // A null noodles entry or a null spu_list returns before anything is posted.
                // toMutableList works on a copy, so the snapshot's list is not changed in place.
                val spuList = noodles.spu_list?.toMutableList() ?: return
                val iter = spuList.listIterator()
                while (iter.hasNext()) {
                    val spu = iter.next()
                    // An empty value clears the chosen field to null. Otherwise the value must
                    // parse as an Int; for example "4" sets 4.
                    val v = if (settingsModel.value.isEmpty()) null else settingsModel.value.toInt()
                    if (spu.sku_no == settingsModel.skuNo && spu.spu_no == settingsModel.spuNo) {
                        when (settingsModel.itemType) {
                            VivifyItemType.JQ -> iter.set(spu.copy(jq = v))
                            VivifyItemType.BZQ -> iter.set(spu.copy(bzq = v))
                            VivifyItemType.DTJQ -> iter.set(spu.copy(dtjq = v))
                            VivifyItemType.HB -> iter.set(spu.copy(hb = v))
                            VivifyItemType.WD -> iter.set(spu.copy(wd = v))
                            VivifyItemType.TOOLS -> iter.set(spu.copy(tools = v))
                            else -> Unit
                        }
                        // Only the first record that matches both sku_no and spu_no is edited. An
                        // item type outside the six listed still ends the search, with no change.
                        break
                    }
                }
                // This is posted even when no record matched, in which case the reducer writes
                // back an unchanged copy of the list.
                viewModel.postAction {
                    it.copy(firstNoodles = noodles.copy(spu_list = spuList))
                }
            }
            13 -> {
                val noodles = state.secondNoodles ?: return
                val spuList = noodles.spu_list?.toMutableList() ?: return
                val iter = spuList.listIterator()
                while (iter.hasNext()) {
                    val spu = iter.next()
                    val v = if (settingsModel.value.isEmpty()) null else settingsModel.value.toInt()
                    if (spu.sku_no == settingsModel.skuNo && spu.spu_no == settingsModel.spuNo) {
                        when (settingsModel.itemType) {
                            VivifyItemType.JQ -> iter.set(spu.copy(jq = v))
                            VivifyItemType.BZQ -> iter.set(spu.copy(bzq = v))
                            VivifyItemType.DTJQ -> iter.set(spu.copy(dtjq = v))
                            VivifyItemType.HB -> iter.set(spu.copy(hb = v))
                            VivifyItemType.WD -> iter.set(spu.copy(wd = v))
                            VivifyItemType.TOOLS -> iter.set(spu.copy(tools = v))
                            else -> Unit
                        }
                        break
                    }
                }
                viewModel.postAction {
                    it.copy(secondNoodles = noodles.copy(spu_list = spuList))
                }
            }
        }
    }
}
