/*
 * Loads images into an ImageView with Glide, from a drawable resource id or a url. Each load can
 * use a circle crop, rounded corners, a center crop or a fit center, and can show a drawable when
 * the load fails or the model is null. The Context extension functions build each request. The
 * GlideImageLoader object exposes the same loads as plain functions that take the context first,
 * and several of its entries, such as loadImage and loadUploadedImage, only pass fixed defaults on
 * to an extension.
 */
package app.clipboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.valtaza.base.R
import com.valtaza.base.glide.GlideRoundTransform
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

fun Context.loadResId(id:Int,imageView: ImageView) {
    Glide.with(this).load(id).apply(RequestOptions.bitmapTransform(CircleCrop())).into(imageView)
}

fun Context.loadUrl(url:String,imageView: ImageView, @DrawableRes error:Int = R.mipmap.ic_launcher) {
    // error shows when the load fails and fallback when the model is null; both use the same
    // drawable.
    Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).error(error).fallback(error).into(imageView)
}

fun Context.loadResIdPlain(id:Int,imageView: ImageView) {
    // No transformation is applied, and no placeholder, error or fallback image is set.
    Glide.with(this).load(id).into(imageView)
}

fun Context.loadUrlPlain(url:String,imageView: ImageView) {
    Glide.with(this).load(url).into(imageView)
}

fun Context.loadRoundedUrl(url:String,imageView: ImageView, radius:Int ){
    val res = R.drawable.bg_display_base_loading
    // This drawable serves as the fallback, while placeholder reads the same resource a second
    // time.
    val drawable = ContextCompat.getDrawable(this, res)
    Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(radius))).placeholder(ContextCompat.getDrawable(this, res)).fallback(drawable).into(imageView)
}

fun Context.loadRoundedUrlWithDefault(url:String,imageView: ImageView, radius:Int ){
    val res = R.mipmap.ic_launcher
    // Unlike loadRoundedUrl, this sets no placeholder while loading; the launcher icon covers both
    // a failed load and a null model.
    Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(radius))).error(res).fallback(res).into(imageView)
}

fun Context.loadUrlWithTransform(url:String?,imageView: ImageView, radius:Int, defIcon:Int = R.mipmap.ic_launcher , crop: BitmapTransformation = CenterCrop()) {
    // A null or empty url is swapped for defIcon before Glide sees it, so the default icon is
    // loaded as the image itself. The crop runs first and GlideRoundTransform second, because
    // Glide applies transformations in the order given.
    Glide.with(this)
        .load(if (url.isNullOrEmpty()) defIcon else url)
        .transform(crop, GlideRoundTransform(this, radius))
        .error(defIcon)
        .fallback(defIcon)
        .into(imageView)
}

fun Context.loadUrlWithDrawable(url:String?,imageView: ImageView, radius:Int, defDrawable: Drawable) {
    // Unlike loadUrlWithTransform, the url is passed as is. The given drawable covers loading,
    // failure and a null url, and the crop is always CenterCrop.
    Glide.with(this)
        .load(url)
        .transform(CenterCrop(), GlideRoundTransform(this, radius))
        .placeholder(defDrawable)
        .error(defDrawable)
        .fallback(defDrawable)
        .into(imageView)
}

fun Context.loadUrlCropOrFit(url:String?,imageView: ImageView, radius:Int, defIcon:Int = R.mipmap.ic_launcher, centerCrop:Boolean = true) {
    // Uses Glide's RoundedCorners rather than GlideRoundTransform. Setting centerCrop to false
    // switches the first step to FitCenter, which scales the whole image into the view without
    // cutting any of it.
    Glide.with(this)
        .load(if (url.isNullOrEmpty()) defIcon else url)
        .transform(if (centerCrop) CenterCrop() else FitCenter(), RoundedCorners(radius))
        .error(defIcon)
        .fallback(defIcon)
        .into(imageView)
}

// the default key changes on every call, so a previously cached image is not reused
fun Context.loadUrlWithKey(url:String?,imageView: ImageView, radius:Int, defIcon:Int = R.mipmap.ic_launcher, key : Key = ObjectKey(System.currentTimeMillis().toString()) ) {
    // Passing a fixed key lets repeat loads of the same url be served from the cache again.
    Glide.with(this).load(url).transform(CenterCrop(), GlideRoundTransform(this, radius))
        .error(defIcon)
        .fallback(defIcon)
        .signature(key)
        .into(imageView)
}

