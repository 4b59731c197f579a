/*
 * Turns a label response into visit labels. Each entry becomes a triple of item type, formatted
 * label lines and id. The list goes to one of three reducers, chosen by type and by whether the
 * state is a visit record. A non-"1" code, a null parse or a null list ends the call with no state
 * change.
 */
package app.visit

import app.util.AppUtils2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.ProDisResult
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.network.ResponWrap

internal class ProDisResponseHandler(
    private val viewModel: StoreVisitViewModel,
    private val type: Int,
    private val state: StoreVisitState,
) : (ResponWrap<Any>) -> Unit {
    override fun invoke(wrap: ResponWrap<Any>) {
        // This runs before any check, so it happens for every response, including failures.
        viewModel.onResume()
        if (wrap.code != "1") return
        // data is untyped, so it is serialised to JSON and parsed again as ProDisResult.
        val prodisResult = GsonUtils.fromJson(
            GsonUtils.toJson(wrap.data), ProDisResult::class.java
        ) ?: return
        val list = prodisResult.list ?: return

        val visitSituationList = list.map { dataB ->
            val item = dataB.item
            val labelList = mutableListOf<String>()
            // SDH and SDH_ASSIST items get only a goal line, and their goods lists are ignored.
            if (dataB.item == ProjectType.ITEM_SDH.ordinal || dataB.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                if (!dataB.label.isNullOrEmpty()) {
                    labelList.add(StringUtils.getString(R.string.goal_content, dataB.label))
                }
            } else {
                // Other items get up to two lines; for example, label "A" with goods X and Y gives
                // a distribution line and a goods line listing "X、Y".
                if (!dataB.label.isNullOrEmpty()) {
                    labelList.add(StringUtils.getString(R.string.distribution, dataB.label))
                }
                if (!dataB.goods_list.isNullOrEmpty()) {
                    labelList.add(StringUtils.getString(R.string.picture_goods_list, dataB.goods_list.joinToString("、", transform = IconItemNameSelector)))
                }
            }

            Triple(item, LabelModel(labelList.toList()), AppUtils2.nullToDefaultInt(dataB.id))
        }

        LogUtils.d("SitpViewModel=>getProDisList: type = $type")
        // An empty list leaves the state as it was, and types other than 1 and 2 are ignored.
        if (visitSituationList.isNotEmpty()) {
            when (type) {
                1 -> viewModel.applyStateUpdate(ProDisListAssignState(visitSituationList))
                2 -> {
                    LogUtils.d("SitpViewModel=>getProDisList: state.isVisitRecord() = ${state.isVisitRecord()}")
                    // state is the snapshot given at construction, read when the response arrives.
                    if (state.isVisitRecord()) {
                        viewModel.applyStateUpdate(ProDisVisitRecordAssignState(visitSituationList))
                    } else {
                        viewModel.applyStateUpdate(ProDisAssistMapState(visitSituationList))
                    }
                }
            }
        }
    }

}
