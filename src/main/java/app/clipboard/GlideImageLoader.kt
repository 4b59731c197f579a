package app.clipboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.valtaza.base.R
import com.valtaza.base.glide.GlideRoundTransform
import m5.d0_2
import m5.v_2

/**
 * Glide.with(this) ties each request to the receiver's lifecycle, so with an Activity receiver the
 * load stops when it is destroyed.
 */
fun Context.loadResId(id:Int,imageView: ImageView) {
    Glide.with(this).load(id).a(v5.f_2.o0(m5.l())).z0(imageView)
}

fun Context.loadUrl(url:String,imageView: ImageView, @DrawableRes error:Int = R.mipmap.ic_launcher) {
    Glide.with(this).load(url).a(v5.f_2.o0(m5.l())).j(error).l(error).z0(imageView)
}

fun Context.loadResIdPlain(id:Int,imageView: ImageView) {
    Glide.with(this).load(id).z0(imageView)
}

fun Context.loadUrlPlain(url:String,imageView: ImageView) {
    Glide.with(this).load(url).z0(imageView)
}

fun Context.loadRoundedUrl(url:String,imageView: ImageView, radius:Int ){
    val res = R.drawable.bg_display_base_loading
    val drawable = ContextCompat.getDrawable(this, res)
    Glide.with(this).load(url).a(v5.f_2.o0(d0_2(radius))).Z(ContextCompat.getDrawable(this, res)).m(
        drawable
    ).z0(imageView)
}

fun Context.loadRoundedUrlWithDefault(url:String,imageView: ImageView, radius:Int ){
    val res = R.mipmap.ic_launcher
    Glide.with(this).load(url).a(v5.f_2.o0(d0_2(radius))).j(res).l(res).z0(imageView)
}

/**
 * A null or empty url loads defIcon itself, so the fallback goes through the same crop and
 * rounding as a real image.
 */
fun Context.loadUrlWithTransform(url:String?,imageView: ImageView, radius:Int, defIcon:Int = R.mipmap.ic_launcher , crop:m5.f_2 = m5.j_2()) {
    Glide.with(this)
        .load(if (url.isNullOrEmpty()) defIcon else url)
        .m0(crop, GlideRoundTransform(this, radius))
        .j(defIcon)
        .l(defIcon)
        .z0(imageView)
}

/**
 * Unlike the other loaders, a null url is handed to Glide unchanged instead of being swapped for a
 * default.
 */
fun Context.loadUrlWithDrawable(url:String?,imageView: ImageView, radius:Int, defDrawable: Drawable) {
    Glide.with(this)
        .load(url)
        .m0(m5.j_2(), GlideRoundTransform(this, radius))
        .Z(defDrawable)
        .k(defDrawable)
        .m(defDrawable)
        .z0(imageView)
}

fun Context.loadUrlCropOrFit(url:String?,imageView: ImageView, radius:Int, defIcon:Int = R.mipmap.ic_launcher, centerCrop:Boolean = true) {
    Glide.with(this)
        .load(if (url.isNullOrEmpty()) defIcon else url)
        .m0(if (centerCrop) m5.j_2() else v_2(), d0_2(radius))
        .j(defIcon)
        .l(defIcon)
        .z0(imageView)
}

// the default key changes on every call, so a previously cached image is not reused
fun Context.loadUrlWithKey(url:String?,imageView: ImageView, radius:Int, defIcon:Int = R.mipmap.ic_launcher, key : c5.f_2 = y5.d_2(System.currentTimeMillis().toString()) ) {
    // The default key is a millisecond timestamp string, so two calls within the same millisecond
    // share it.
    Glide.with(this).load(url).m0(m5.j_2(), GlideRoundTransform(this, radius))
        .j(defIcon)
        .l(defIcon)
        .f0(key)
        .z0(imageView)
}
