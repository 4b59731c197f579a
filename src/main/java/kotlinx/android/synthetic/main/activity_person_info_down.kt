package kotlinx.android.synthetic.main.activity_person_info_down

// The views of layout activity_person_info_down that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import com.valtaza.agent.R

val Activity.bt_sure: Button get() = findViewById<Button>(R.id.bt_sure)!!
val Activity.etMailInfo: EditText get() = findViewById<EditText>(R.id.etMailInfo)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
