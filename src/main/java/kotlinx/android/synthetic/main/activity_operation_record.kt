/*
 * Extension properties on Activity for the operation record RecyclerView and back layout, each
 * looked up again on every read.
 */
package kotlinx.android.synthetic.main.activity_operation_record

import com.valtaza.agent.R

val android.app.Activity.RV_operation_record: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.RV_operation_record)
val android.app.Activity.mBackLayout: android.widget.FrameLayout get() = findViewById(R.id.mBackLayout)
