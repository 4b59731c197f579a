package kotlinx.android.synthetic.main.activity_list_stores_reviewed

// The views of layout activity_list_stores_reviewed that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import com.valtaza.agent.R
import com.valtaza.base.view.SimpleActionBar

val Activity.simpleActionBar: SimpleActionBar get() = findViewById<SimpleActionBar>(R.id.simpleActionBar)!!
