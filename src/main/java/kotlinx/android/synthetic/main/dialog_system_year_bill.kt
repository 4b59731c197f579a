/*
 * Fragment accessors for two ImageView ids of dialog_system_year_bill, each looked up through
 * requireView() on every read.
 */
package kotlinx.android.synthetic.main.dialog_system_year_bill

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.valtaza.agent.R

val Fragment.tv_sys_content: ImageView get() = requireView().findViewById<ImageView>(R.id.tv_sys_content)!!
val Fragment.ig_close_view: ImageView get() = requireView().findViewById<ImageView>(R.id.ig_close_view)!!