/**
 * The loaders above, called with the context as the first argument. A null url goes to Glide as
 * an empty string, so the error image shows.
 */
object GlideImageLoader {
    fun loadResId(context: Context, @DrawableRes resId: Int, imageView: ImageView) = context.loadResId(resId, imageView)

    fun loadResIdPlain(context: Context, @DrawableRes resId: Int, imageView: ImageView) = context.loadResIdPlain(resId, imageView)

    fun loadResource(context: Context, @DrawableRes resId: Int, imageView: ImageView) = context.loadResIdPlain(resId, imageView)

    fun loadUrl(context: Context, url: String?, imageView: ImageView, @DrawableRes error: Int = R.mipmap.ic_launcher) =
        context.loadUrl(url.orEmpty(), imageView, error)

    fun loadUrlPlain(context: Context, url: String?, imageView: ImageView) = context.loadUrlPlain(url.orEmpty(), imageView)

    fun loadRoundedUrl(context: Context, url: String?, imageView: ImageView, radius: Int) =
        context.loadRoundedUrl(url.orEmpty(), imageView, radius)

    fun loadRoundedUrlWithDefault(context: Context, url: String?, imageView: ImageView, radius: Int) =
        context.loadRoundedUrlWithDefault(url.orEmpty(), imageView, radius)

    fun loadUrlWithTransform(context: Context, url: String?, imageView: ImageView, radius: Int, defIcon: Int = R.mipmap.ic_launcher, transform: BitmapTransformation = CenterCrop()) =
        context.loadUrlWithTransform(url, imageView, radius, defIcon, transform)

    /**
     * Takes no key, so every call gets a fresh time-based signature and the default launcher icon.
     */
    fun loadUrlWithKey(context: Context, url: String?, imageView: ImageView, radius: Int = 0) =
        context.loadUrlWithKey(url, imageView, radius)

    fun loadUrlCropOrFit(context: Context, url: String?, imageView: ImageView, radius: Int, defIcon: Int = R.mipmap.ic_launcher, centerCrop: Boolean = true) =
        context.loadUrlCropOrFit(url, imageView, radius, defIcon, centerCrop)

    /** A url, or a drawable id, cropped to the view and rounded by radius dp. */
    fun load(context: Context, model: Any?, imageView: ImageView, radius: Int = 0) {
        // model may be any source Glide accepts; a null model shows the launcher icon through
        // fallback.
        Glide.with(context).load(model)
            .transform(CenterCrop(), GlideRoundTransform(context, radius))
            .error(R.mipmap.ic_launcher)
            .fallback(R.mipmap.ic_launcher)
            .into(imageView)
    }

    /**
     * Passes only the radius on, so a null or empty url shows the launcher icon and the crop is
     * CenterCrop.
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView, radius: Int = 0) =
        context.loadUrlWithTransform(url, imageView, radius)

    fun loadUploadedImage(context: Context, url: String?, imageView: ImageView, radius: Int) =
        context.loadUrlWithKey(url, imageView, radius)

    /**
     * Forwards the resource id as the placeholder, error and fallback image, with no listener.
     */
    fun loadRoundImage(context: Context, url: String?, imageView: ImageView, radius: Int, @DrawableRes placeholder: Int = R.mipmap.ic_launcher) =
        loadUrlWithPlaceholder(context, url, imageView, radius, placeholder)

    fun loadRoundImageWithPlaceholder(context: Context, url: String?, imageView: ImageView, radius: Int, placeholder: Drawable?) {
        // A null placeholder sets no image for loading, for failure or for a null url.
        Glide.with(context).load(url)
            .transform(CenterCrop(), GlideRoundTransform(context, radius))
            .placeholder(placeholder)
            .error(placeholder)
            .fallback(placeholder)
            .into(imageView)
    }

    /**
     * A listener, when given, is called on success or on failure, and can stop Glide from setting
     * the result by returning true. A null listener adds none.
     */
    fun loadUrlWithPlaceholder(activity: Context, url: String?, imageView: ImageView, radius: Int = 0, @DrawableRes placeholderResId: Int = R.mipmap.ic_launcher, listener: RequestListener<Drawable>? = null) {
        Glide.with(activity).load(url)
            .transform(CenterCrop(), GlideRoundTransform(activity, radius))
            .placeholder(placeholderResId)
            .error(placeholderResId)
            .fallback(placeholderResId)
            .listener(listener)
            .into(imageView)
    }
}
