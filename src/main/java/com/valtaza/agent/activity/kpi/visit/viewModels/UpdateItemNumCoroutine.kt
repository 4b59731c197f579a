/*
 * Builds one updateItemNum request from a list of layout models and sends it through the view
 * model's repository. execute walks the layouts in order. Animation and linear-expansion layouts
 * append per-project sub-entries to a shared list, while qualified layouts write into the two Ref
 * holders for distribution and purchase status. The request is assembled only after the loop, so
 * the status values it carries are whatever the loop left in the holders. Whether the data version
 * counts as new decides which branches contribute at all.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.kpi.visit.model.AnimationsLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.LayoutModel
import com.valtaza.agent.activity.kpi.visit.model.LinearExpansionLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.QualifiedLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.QualifiedType
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.activity.kpi.visit.model.UpdateItemNumPar
import com.valtaza.agent.activity.kpi.visit.model.UpdateItemSubNumPar
import com.valtaza.agent.activity.kpi.visit.model.VividSub
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import kotlin.jvm.internal.Ref
import app.util.AppUtils

/**
 * 汇总各 LayoutModel 的数量并提交 updateItemNum 请求
 */
class UpdateItemNumCoroutine(
    private val layoutModels: List<LayoutModel>,
    private val projectId: Int,
    private val storeId: Int,
    private val disStatus: Ref.ObjectRef<Int?>,
    private val purStatus: Ref.ObjectRef<Int?>,
    private val model: StoreInfoTakePictureViewModel
) {

    /**
     * The Ref holders are read after the loop, so a value set before execute and not overwritten
     * by a qualified layout is sent unchanged.
     */
    fun execute() {
        val subs = mutableListOf<UpdateItemSubNumPar>()

        // 处理各种类型的 LayoutModel
        for (layout in layoutModels) {
            // Layouts of any other type are skipped and add nothing to the request.
            when (layout) {
                is AnimationsLayoutModel -> handleAnimationsLayoutModel(layout, subs)
                is LinearExpansionLayoutModel -> handleLinearExpansionLayoutModel(layout, subs)
                is QualifiedLayoutModel -> handleQualifiedLayoutModel(layout)
            }
        }

        // An empty subs list is sent as null rather than as an empty list, e.g. when the only
        // layouts present are qualified ones.
        val par = UpdateItemNumPar(
            projectId, storeId,
            subs.ifEmpty { null },
            disStatus.element,
            purStatus.element
        )

        LogUtils.d("updateItemNum: ${GsonUtils.toJson(par)}")

        // Success is routed to a new ResponseHandler and failure to a new ErrorHandler, both built
        // around the same view model.
        model.readRepository.updateItemNum(par).subscribe({ response ->
            ResponseHandler(model)(response)
        }, { error ->
            ErrorHandler(model)(error)
        })
    }

    /**
     * 处理 AnimationsLayoutModel
     */
    private fun handleAnimationsLayoutModel(
        layout: AnimationsLayoutModel,
        subs: MutableList<UpdateItemSubNumPar>
    ) {
        // On an old data version only ITEM_SDH layouts contribute, and on a new version only
        // ITEM_SDH_ASSIST ones do, so a layout is never counted under both rules.
        if (!AppUtils.isNewVersion(model.readDataVersion)) {
            if (layout.projectType == ProjectType.ITEM_SDH.ordinal) {
                // 按 skuNo 分组，每组生成一个 spu
                val spus = layout.mVivifyList.flatten()
                    .map { it.list }
                    .flatten()
                    .groupBy { it.skuNo }
                    .mapTo(mutableListOf()) { entry ->
                        val value = entry.value
                        // groupBy yields only non-empty groups, so first() always finds an
                        // element. spuNo comes from the group's first entry, e.g. (sku A, HB) and
                        // (sku A, JQ) merge into one spu for A with poster and price tag counts
                        // set.
                        val first = value.first()
                        UpLoadImgDeliveryProviderAISpu(layout.projectType, first.spuNo, sku_no = first.skuNo).apply {
                            value.forEach {
                                // Entries in a group that share an itemType write the same field,
                                // so the last one wins.
                                updateFieldByVivifyType(this, it)
                            }
                        }
                    }
                subs += UpdateItemSubNumPar(layout.projectType, spus = spus)
            }
        } else {
            if (layout.projectType == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                // 以 ITEM_SDH 的项目类型提交
                val sdhProjectType = ProjectType.ITEM_SDH.ordinal
                // The copy changes only projectType, so the spus come from the same mVivifyList
                // but are tagged with the ITEM_SDH type.
                val spus = layout.copy(projectType = sdhProjectType).mVivifyList.flatten()
                    .map { it.list }
                    .flatten()
                    .groupBy { it.skuNo }
                    .mapTo(mutableListOf()) { entry ->
                        val value = entry.value
                        val first = value.first()
                        UpLoadImgDeliveryProviderAISpu(
                            sdhProjectType,
                            first.spuNo,
                            sku_no = first.skuNo
                        ).apply {
                            value.forEach {
                                updateFieldByVivifyType(this, it)
                            }
                        }
                    }
                subs += UpdateItemSubNumPar(sdhProjectType, spus = spus)
            }
        }
    }

    /**
     * 处理 LinearExpansionLayoutModel
     */
    private fun handleLinearExpansionLayoutModel(
        layout: LinearExpansionLayoutModel,
        subs: MutableList<UpdateItemSubNumPar>
    ) {
        // Only ITEM_DX layouts add an entry; every other project type is ignored here.
        when (layout.projectType) {
            ProjectType.ITEM_DX.ordinal -> {
                val spus = mutableListOf<UpLoadImgDeliveryProviderAISpu>()
                spus += model.readInputTextBySpuNo()
                    .map {
                        val skuNo = it.key
                        // An empty typed value counts as 0; text that is not an integer makes
                        // toInt throw NumberFormatException, which propagates out of execute.
                        val num = it.value.ifEmpty { "0" }.toInt()
                        UpLoadImgDeliveryProviderAISpu(sku_no = skuNo, display_pos = num)
                    }

                // 仅补充尚未包含的 skuNo
                layout.noodles?.let { notViews ->
                    notViews.forEach { n ->
                        if (spus.firstOrNull { it.sku_no == n.skuNo } == null) {
                            // noodles entries only fill skus missing from the typed input, so
                            // typed values take precedence; a null or empty number counts as 0.
                            spus += UpLoadImgDeliveryProviderAISpu(sku_no = n.skuNo, display_pos = ((n.number ?: "").ifEmpty {
                                "0"
                            }).toInt())
                        }
                    }
                }
                subs += UpdateItemSubNumPar(layout.projectType, spus = spus)
            }
        }
    }

    /**
     * 处理 QualifiedLayoutModel
     */
    private fun handleQualifiedLayoutModel(layout: QualifiedLayoutModel) {
        // Statuses change only on a new data version; on an old one the Ref holders keep their
        // earlier values.
        if (AppUtils.isNewVersion(model.readDataVersion)) {
            when (layout.type) {
                QualifiedType.DIS.ordinal -> {
                     // A status equal to the UNKNOWN ordinal is sent as null, and a later DIS
                     // layout overwrites an earlier one.
                     disStatus.element = if (layout.status == Status.UNKNOWN.ordinal) null else layout.status
                }
                QualifiedType.PUR.ordinal -> {
                    purStatus.element = if (layout.status == Status.UNKNOWN.ordinal) null else layout.status
                }
            }
        }
    }

    /**
     * 根据 VivifyItemType 更新对应字段
     */
    private fun updateFieldByVivifyType(spu: UpLoadImgDeliveryProviderAISpu, vivid: VividSub) {
        // Parsing through BigDecimal accepts decimal text, and toInt truncates it, e.g. "2.7"
        // becomes 2. A null or empty number gives 0, and item types not listed leave the spu
        // unchanged.
        when (vivid.itemType) {
            VivifyItemType.HB.ordinal -> spu.poster_num = (vivid.number.orEmpty().ifEmpty { "0" }).toBigDecimal().toInt()
            VivifyItemType.JQ.ordinal -> spu.price_tag_num = (vivid.number.orEmpty().ifEmpty { "0" }).toBigDecimal().toInt()
            VivifyItemType.WD.ordinal -> spu.fence_num = (vivid.number.orEmpty().ifEmpty { "0" }).toBigDecimal().toInt()
            VivifyItemType.TOOLS.ordinal -> spu.tool_num = (vivid.number.orEmpty().ifEmpty { "0" }).toBigDecimal().toInt()
            VivifyItemType.BZQ.ordinal -> spu.explosive_num = (vivid.number.orEmpty().ifEmpty { "0" }).toBigDecimal().toInt()
            VivifyItemType.DTJQ.ordinal -> spu.stack_num = (vivid.number.orEmpty().ifEmpty { "0" }).toBigDecimal().toInt()
        }
    }
}
