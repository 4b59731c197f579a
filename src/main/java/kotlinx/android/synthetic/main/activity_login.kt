/*
 * Extension properties on Activity for the views of the login layout. Each read calls findViewById
 * again and asserts the result with !!, so reading one before setContentView has inflated a layout
 * with that id throws NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.valtaza.agent.R

val Activity.tv_login_title: TextView get() = findViewById<TextView>(R.id.tv_login_title)!!
val Activity.bt_weixin: ImageView get() = findViewById<ImageView>(R.id.bt_weixin)!!
val Activity.bt_text: TextView get() = findViewById<TextView>(R.id.bt_text)!!
/**
 * The CheckBox type is applied to whatever the id resolves to, so a different widget under
 * ck_login fails with ClassCastException when the property is read.
 */
val Activity.ck_login: CheckBox get() = findViewById<CheckBox>(R.id.ck_login)!!
val Activity.tv_logo_protocol: TextView get() = findViewById<TextView>(R.id.tv_logo_protocol)!!
val Activity.tv_logo_protocol_server: TextView get() = findViewById<TextView>(R.id.tv_logo_protocol_server)!!
