/*
 * Applies one settings edit, a quantity for one sku under one item type, to a store-situation
 * state and returns the updated state. Three steps run in order: make sure the result list has an
 * assist-project entry listing the sku, clear that item type's quantity for the sku in the AI
 * results, then write the new quantity into the result list. Lists are copied with toMutableList
 * and their elements replaced through list iterators with data-class copies. If the state has no
 * result data, the rebuilt list is dropped and the returned result data stays null.
 */
package app.overseer

import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationImg
import com.valtaza.agent.activity.kpi.visit.model.VisitAIResult
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType
import com.valtaza.agent.api.data.OverseerStoreSituationResult
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import java.math.BigDecimal

/**
 * Works as a state reducer: as a function from state to state, an instance can be passed wherever
 * such a transform is taken, and invoke holds all the logic.
 */
class VivifyStateUpdater(
    private val model: SettingsItemModel
) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState): TerminalStoreSituationState {
        // The copy is shallow, so its list is the input state's own list; that is why it is copied
        // again with toMutableList before anything is added or replaced.
        var coVisitResult: OverseerStoreSituationResult? = state.resultData?.copy()
        //1、添加AI结果内容
        val dataList = coVisitResult?.list.orEmpty().toMutableList()
        // With no entries at all, the list gets a single assist entry whose spu list holds only
        // the edited sku, so step 3 will find it there.
        if (dataList.isEmpty()) {
            dataList.add(
                StoreSituation(
                    item = ProjectType.ITEM_SDH_ASSIST.ordinal,
                    spu_list = mutableListOf(
                        UpLoadImgDeliveryProviderAISpu(
                            ProjectType.ITEM_SDH_ASSIST.ordinal,
                            model.spuNo,
                            edit = model.edit,
                            sku_no = model.skuNo
                        )
                    ),
                )
            )
        } else {
            // Only assist-project entries matter here; entries for other projects are kept as they
            // are.
            val anyValue = dataList.any {
                it.item == ProjectType.ITEM_SDH_ASSIST.ordinal
            }
            LogUtils.d("vivifyInput: anyValue => $anyValue")
            if (!anyValue) {
                dataList.add(
                    StoreSituation(
                        item = ProjectType.ITEM_SDH_ASSIST.ordinal,
                        spu_list = mutableListOf(
                            UpLoadImgDeliveryProviderAISpu(
                                ProjectType.ITEM_SDH_ASSIST.ordinal,
                                model.spuNo,
                                edit = model.edit,
                                sku_no = model.skuNo
                            )
                        ),
                    )
                )
            } else {
                // True when some assist entry already lists the sku; then nothing is added, so
                // repeated edits of the same sku never create a second spu record for it.
                val anyValue2 = dataList.any { item ->
                    item.item == ProjectType.ITEM_SDH_ASSIST.ordinal && item.spu_list.orEmpty()
                        .any { it.sku_no == model.skuNo }
                }

                if (!anyValue2) {
                    // Appends the sku to the first assist entry only and then stops. For example,
                    // with two assist entries the second is left as it is. A null spu list becomes
                    // a one-element list.
                    dataList.listIterator().run {
                        while (hasNext()) {
                            val item = next()
                            if (item.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                                val data = item.spu_list.orEmpty().toMutableList().apply {
                                    add(
                                        UpLoadImgDeliveryProviderAISpu(
                                            ProjectType.ITEM_SDH_ASSIST.ordinal,
                                            model.spuNo,
                                            edit = model.edit,
                                            sku_no = model.skuNo
                                        )
                                    )
                                }
                                set(
                                    item.copy(
                                        spu_list = data
                                    )
                                )
                                break
                            }
                        }
                    }
                }
            }
        }
        //2、添加到VisitAIResult
        val coVisitResults = state.coVisitAIResults.toMutableList()
        // Step 2 works on a copy of the AI results, and that copy replaces the state's list on
        // return.
        coVisitResults.listIterator().run {
            while (hasNext()) {
                var next = next()

                // Only results whose vivid part has a non-empty spu list are changed here; the
                // others go on unchanged to the assist check below.
                if (next.vivid != null && !next.vivid?.spu_list.isNullOrEmpty()) {
                    val viviList =
                        next.vivid?.spu_list.orEmpty().toMutableList()
                    viviList.listIterator().run {
                        while (hasNext()) {
                            val vividNext = next()
                            // Every record with the edited sku is cleared, not only the first, and
                            // only the field matching the item type is set to null.
                            if (vividNext.sku_no == model.skuNo) {
                                // 清空对应项的数量
                                when (model.itemType) {
                                    VivifyItemType.JQ -> {
                                        set(vividNext.copy(jq_num = null))
                                    }

                                    VivifyItemType.BZQ -> {
                                        set(vividNext.copy(bzq_num = null))
                                    }

                                    VivifyItemType.DTJQ -> {
                                        set(vividNext.copy(dtjq_num = null))
                                    }

                                    VivifyItemType.HB -> {
                                        set(vividNext.copy(hb_num = null))
                                    }

                                    VivifyItemType.WD -> {
                                        set(vividNext.copy(wd_num = null))
                                    }

                                    VivifyItemType.TOOLS -> {
                                        set(vividNext.copy(tools_num = null))
                                    }
                                    // An unknown item type leaves the record as it was.
                                    VivifyItemType.UNKNOWN -> Unit
                                }
                            }
                        }
                    }

                    // Reassigning next matters because the image step below builds its replacement
                    // from next. Without this, that later set would put back the old vivid part
                    // and undo the clearing.
                    next = next.copy(vivid = next.vivid?.copy(spu_list = viviList))
                    set(next)
                }

                // Image spu lists are cleared only for assist-project results, with the same
                // per-type rule as above.
                if (next.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                    if (next.image != null && !next.image?.spu_list.isNullOrEmpty()) {
                        val aiImage = next.image?.spu_list.orEmpty().toMutableList()
                        aiImage.listIterator().run {
                            while (hasNext()) {
                                val vividNext = next()
                                if (vividNext.sku_no == model.skuNo) {
                                    // 清空对应项的数量
                                    when (model.itemType) {
                                        VivifyItemType.JQ -> {
                                            set(vividNext.copy(jq_num = null))
                                        }

                                        VivifyItemType.BZQ -> {
                                            set(vividNext.copy(bzq_num = null))
                                        }

                                        VivifyItemType.DTJQ -> {
                                            set(vividNext.copy(dtjq_num = null))
                                        }

                                        VivifyItemType.HB -> {
                                            set(vividNext.copy(hb_num = null))
                                        }

                                        VivifyItemType.WD -> {
                                            set(vividNext.copy(wd_num = null))
                                        }

                                        VivifyItemType.TOOLS -> {
                                            set(vividNext.copy(tools_num = null))
                                        }
                                        VivifyItemType.UNKNOWN -> Unit
                                    }
                                }
                            }
                        }

                        set(
                            next.copy(
                                image = next.image?.copy(
                                    spu_list = aiImage
                                )
                            )
                        )
                    }
                }
            }
        }

        //3、更新陈列数量
        do {
            // The do-while(false) body runs exactly once. The continue below moves on to the next
            // element of this iterator, so an assist entry without the sku is passed over and the
            // search goes on.
            dataList.listIterator().run {
                while (hasNext()) {
                    val item = next()
                    if (item.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                        // Built on first use, when the sku is searched for, from a copy of the
                        // entry's spu list.
                        val vivify by lazy {
                            item.spu_list.orEmpty().toMutableList()
                        }

                        // The text value is parsed through BigDecimal and truncated toward zero:
                        // an empty string counts as 0, "12.9" gives 12 and "-3.5" gives -3. Text
                        // that is not a number throws NumberFormatException out of invoke.
                        val cal = BigDecimal(model.value.ifEmpty {
                            "0"
                        }).toInt()

                        // Index of the first record with the edited sku, or -1 when no record has
                        // it.
                        val indexOf = vivify.indexOfFirst { it.sku_no == model.skuNo }.let {
                            if (it >= 0) it else -1
                        }
                        if (indexOf < 0) continue
                        val spu = vivify[indexOf]
                        when (model.itemType) {
                            VivifyItemType.JQ -> {
                                vivify[indexOf] = spu.copy(
                                    jq_num = cal
                                )
                            }

                            VivifyItemType.BZQ -> {
                                vivify[indexOf] = spu.copy(
                                    bzq_num = cal
                                )
                            }

                            VivifyItemType.DTJQ -> {
                                vivify[indexOf] = spu.copy(
                                    dtjq_num = cal
                                )
                            }

                            VivifyItemType.HB -> {
                                vivify[indexOf] = spu.copy(
                                    hb_num = cal
                                )
                            }

                            VivifyItemType.WD -> {
                                vivify[indexOf] = spu.copy(
                                    wd_num = cal
                                )
                            }

                            VivifyItemType.TOOLS -> {
                                vivify[indexOf] = spu.copy(
                                    tools_num = cal
                                )
                            }
                            // With an unknown item type the entry is still rewritten below, with
                            // an unchanged copy of its spu list.
                            VivifyItemType.UNKNOWN -> Unit
                        }

                        set(
                            item.copy(
                                spu_list = vivify
                            )
                        )
                        // Only the first assist entry holding the sku is updated.
                        break
                    }
                }
            }
        } while (false)

        LogUtils.d("vivifyInput: coVisitResult != null ${coVisitResult != null}, list size => ${dataList.size}")
        // resultData is replaced only when it existed. coVisitResults is always the copied list,
        // whether or not anything in it changed.
        return state.copy(
            resultData = if (coVisitResult != null) coVisitResult.copy(
                list = dataList
            ) else null,
            coVisitAIResults = coVisitResults
        )
    }
}
