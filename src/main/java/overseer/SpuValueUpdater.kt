/*
 * Writes one edited SettingsItemModel value into the SPU list of vivify or coVivify, picked by
 * type. invoke copies the chosen noodles' spu_list, updateSpu replaces the matching entry in that
 * copy, and updateState receives a noodles copy holding it. Another type, null noodles or a null
 * spu_list change nothing.
 */
package overseer

import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu

internal class SpuValueUpdater(private val type: Int, private val viewModel: MileMexTakeSituationViewModel, private val model: SettingsItemModel) : (OverseerStoreSituationState) -> Unit {
    override fun invoke(state: OverseerStoreSituationState) {
        // 11 edits the SPUs of the vivify noodles, 13 those of the co-vivify noodles
        if (type == 11) {
            val noodles = state.vivify ?: return
            // Editing a copy leaves the spu_list of the passed state untouched.
            val list = noodles.spu_list?.toMutableList() ?: return
            updateSpu(list)
            viewModel.updateState { copy(vivify = noodles.copy(spu_list = list)) }
        } else if (type == 13) {
            val noodles = state.coVivify ?: return
            val list = noodles.spu_list?.toMutableList() ?: return
            updateSpu(list)
            viewModel.updateState { copy(coVivify = noodles.copy(spu_list = list)) }
        }
    }

    // Writes the model's value into the field of the first SPU matching its SKU and SPU numbers
    private fun updateSpu(list: MutableList<UpLoadImgDeliveryProviderAISpu>) {
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val spu = iterator.next()
            // Empty text clears the count to null; other text goes through toInt, so "3" gives 3
            // and non-numeric text throws.
            val value = if (model.value.isEmpty()) null else model.value.toInt()
            if (spu.sku_no == model.skuNo && spu.spu_no == model.spuNo) {
                // Types outside these six write nothing, yet the break below still ends the
                // search.
                when (model.itemType) {
                    VivifyItemType.JQ -> iterator.set(spu.copy(jq_num = value))
                    VivifyItemType.BZQ -> iterator.set(spu.copy(bzq_num = value))
                    VivifyItemType.DTJQ -> iterator.set(spu.copy(dtjq_num = value))
                    VivifyItemType.HB -> iterator.set(spu.copy(hb_num = value))
                    VivifyItemType.WD -> iterator.set(spu.copy(wd_num = value))
                    VivifyItemType.TOOLS -> iterator.set(spu.copy(tools_num = value))
                    else -> {
                    }
                }
                // Only the first match is replaced; later duplicates keep their counts.
                break
            }
        }
    }
}
