/*
 * Extension properties on Activity for the activity_visit_review_details layout. Each getter calls
 * findViewById with the matching id, casts to the declared class and applies !!. Nothing is
 * cached, so each read walks the view hierarchy again. A read before setContentView, or against
 * content without the id, throws NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_visit_review_details

// The views of layout activity_visit_review_details that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.compose.widget.AppealAuditActionLayout
import com.valtaza.agent.compose.widget.VerStepComposeLayout

/**
 * The cast happens at the call site, so the element under CLShopInfo must be a ConstraintLayout or
 * a subclass. Any other class throws ClassCastException on read rather than yielding null.
 */
val Activity.CLShopInfo: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.CLShopInfo)!!
val Activity.LLException: LinearLayout get() = findViewById<LinearLayout>(R.id.LLException)!!
val Activity.LLOfficeView: LinearLayout get() = findViewById<LinearLayout>(R.id.LLOfficeView)!!
val Activity.LLSupView: LinearLayout get() = findViewById<LinearLayout>(R.id.LLSupView)!!
val Activity.RvReviewList: RecyclerView get() = findViewById<RecyclerView>(R.id.RvReviewList)!!
val Activity.appealAuditActionLayout: AppealAuditActionLayout get() = findViewById<AppealAuditActionLayout>(R.id.appealAuditActionLayout)!!
/**
 * Typed as plain View, so any element class under this id passes the cast. Callers get only View
 * members such as visibility and click listeners unless they cast further.
 */
val Activity.cons_bottom_new_customer: View get() = findViewById<View>(R.id.cons_bottom_new_customer)!!
val Activity.declineBtn: TextView get() = findViewById<TextView>(R.id.declineBtn)!!
/**
 * A ConstraintLayout Group draws nothing itself. Changing its visibility applies to every view it
 * references, so toggling it shows or hides that whole set in one call.
 */
val Activity.groupShowReviewRecord: Group get() = findViewById<Group>(R.id.groupShowReviewRecord)!!
val Activity.iv: ImageView get() = findViewById<ImageView>(R.id.iv)!!
val Activity.layoutAppealTags: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutAppealTags)!!
val Activity.line2: View get() = findViewById<View>(R.id.line2)!!
/**
 * mBackLayout is declared for the same id in several of these packages: as FrameLayout here and as
 * plain View in activity_write_off_data. The imported package therefore decides which static type
 * callers see.
 */
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.passBtn: TextView get() = findViewById<TextView>(R.id.passBtn)!!
val Activity.passReview: TextView get() = findViewById<TextView>(R.id.passReview)!!
val Activity.tvAppealAddress: TextView get() = findViewById<TextView>(R.id.tvAppealAddress)!!
val Activity.tvAppealDeadline: TextView get() = findViewById<TextView>(R.id.tvAppealDeadline)!!
val Activity.tvAppealPushTime: TextView get() = findViewById<TextView>(R.id.tvAppealPushTime)!!
val Activity.tvAppealRole: TextView get() = findViewById<TextView>(R.id.tvAppealRole)!!
val Activity.tvAppealShopTitle: TextView get() = findViewById<TextView>(R.id.tvAppealShopTitle)!!
val Activity.tvAppealStatus: TextView get() = findViewById<TextView>(R.id.tvAppealStatus)!!
val Activity.tvContact: TextView get() = findViewById<TextView>(R.id.tvContact)!!
val Activity.tvOfficeReason: TextView get() = findViewById<TextView>(R.id.tvOfficeReason)!!
val Activity.tvOfficeResult: TextView get() = findViewById<TextView>(R.id.tvOfficeResult)!!
val Activity.tvOfficeTime: TextView get() = findViewById<TextView>(R.id.tvOfficeTime)!!
val Activity.tvSupReason: TextView get() = findViewById<TextView>(R.id.tvSupReason)!!
val Activity.tvSupRecord: TextView get() = findViewById<TextView>(R.id.tvSupRecord)!!
val Activity.tvSupResult: TextView get() = findViewById<TextView>(R.id.tvSupResult)!!
val Activity.tvSupTime: TextView get() = findViewById<TextView>(R.id.tvSupTime)!!
val Activity.verStepComposeLayout: VerStepComposeLayout get() = findViewById<VerStepComposeLayout>(R.id.verStepComposeLayout)!!
