package kotlinx.android.synthetic.main.view_reload.view

import android.view.View
import android.widget.TextView
import com.valtaza.agent.R

// Views of layout view_reload that ShopSearchActivity reads from the inflated view by id.
val View.btnReload: TextView get() = findViewById<TextView>(R.id.btnReload)!!
