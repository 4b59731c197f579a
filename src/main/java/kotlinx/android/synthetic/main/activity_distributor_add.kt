package kotlinx.android.synthetic.main.activity_distributor_add

// The views of layout activity_distributor_add that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.valtaza.agent.R

val Activity.bindResult: View get() = findViewById<View>(R.id.bindResult)!!
val Activity.et_daa_dis_name: EditText get() = findViewById<EditText>(R.id.et_daa_dis_name)!!
val Activity.et_daa_dis_phone: EditText get() = findViewById<EditText>(R.id.et_daa_dis_phone)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.tv_add_distributor: TextView get() = findViewById<TextView>(R.id.tv_add_distributor)!!
