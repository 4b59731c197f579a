/*
 * Applies one entered setting value to a store-visit state and returns a new state. The class is
 * itself a function from StoreVisitState to StoreVisitState, so a caller passes it the current
 * state and keeps the result. adapterType picks which half of the state is edited. The Def path
 * edits visitResult and vividList under the ITEM_SDH code, and every other adapter type edits
 * coVisitResult and visitAiResults under the ITEM_SDH_ASSIST code. Each path runs the same three
 * steps in order: make sure a situation entry holds the SKU, clear the matching field in the AI
 * result lists, then write the parsed value into that SKU's field in the situation list.
 */
package app.visit

import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import java.math.BigDecimal

/**
 * Holds only the adapter type and the settings item, both fixed at construction. One instance
 * therefore applies one edit, keeps nothing between calls, and can be invoked on any state.
 */
class VivifyInputUpdater(
    private val adapterType: AdapterType,
    private val settingsItem: SettingsItemModel
) : (StoreVisitState) -> StoreVisitState {

    /**
     * Works on new lists made with toMutableList and replaces entries through copy calls, then
     * hands the new lists back through state.copy. The passed state's own fields are never
     * reassigned.
     */
    override fun invoke(state: StoreVisitState): StoreVisitState {
        // Only AdapterType.Def takes this path. Every other adapter type falls to the else branch,
        // which mirrors this one with ITEM_SDH_ASSIST, coVisitResult and visitAiResults.
        if (AdapterType.Def == adapterType) {
            // When visitResult is null, the situation list below starts empty and the final
            // visitResult?.copy also gives null. The entry built below is then not kept in the
            // returned state, though vividList is still replaced.
            val visitResult = state.visitResult?.copy()
            // Item codes are compared against ProjectType ordinals, so the stored item and
            // spu_type numbers depend on the declaration order of ProjectType. Reordering its
            // constants changes which entries match.
            val situationList = (visitResult?.list ?: emptyList()).toMutableList()
            LogUtils.d("vivifyInput: list size => ${situationList.size}")
            // Three set-up cases follow. With an empty list, or a list with no ITEM_SDH entry, a
            // new ITEM_SDH entry holding only this SKU is appended. When ITEM_SDH entries exist
            // but none holds the SKU, it is added to the first of them. When the SKU is already
            // held, nothing is added.
            if (situationList.isEmpty()) {
                // The new spu carries spuNo, edit and skuNo from the settings item. No numeric
                // field is passed here; the write step further down sets the one chosen by
                // itemType.
                val storeSituation = StoreSituation(
                    item = ProjectType.ITEM_SDH.ordinal,
                    spu_list = listOf(
                        UpLoadImgDeliveryProviderAISpu(
                            spu_type = ProjectType.ITEM_SDH.ordinal,
                            spu_no = settingsItem.spuNo,
                            edit = settingsItem.edit,
                            sku_no = settingsItem.skuNo
                        )
                    )
                )
                situationList.add(storeSituation)
            } else {
                // Example: a list holding only one entry with another item code gives false, so a
                // second entry with the ITEM_SDH code is appended rather than reusing the first.
                val anyValue = situationList.any { it.item == ProjectType.ITEM_SDH.ordinal }
                LogUtils.d("vivifyInput: anyValue => $anyValue")
                if (!anyValue) {
                    val storeSituation = StoreSituation(
                        item = ProjectType.ITEM_SDH.ordinal,
                        spu_list = listOf(
                            UpLoadImgDeliveryProviderAISpu(
                                spu_type = ProjectType.ITEM_SDH.ordinal,
                                spu_no = settingsItem.spuNo,
                                edit = settingsItem.edit,
                                sku_no = settingsItem.skuNo
                            )
                        )
                    )
                    situationList.add(storeSituation)
                } else {
                    // An entry with a null spu_list counts as not holding the SKU through the ?:
                    // false fallback. SKUs are matched by sku_no alone; spu_no is not compared.
                    val anySkuNoValue: Boolean = situationList.any { info ->
                        info.item == ProjectType.ITEM_SDH.ordinal &&
                                info.spu_list?.any { spu ->
                                    spu.sku_no == settingsItem.skuNo
                                } ?: false
                    }
                    // When the SKU already sits in some ITEM_SDH entry, this step adds nothing and
                    // the existing spu is edited later. Its edit flag is not refreshed from the
                    // settings item.
                    if (!anySkuNoValue) {
                        // A list iterator lets the chosen entry be replaced with iterator.set
                        // while the loop runs, without changing the list's size.
                        val iterator = situationList.listIterator()
                        while (iterator.hasNext()) {
                            val spuInfo = iterator.next()
                            // ITEM_SDH
                            if (spuInfo.item == ProjectType.ITEM_SDH.ordinal) {
                                val list =
                                    (spuInfo.spu_list ?: emptyList()).toMutableList()
                                val element = UpLoadImgDeliveryProviderAISpu(
                                    spu_type = ProjectType.ITEM_SDH.ordinal,
                                    spu_no = settingsItem.spuNo,
                                    edit = settingsItem.edit,
                                    sku_no = settingsItem.skuNo
                                )
                                list.add(element)
                                // The entry's other fields come from the existing entry; only
                                // spu_list grows. The settings item's edit value goes only onto
                                // the new spu.
                                iterator.set(
                                    spuInfo.copy(
                                        spu_list = list.toList()
                                    )
                                )
                                // Stops at the first ITEM_SDH entry, so when several exist, only
                                // the first receives the new SKU.
                                break
                            }
                        }
                    }
                }
            }
            // Clear the edited field of the matching SKU in the AI results
            val vividList = state.vividList.toMutableList()
            LogUtils.d("vivifyInput: size == ${vividList.size}")
            // This pass clears the field named by itemType on every spu with the SKU. It covers
            // the vivid list of every entry and the image list of ITEM_SDH entries, so the value
            // written later lives only in the situation list.
            val iterator = vividList.listIterator()
            while (iterator.hasNext()) {
                var vividInfo = iterator.next()
                // An entry with a null vivid, or with a null or empty vivid spu_list, is left as
                // it is and goes straight to the image step.
                if (vividInfo.vivid != null) {
                    if (!vividInfo.vivid!!.spu_list.isNullOrEmpty()) {
                        val spuList =
                            (vividInfo.vivid!!.spu_list ?: emptyList()).toMutableList()
                        val iterator1 = spuList.listIterator()
                        while (iterator1.hasNext()) {
                            val next = iterator1.next()
                            // Every spu with the SKU is cleared, not just the first, so duplicate
                            // sku_no entries in one list all lose the field.
                            if (next.sku_no == settingsItem.skuNo) {
                                // Each branch nulls one field: JQ jq_max, BZQ q_max, DTJQ dt_max,
                                // HB screen_num, WD constant_num, TOOLS pos_num. Any other
                                // itemType leaves the spu unchanged. The image pass and the write
                                // step use the same pairing, so a new item type has to be added to
                                // all three when blocks of this branch.
                                when (settingsItem.itemType) {
                                    VivifyItemType.JQ -> {
                                        iterator1.set(
                                            next.copy(
                                                jq_max = null
                                            )
                                        )
                                    }

                                    VivifyItemType.BZQ -> {
                                        iterator1.set(
                                            next.copy(
                                                q_max = null
                                            )
                                        )
                                    }

                                    VivifyItemType.DTJQ -> {
                                        iterator1.set(
                                            next.copy(
                                                dt_max = null
                                            )
                                        )
                                    }

                                    VivifyItemType.HB -> {
                                        iterator1.set(
                                            next.copy(
                                                screen_num = null
                                            )
                                        )
                                    }

                                    VivifyItemType.WD -> {
                                        iterator1.set(
                                            next.copy(
                                                constant_num = null
                                            )
                                        )
                                    }
                                    VivifyItemType.TOOLS -> {
                                        iterator1.set(
                                            next.copy(
                                                pos_num = null
                                            )
                                        )
                                    }

                                    else -> {}
                                }
                            }
                        }
                        // The entry is rebuilt even when no spu matched, so in that case it is
                        // replaced by an equal copy.
                        vividInfo = vividInfo.copy(
                            vivid = vividInfo.vivid!!.copy(
                                spu_list = spuList
                            )
                        )
                        iterator.set(vividInfo)
                    }
                }
                // The image spu_list is processed only for ITEM_SDH entries. vividInfo here already
                // holds any vivid change made above, so the copy below keeps it.
                if (vividInfo.item == ProjectType.ITEM_SDH.ordinal) {
                    if (vividInfo.image != null) {
                        if (!vividInfo.image!!.spu_list.isNullOrEmpty()) {
                            val spuList =
                                (vividInfo.image!!.spu_list ?: emptyList()).toMutableList()
                            val iterator1 = spuList.listIterator()
                            while (iterator1.hasNext()) {
                                val next = iterator1.next()
                                // Same matching and clearing as the vivid list above, here applied
                                // to the image's spu_list.
                                if (next.sku_no == settingsItem.skuNo) {
                                    when (settingsItem.itemType) {
                                        VivifyItemType.JQ -> {
                                            iterator1.set(
                                                next.copy(
                                                    jq_max = null
                                                )
                                            )
                                        }

                                        VivifyItemType.BZQ -> {
                                            iterator1.set(
                                                next.copy(
                                                    q_max = null
                                                )
                                            )
                                        }

                                        VivifyItemType.DTJQ -> {
                                            iterator1.set(
                                                next.copy(
                                                    dt_max = null
                                                )
                                            )
                                        }

                                        VivifyItemType.HB -> {
                                            iterator1.set(
                                                next.copy(
                                                    screen_num = null
                                                )
                                            )
                                        }

                                        VivifyItemType.WD -> {
                                            iterator1.set(
                                                next.copy(
                                                    constant_num = null
                                                )
                                            )
                                        }

                                        VivifyItemType.TOOLS -> {
                                            iterator1.set(
                                                next.copy(
                                                    pos_num = null
                                                )
                                            )
                                        }

                                        else -> {}
                                    }
                                }
                            }
                            // This replaces the current entry, starting from vividInfo with any
                            // vivid change made above.
                            iterator.set(
                                vividInfo.copy(
                                    image = vividInfo.image!!.copy(
                                        spu_list = spuList
                                    )
                                )
                            )
                        }
                    }
                }
            }
            LogUtils.d("vivifyInput: list size == ${situationList.size}")

            // Write the entered value into the matching SKU
            val situationIterator = situationList.listIterator()
            // This walks the situation list made by the set-up step, not the AI results, so the
            // value lands in the state's visitResult list.
            while (situationIterator.hasNext()) {
                val next = situationIterator.next()
                LogUtils.d("vivifyInput: list value => ${next.item}")
                // Only the first ITEM_SDH entry holding the SKU receives the value, because of the
                // break below.
                if (next.item == ProjectType.ITEM_SDH.ordinal) {
                    val spuList = (next.spu_list ?: emptyList()).toMutableList()
                    // An empty value counts as 0. Otherwise the text is parsed as a decimal and
                    // truncated toward zero, so "12.7" becomes 12 and "-3.9" becomes -3. Text that
                    // is not a number makes BigDecimal throw NumberFormatException, which invoke
                    // does not catch. A number beyond the Int range keeps only its low 32 bits
                    // through toInt rather than failing.
                    val value =
                        BigDecimal(settingsItem.value.ifEmpty { "0" }).toInt()
                    // Within one entry only the first spu with the SKU receives the value. A later
                    // duplicate in the same list keeps its old field.
                    val nextIndex = spuList.indexOfFirst { spu -> spu.sku_no == settingsItem.skuNo }
                    // indexOfFirst gives -1 when no entry in this list has the SKU; such an
                    // ITEM_SDH entry is skipped and the search goes on. The steps above only add
                    // the SKU to the first ITEM_SDH entry, and only when no ITEM_SDH entry holds
                    // it yet, so some ITEM_SDH entry always holds it.
                    if (nextIndex < 0) continue
                    val nextSpu = spuList[nextIndex]
                    // itemType decides which one field gets the value. For any other itemType the
                    // spu is left as it was, yet the entry is still written back and the loop
                    // still stops.
                    when (settingsItem.itemType) {
                        VivifyItemType.JQ -> {
                            val newSpu = nextSpu.copy(
                                jq_max = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        VivifyItemType.BZQ -> {
                            val newSpu = nextSpu.copy(
                                q_max = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        VivifyItemType.DTJQ -> {
                            val newSpu = nextSpu.copy(
                                dt_max = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        VivifyItemType.HB -> {
                            val newSpu = nextSpu.copy(
                                screen_num = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        VivifyItemType.WD -> {
                            val newSpu = nextSpu.copy(
                                constant_num = value
                            )
                            spuList[nextIndex] = newSpu
                        }
                        VivifyItemType.TOOLS -> {
                            val newSpu = nextSpu.copy(
                                pos_num = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        else -> {}
                    }
                    // The entry is rebuilt with the edited copy of its spu list; its other fields
                    // are kept.
                    situationIterator.set(next.copy(spu_list = spuList))
                    // Example: with entry A (ITEM_SDH, no SKU) before entry B (ITEM_SDH, holding
                    // it), A is skipped by continue, B receives the value, and the loop ends here.
                    break
                }
            }
            LogUtils.d("vivifyInput: visitResult != null ${visitResult != null}")
            // vividList replaces the state's list in full, while visitResult is replaced only when
            // it was non-null before. coVisitResult and visitAiResults pass through unchanged, as
            // do all other fields carried by copy.
            return state.copy(
                visitResult = visitResult?.copy(
                    list = situationList
                ),
                vividList = vividList,
            )
        } else {
            // Same as the Def branch but on coVisitResult. When it is null, the returned
            // coVisitResult stays null and the situation list built here is dropped, while
            // visitAiResults is still replaced.
            val coVisitResult = state.coVisitResult?.copy()
            val situationList = (coVisitResult?.list ?: emptyList()).toMutableList()
            // Same three set-up cases as the Def branch, keyed by the ITEM_SDH_ASSIST code. The
            // new spu again carries spuNo, edit and skuNo, and the value is written later.
            if (situationList.isEmpty()) {
                val storeSituation = StoreSituation(
                    item = ProjectType.ITEM_SDH_ASSIST.ordinal,
                    spu_list = listOf(
                        UpLoadImgDeliveryProviderAISpu(
                            spu_type = ProjectType.ITEM_SDH_ASSIST.ordinal,
                            spu_no = settingsItem.spuNo,
                            edit = settingsItem.edit,
                            sku_no = settingsItem.skuNo
                        )
                    )
                )
                situationList.add(storeSituation)
            } else {
                val anyValue =
                    situationList.any { it.item == ProjectType.ITEM_SDH_ASSIST.ordinal }
                LogUtils.d("vivifyInput: anyValue => $anyValue")
                if (!anyValue) {
                    val storeSituation = StoreSituation(
                        item = ProjectType.ITEM_SDH_ASSIST.ordinal,
                        spu_list = listOf(
                            UpLoadImgDeliveryProviderAISpu(
                                spu_type = ProjectType.ITEM_SDH_ASSIST.ordinal,
                                spu_no = settingsItem.spuNo,
                                edit = settingsItem.edit,
                                sku_no = settingsItem.skuNo
                            )
                        )
                    )
                    situationList.add(storeSituation)
                } else {
                    // A null spu_list counts as not holding the SKU, and SKUs are matched only by
                    // sku_no.
                    val anySkuNoValue: Boolean = situationList.any { info ->
                        info.item == ProjectType.ITEM_SDH_ASSIST.ordinal &&
                                info.spu_list?.any { spu ->
                                    spu.sku_no == settingsItem.skuNo
                                } ?: false
                    }
                    // When the SKU is missing, only the first ITEM_SDH_ASSIST entry gets it,
                    // because of the break below. An entry that already holds it keeps its old
                    // edit flag.
                    if (!anySkuNoValue) {
                        val iterator = situationList.listIterator()
                        while (iterator.hasNext()) {
                            val spuInfo = iterator.next()
                            // ITEM_SDH_ASSIST
                            if (spuInfo.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                                val list =
                                    (spuInfo.spu_list ?: emptyList()).toMutableList()
                                val element = UpLoadImgDeliveryProviderAISpu(
                                    spu_type = ProjectType.ITEM_SDH_ASSIST.ordinal,
                                    spu_no = settingsItem.spuNo,
                                    edit = settingsItem.edit,
                                    sku_no = settingsItem.skuNo
                                )
                                list.add(element)
                                iterator.set(
                                    spuInfo.copy(
                                        spu_list = list.toList()
                                    )
                                )
                                break
                            }
                        }
                    }
                }
            }
            // Clear the edited field of the matching SKU in the AI results
            val vividList = state.visitAiResults.toMutableList()
            // Unlike the Def branch, this pass reads visitAiResults rather than vividList, and
            // vividList is left untouched in the returned state.
            val iterator = vividList.listIterator()
            while (iterator.hasNext()) {
                var vividInfo = iterator.next()
                // Vivid lists of all entries are cleared whatever their item code, and image lists
                // only for ITEM_SDH_ASSIST entries. Both use the same itemType-to-field pairing as
                // the Def branch.
                if (vividInfo.vivid != null) {
                    if (!vividInfo.vivid!!.spu_list.isNullOrEmpty()) {
                        val spuList =
                            (vividInfo.vivid!!.spu_list ?: emptyList()).toMutableList()
                        val iterator1 = spuList.listIterator()
                        while (iterator1.hasNext()) {
                            val next = iterator1.next()
                            // Every matching spu is cleared, so duplicates of the SKU in one list
                            // all lose the field.
                            if (next.sku_no == settingsItem.skuNo) {
                                when (settingsItem.itemType) {
                                    VivifyItemType.JQ -> {
                                        iterator1.set(
                                            next.copy(
                                                jq_max = null
                                            )
                                        )
                                    }

                                    VivifyItemType.BZQ -> {
                                        iterator1.set(
                                            next.copy(
                                                q_max = null
                                            )
                                        )
                                    }

                                    VivifyItemType.DTJQ -> {
                                        iterator1.set(
                                            next.copy(
                                                dt_max = null
                                            )
                                        )
                                    }

                                    VivifyItemType.HB -> {
                                        iterator1.set(
                                            next.copy(
                                                screen_num = null
                                            )
                                        )
                                    }

                                    VivifyItemType.WD -> {
                                        iterator1.set(
                                            next.copy(
                                                constant_num = null
                                            )
                                        )
                                    }
                                    VivifyItemType.TOOLS -> {
                                        iterator1.set(
                                            next.copy(
                                                pos_num = null
                                            )
                                        )
                                    }

                                    else -> {}
                                }
                            }
                        }
                        // vividInfo is reassigned so the image copy below starts from the entry
                        // with the cleared vivid list.
                        vividInfo = vividInfo.copy(
                            vivid = vividInfo.vivid!!.copy(
                                spu_list = spuList
                            )
                        )
                        iterator.set(vividInfo)
                    }
                }
                // vividInfo already carries any vivid change made above, so the copy made below
                // keeps it.
                if (vividInfo.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                    if (vividInfo.image != null) {
                        if (!vividInfo.image!!.spu_list.isNullOrEmpty()) {
                            val spuList =
                                (vividInfo.image!!.spu_list ?: emptyList()).toMutableList()
                            val iterator1 = spuList.listIterator()
                            while (iterator1.hasNext()) {
                                val next = iterator1.next()
                                if (next.sku_no == settingsItem.skuNo) {
                                    when (settingsItem.itemType) {
                                        VivifyItemType.JQ -> {
                                            iterator1.set(
                                                next.copy(
                                                    jq_max = null
                                                )
                                            )
                                        }

                                        VivifyItemType.BZQ -> {
                                            iterator1.set(
                                                next.copy(
                                                    q_max = null
                                                )
                                            )
                                        }

                                        VivifyItemType.DTJQ -> {
                                            iterator1.set(
                                                next.copy(
                                                    dt_max = null
                                                )
                                            )
                                        }

                                        VivifyItemType.HB -> {
                                            iterator1.set(
                                                next.copy(
                                                    screen_num = null
                                                )
                                            )
                                        }

                                        VivifyItemType.WD -> {
                                            iterator1.set(
                                                next.copy(
                                                    constant_num = null
                                                )
                                            )
                                        }

                                        VivifyItemType.TOOLS -> {
                                            iterator1.set(
                                                next.copy(
                                                    pos_num = null
                                                )
                                            )
                                        }

                                        else -> {}
                                    }
                                }
                            }
                            // Replaces the entry built from vividInfo, which already holds the
                            // cleared vivid list, and adds the cleared image list to it.
                            iterator.set(
                                vividInfo.copy(
                                    image = vividInfo.image!!.copy(
                                        spu_list = spuList
                                    )
                                )
                            )
                        }
                    }
                }
            }
            // Write the entered value into the matching SKU
            val situationIterator = situationList.listIterator()
            while (situationIterator.hasNext()) {
                val next = situationIterator.next()
                // Only the first ITEM_SDH_ASSIST entry holding the SKU receives the value.
                if (next.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                    val spuList = (next.spu_list ?: emptyList()).toMutableList()
                    // Parsed as in the Def branch. Empty text gives 0, fractions are truncated
                    // toward zero, and non-numeric text throws NumberFormatException.
                    val value =
                        BigDecimal(settingsItem.value.ifEmpty { "0" }).toInt()
                    val nextIndex =
                        spuList.indexOfFirst { spu -> spu.sku_no == settingsItem.skuNo }
                    // Same rule as the Def branch: indexOfFirst gives -1 when the SKU is not in
                    // this entry, and such an entry is skipped. The steps above only add the SKU to
                    // the first ITEM_SDH_ASSIST entry, and only when no such entry holds it yet.
                    if (nextIndex < 0) continue
                    val nextSpu = spuList[nextIndex]
                    // Same field pairing as the clearing pass above. Other item types leave the
                    // spu as it is, but the entry is still rewritten.
                    when (settingsItem.itemType) {
                        VivifyItemType.JQ -> {
                            val newSpu = nextSpu.copy(
                                jq_max = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        VivifyItemType.BZQ -> {
                            val newSpu = nextSpu.copy(
                                q_max = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        VivifyItemType.DTJQ -> {
                            val newSpu = nextSpu.copy(
                                dt_max = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        VivifyItemType.HB -> {
                            val newSpu = nextSpu.copy(
                                screen_num = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        VivifyItemType.WD -> {
                            val newSpu = nextSpu.copy(
                                constant_num = value
                            )
                            spuList[nextIndex] = newSpu
                        }
                        VivifyItemType.TOOLS -> {
                            val newSpu = nextSpu.copy(
                                pos_num = value
                            )
                            spuList[nextIndex] = newSpu
                        }

                        else -> {}
                    }
                    situationIterator.set(next.copy(spu_list = spuList))
                    // Stops after the first ITEM_SDH_ASSIST entry holding the SKU, so later
                    // entries with the same SKU keep their old value.
                    break
                }
            }
            LogUtils.d("vivifyInput: coVisitResult != null ${coVisitResult != null}, list size => ${situationList.size}")
            // Only coVisitResult and visitAiResults change on this path. visitResult and vividList
            // pass through as they were.
            return state.copy(
                coVisitResult = coVisitResult?.copy(
                    list = situationList
                ),
                visitAiResults = vividList
            )
        }
    }

}
