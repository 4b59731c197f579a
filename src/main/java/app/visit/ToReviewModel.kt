/*
 * Pairs an item code with an optional ToReview value.
 */
package app.visit

import com.valtaza.agent.activity.kpi.visit.model.ToReview

data class ToReviewModel(
    val item : Int,
    val toReview : ToReview?
)
