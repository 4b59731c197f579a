/*
 * Converts a response into a store situation result for the callback, passing null whenever the
 * code is not "1".
 */
package app.visit

import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult
import com.valtaza.network.ResponWrap

internal class StoreSituationResponseHandler(
    private val f: (StoreSituationResult?) -> Unit,
) : (ResponWrap<Any>) -> Unit {
    override fun invoke(wrap: ResponWrap<Any>) {
        val storeSituationResult = if (wrap.code == "1") {
            // data is untyped, so it is serialised to JSON and parsed again; the callback gets
            // whatever this parse yields.
            GsonUtils.fromJson(GsonUtils.toJson(wrap.data), StoreSituationResult::class.java)
        } else {
            null
        }
        f(storeSituationResult)
    }
}
