/*
 * Extension properties on Activity for the collection bank form: a confirm text, three
 * ConstraintLayout rows for bank name, location and branch, each with a name TextView, plus the
 * back layout. Each read repeats findViewById and asserts with !!.
 */
package kotlinx.android.synthetic.main.activity_other_industry_activity

// The views of layout activity_other_industry_activity that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtaza.agent.R

val Activity.btn_ok_collection: TextView get() = findViewById<TextView>(R.id.btn_ok_collection)!!
/**
 * Each bank row is a ConstraintLayout separate from its name TextView, so a click handler on the
 * row and the text it updates come from two properties.
 */
val Activity.cons_collection_bank_branch: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_collection_bank_branch)!!
val Activity.cons_collection_bank_location: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_collection_bank_location)!!
val Activity.cons_collection_bank_name: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_collection_bank_name)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.tv_collection_bank_branch_name: TextView get() = findViewById<TextView>(R.id.tv_collection_bank_branch_name)!!
val Activity.tv_collection_bank_location_name: TextView get() = findViewById<TextView>(R.id.tv_collection_bank_location_name)!!
val Activity.tv_collection_bank_name: TextView get() = findViewById<TextView>(R.id.tv_collection_bank_name)!!
