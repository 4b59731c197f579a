/*
 * Extension properties on Activity for the scanning layout: the camera preview surface, crop and
 * container views, light button, album entry, title, progress view and a ViewPager2. Every read
 * repeats the findViewById lookup, and the view type is inferred from the declared property type.
 */
package kotlinx.android.synthetic.main.activity_new_barscan

import com.valtaza.agent.R

val android.app.Activity.btnLight: android.view.View get() = findViewById(R.id.btnLight)
val android.app.Activity.capture_containter: android.view.View get() = findViewById(R.id.capture_containter)
val android.app.Activity.capture_crop_layout: android.view.View get() = findViewById(R.id.capture_crop_layout)
/**
 * capture_preview is the only one typed SurfaceView, so code that needs its holder must go through
 * this property rather than a plain View one.
 */
val android.app.Activity.capture_preview: android.view.SurfaceView get() = findViewById(R.id.capture_preview)
val android.app.Activity.cons_photo_album: android.view.View get() = findViewById(R.id.cons_photo_album)
val android.app.Activity.cons_salesman_type: android.view.View get() = findViewById(R.id.cons_salesman_type)
val android.app.Activity.fl_head_new_qr_code: android.view.View get() = findViewById(R.id.fl_head_new_qr_code)
val android.app.Activity.img_photo_album: android.widget.ImageView get() = findViewById(R.id.img_photo_album)
val android.app.Activity.mTitleTv: android.widget.TextView get() = findViewById(R.id.mTitleTv)
/**
 * ProcessProgressView is the project's own view class, so the layout must inflate that class or a
 * subclass for this cast to succeed.
 */
val android.app.Activity.processprogressview: com.valtaza.base.view.ProcessProgressView get() = findViewById(R.id.processprogressview)
val android.app.Activity.viewpager2: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewpager2)
