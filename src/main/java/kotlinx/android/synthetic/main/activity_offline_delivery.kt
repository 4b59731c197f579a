/*
 * Extension properties on Activity for the offline delivery layout: a number input field, avatar
 * and state images, back area, several text fields and two type labels. Each read runs
 * findViewById again, with the type taken from the declared property type and no !! assertion.
 */
package kotlinx.android.synthetic.main.activity_offline_delivery

import com.valtaza.agent.R

/**
 * The editable number field is an EditText, while tv_offline_delivery_number is a separate
 * TextView with its own id, so writing to one does not change the other.
 */
val android.app.Activity.et_offline_delivery_number: android.widget.EditText get() = findViewById(R.id.et_offline_delivery_number)
val android.app.Activity.img_off_delivery_avatar: android.widget.ImageView get() = findViewById(R.id.img_off_delivery_avatar)
/**
 * img_offline_no and img_offline_off are two distinct ImageViews; callers switch them by reading
 * each property separately.
 */
val android.app.Activity.img_offline_no: android.widget.ImageView get() = findViewById(R.id.img_offline_no)
val android.app.Activity.img_offline_off: android.widget.ImageView get() = findViewById(R.id.img_offline_off)
val android.app.Activity.rel_delivery_back: android.view.View get() = findViewById(R.id.rel_delivery_back)
val android.app.Activity.tv_offline_delivery_modify: android.widget.TextView get() = findViewById(R.id.tv_offline_delivery_modify)
val android.app.Activity.tv_offline_delivery_number: android.widget.TextView get() = findViewById(R.id.tv_offline_delivery_number)
val android.app.Activity.tv_offline_delivery_people_address: android.widget.TextView get() = findViewById(R.id.tv_offline_delivery_people_address)
val android.app.Activity.tv_offline_delivery_people_name: android.widget.TextView get() = findViewById(R.id.tv_offline_delivery_people_name)
val android.app.Activity.tv_offline_delivery_shop_name: android.widget.TextView get() = findViewById(R.id.tv_offline_delivery_shop_name)
/**
 * Like the other TextView properties here, this getter repeats the lookup, so holding the returned
 * view avoids another search of the view tree.
 */
val android.app.Activity.tv_offline_delivery_write_off: android.widget.TextView get() = findViewById(R.id.tv_offline_delivery_write_off)
val android.app.Activity.tv_title_offline: android.widget.TextView get() = findViewById(R.id.tv_title_offline)
val android.app.Activity.tv_type_activity: android.widget.TextView get() = findViewById(R.id.tv_type_activity)
val android.app.Activity.tv_type_red_bull: android.widget.TextView get() = findViewById(R.id.tv_type_red_bull)
