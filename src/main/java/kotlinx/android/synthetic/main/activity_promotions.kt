package kotlinx.android.synthetic.main.activity_promotions

// The views of layout activity_promotions that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.valtaza.agent.R

val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.btn_promotions_receive_task: Button get() = findViewById<Button>(R.id.btn_promotions_receive_task)!!
val Activity.tv_contact_office: TextView get() = findViewById<TextView>(R.id.tv_contact_office)!!
val Activity.tv_promotions_message_check: TextView get() = findViewById<TextView>(R.id.tv_promotions_message_check)!!
