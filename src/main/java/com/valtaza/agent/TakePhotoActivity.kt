/*
 * Runs a camera screen that saves a JPEG into an internal cache folder while scoring recent
 * preview frames for signs of a frozen or featureless picture. Once the provider future resolves,
 * preview, capture and analysis use cases are bound, and a FrameAnalyzer on a single-thread
 * executor keeps up to ten frame features and publishes a risk result and latest dHash into
 * volatile fields. The shutter snapshots those values, pauses analysis and saves the photo,
 * mirroring front-camera shots. Confirming hashes the file and passes the URI, flags and an
 * integrity annotation to PhotoResultHolder's callback before finishing.
 */
package com.valtaza.agent

import analysis.AnalysisResult
import analysis.BitmapPixels
import analysis.FrameFeature
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toFile
import androidx.lifecycle.coroutineScope
import androidx.work.DirectExecutor
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.NothingViewModel
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.activity_takephoto.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.util.PhotoResultHolder
import app.util.TakePhotoIntegrityAnnotation
import app.util.md5
import app.util.CommonUtils.nullToDefaultInt

/**
 * Camera objects live in nullable fields that bindCameraUseCases replaces on every bind, so any of
 * them may still be null before the provider resolves.
 */
@SuppressLint("RestrictedApi")
class TakePhotoActivity : AbBaseActivity<NothingViewModel>() {
    /**
     * Folder under the app's internal cache where captures are written; it is emptied when the
     * activity is constructed and recreated before each shot.
     */
    private val privacyPath: String by lazy(LazyThreadSafetyMode.NONE) {
        PathUtils.join(PathUtils.getInternalAppCachePath(), "privacyPath")
    }
    /**
     * File URI of the latest saved capture; it stays null until a save succeeds, in which case
     * confirming just finishes without a callback.
     */
    private var photoUri: Uri? = null

    //离屏帧（用于分析）
    @Volatile
    private var captureHash: Long? = null

    /**
     * Latest dHash of an analyzed frame, written on the analyzer thread; takePicture copies it
     * into captureHash so the reported hash is the frame seen when the shutter was pressed.
     */
    @Volatile
    private var frameHash: Long? = null

    /**
     * While true, the analyzer drops every frame. It is set at capture and cleared on capture
     * error, preview close or lens switch, so analysis stays paused while a preview is shown.
     */
    @Volatile
    private var capturing = false

    // Blocking camera operations are performed using this executor
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Rotation used when use cases are built. The orientation listener updates it, but only
     * ImageCapture gets the new value live; preview and analysis pick it up at the next bind.
     */
    private var targetRotation = Surface.ROTATION_0

    // Selector showing which camera is selected (front or back)
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    // Provide access to Camera2 parameters, such as zoom and focus
    private var camera: Camera? = null

    // Provides access to CameraX's high-resolution capture functionality
    private var imageCapture: ImageCapture? = null

    // Provides access to CameraX's image analysis functionality
    private var imageAnalysis: ImageAnalysis? = null

    // An instance of the `CameraProvider` for binding lifecycle to this activity
    private var cameraProvider: ProcessCameraProvider? = null

    // Provides a direct shot to the phone screen
    private var preview: Preview? = null

    //实时帧是否静止画面
    private var staticFrameFlag: Int? = null

    //实时帧是否低纹理
    private var lowTextureFlag: Int? = null

    /**
     * 1 when the result used at capture flagged a static frame, else 0; it is sent with the
     * confirmed photo.
     */
    private var tempSame: Int = 0

    /**
     * 1 when the result used at capture flagged low texture, else 0.
     */
    private var tempSmooth: Int = 0

    /**
     * Path of the current capture's file, rebuilt with a millisecond timestamp on every shot.
     */
    private var photoPath: String? = null

    /**
     * Most recent frame-analysis result; volatile because the analyzer thread writes it while
     * main-thread click handlers read or reset it.
     */
    @Volatile
    private var analysisResult: AnalysisResult = AnalysisResult()

    /**
     * Created on first start; it holds the activity so it can push rotation changes into it.
     */
    private val orientationListener by lazy { OrientationListener(this) }

    /**
     * Clears photos left from earlier sessions on an IO thread as soon as the activity object
     * exists.
     */
    init {
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            FileUtils.deleteAllInDir(privacyPath)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_takephoto
    }

    override fun initView2() {
        super.initView2()
        captureView.bindRxClick {
            takePicture()
        }
        // Dismissing the preview discards the capture's snapshot and restarts analysis from a
        // fresh result, so the next shot is judged on new frames.
        previewCloseView.bindRxClick {
            val previewLayout = findViewById<ConstraintLayout>(R.id.previewLayout)
            previewLayout.visibility = View.GONE
            capturing = false
            captureHash = null
            analysisResult = AnalysisResult()
        }
        // Confirming works on a local copy of photoUri; with no saved photo the screen just
        // closes.
        previewDoneView.bindRxClick {
            val tempUri = photoUri
            if (tempUri == null) {
                finish()
            } else {
                lifecycle.coroutineScope.launch(Dispatchers.IO) {
                    val file = tempUri.toFile()
                    // The digest runs on an IO thread because it reads the whole file; an empty
                    // digest is sent when the file no longer exists.
                    val fileMD5 = if (file.exists()) file.md5() else ""

                    // Renders the snapshot hash as 16 zero-padded hex digits, e.g. 255 becomes
                    // 00000000000000ff; it is null when no frame had been hashed before capture.
                    val lastFrameHash = captureHash?.let { String.format("%016x", it) }
                    // The fifth argument passes riskScore > 0 as a boolean, so it is true for any
                    // nonzero score, even the 20 added for too few samples.
                    val privacyAnnotation = analysisResult.let {
                        TakePhotoIntegrityAnnotation(
                            fileMD5,
                            lastFrameHash,
                            it.staticFrame,
                            it.lowTexture,
                            it.riskScore > 0,
                            tempSame,
                            tempSmooth,
                            it.riskScore,
                            it.frameCount,
                            it.analysisDurationMs,
                            it.avgHashDistance,
                            it.textureVariance,
                            it.sharpness,
                            it.brightness,
                            it.reasons,
                        )
                    }
                    // Delivery and finish happen on the main thread; if no callback is registered,
                    // the photo is not handed on but the screen still closes.
                    withContext(Dispatchers.Main) {
                        PhotoResultHolder.photoResultCallback?.invoke(tempUri, tempSame, tempSmooth, privacyAnnotation)
                        finish()
                    }
                }
            }
        }
        closeView.bindRxClick {
            finish()
        }
        // Switching lens clears the snapshot and the result, and rebinding creates a new analyzer,
        // so frames from the other camera start an empty history.
        cameraSwitchView.bindRxClick {
            capturing = false
            captureHash = null
            analysisResult = AnalysisResult()
            lensFacing = if (CameraSelector.LENS_FACING_BACK == lensFacing) {
                CameraSelector.LENS_FACING_FRONT
            } else {
                CameraSelector.LENS_FACING_BACK
            }
            // Before the provider is ready, awaitCameraProvider binds with the chosen lens.
            if (cameraProvider != null) bindCameraUseCases()
        }
        // Waits for the provider, which also binds the use cases, then waits one more second
        // before revealing the shutter. At the 150 ms analysis interval, that allows at most about
        // seven analyzed frames before the first shot.
        lifecycle.coroutineScope.launch {
            awaitCameraProvider()
            delay(1000)
            withContext(Dispatchers.Main) {
                val captureView = findViewById<AppCompatImageButton>(R.id.captureView)
                captureView.visibility = View.VISIBLE
            }
        }
    }

    override fun preInit() {
        super.preInit()
        // The executor must exist before the first bind, because the analyzer and the capture
        // callbacks run on it; onDestroy shuts it down.
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun loadData2() {
        super.loadData2()
    }

    /**
     * Rebuilds all three use cases at 4:3 with the current rotation and binds them for the
     * selected lens, replacing whatever was bound. It requires cameraProvider to be set and throws
     * IllegalStateException otherwise.
     */
    private fun bindCameraUseCases() {

        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Preview
        preview = Preview.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setTargetRotation(targetRotation)
            .build()

        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setTargetRotation(targetRotation)
            .build()

        // ImageAnalysis
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setTargetRotation(targetRotation)
            .build()
        // A new analyzer per bind means its ten-frame history and throttle clock start empty after
        // every lens switch.
        val analyzer = FrameAnalyzer()
        // Keep-only-latest backpressure makes slow analysis skip frames rather than queue them on
        // the single executor thread.
        imageAnalysis!!.setAnalyzer(cameraExecutor, analyzer)

        // Unbinding first lets the new set replace the old one, and the previous camera's state
        // observer is detached so observers do not pile up across binds.
        cameraProvider.unbindAll()
        camera?.let { removeCameraStateObserver(it.cameraInfo) }
        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageCapture,
                imageAnalysis
            )

            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(previewView.surfaceProvider)

            observeCameraState(camera!!.cameraInfo)
        } catch (exc: Exception) {
            // A binding failure is only logged; camera keeps its previous value and nothing stays
            // bound after unbindAll.
            LogUtils.d("TakePhotoActivity=>bindCameraUseCases: Use case binding failed $exc")
        }
    }

    /**
     * Observes the camera's state with this activity as lifecycle owner; removeCameraStateObserver
     * detaches it before each rebind.
     */
    private fun observeCameraState(cameraInfo: CameraInfo) {
        cameraInfo.cameraState.observe(this@TakePhotoActivity) { cameraState ->
            when (cameraState.type) {
                CameraState.Type.PENDING_OPEN -> {
                }
                CameraState.Type.OPENING -> {
                }
                CameraState.Type.OPEN -> {
                }
                CameraState.Type.CLOSING -> {
                }
                CameraState.Type.CLOSED -> {
                }
            }

            cameraState.error?.let { error ->
                when (error.code) {

                }
            }
        }
    }

    /**
     * Loads the saved photo into the preview image with a 30% thumbnail first and RGB_565
     * decoding, then reveals the preview layout; a null URI shows nothing. It launches on Main
     * because callers run on the camera executor or an IO coroutine.
     */
    @SuppressLint("CheckResult")
    private fun showPreview(uri: Uri?) {
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            if (null != uri) {
                // 显示照片来实现预览照片，点击下一步继续
                Glide.with(this@TakePhotoActivity)
                    .load(uri)
                    .thumbnail(0.3F)
                    .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                    .into(findViewById<AppCompatImageView>(R.id.previewViewImage))
                val previewLayout = findViewById<ConstraintLayout>(R.id.previewLayout)
                previewLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun removeCameraStateObserver(cameraInfo: CameraInfo) {
        cameraInfo.cameraState.removeObservers(this)
    }

    /**
     * Called from the orientation listener; it only records the value for the next bind.
     */
    fun setTargetRotation(rotation: Int) {
        targetRotation = rotation
    }

    /**
     * Resolves the process camera provider, suspending only when the future is not yet done, then
     * binds use cases. In both paths a failed future surfaces as its underlying cause rather than
     * ExecutionException.
     */
    private suspend fun awaitCameraProvider() {
        val future = ProcessCameraProvider.getInstance(this)
        cameraProvider = if (future.isDone) {
            try {
                future.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        } else {
            // The listener runs directly on whichever thread completes the future; cancelling this
            // coroutine cancels the future in turn.
            suspendCancellableCoroutine<ProcessCameraProvider> { continuation ->
                future.addListener(CameraFutureCallback(continuation, future), DirectExecutor.INSTANCE)
                continuation.invokeOnCancellation(CancelFutureOnCancel(future))
            }
        }
        // Binding happens only after the provider is set, so a lens chosen while waiting is the
        // one used.
        bindCameraUseCases()
    }

    /**
     * Shutter handler: freezes the current analysis into the fields reported on confirm, pauses
     * the analyzer, writes a timestamped JPEG and flashes the viewfinder. It does nothing until a
     * capture use case is bound.
     */
    private fun takePicture() {
        val imageCapture = imageCapture ?: return
        captureHash = frameHash
        // With no analyzed frame yet, a result is rebuilt from the 1/0 flags. Either flag gives
        // score 50 with its tag, e.g. static alone yields 50 and [static_frame]; neither flag
        // gives 0 and no reasons.
        val result = analysisResult.takeIf { it.frameCount > 0 } ?: run {
            val staticFlag = nullToDefaultInt(staticFrameFlag) == 1
            val textureFlag = nullToDefaultInt(lowTextureFlag) == 1
            val fallbackScore = if (staticFlag || textureFlag) 50 else 0
            val fallbackTags = buildList {
                if (staticFlag) add("static_frame")
                if (textureFlag) add("low_texture")
            }
            AnalysisResult(
                staticFlag,
                textureFlag,
                riskScore = fallbackScore,
                reasons = fallbackTags
            )
        }
        analysisResult = result
        tempSame = if (result.staticFrame) 1 else 0
        tempSmooth = if (result.lowTexture) 1 else 0
        // Set before the save starts, so frames arriving after the shutter press cannot overwrite
        // the snapshot.
        capturing = true
        LogUtils.d("TakePhotoActivity=>takePicture: privacyPath=$privacyPath, tempSame = $tempSame, tempSmooth = $tempSmooth")
        // The folder may have been emptied by the init cleanup, so it is recreated before each
        // write.
        FileUtils.createOrExistsDir(privacyPath)
        // 创建输出文件选项
        val photoName = "IMG_${System.currentTimeMillis()}.jpg"
        photoPath = PathUtils.join(privacyPath, photoName)
        val outputFile = File(photoPath!!)
        val outputOptions = ImageCapture.OutputFileOptions.Builder(outputFile).build()
        // 执行拍摄
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
            // Runs on cameraExecutor; a failed save undoes the snapshot and the pause so the user
            // can shoot again, with a toast only when the error has a message.
            override fun onError(exc: ImageCaptureException) {
                capturing = false
                captureHash = null
                analysisResult = AnalysisResult()
                val contents = exc.message
                if (contents.isNullOrEmpty().not()) {
                    ToastUtils.showShort(exc.message)
                }
            }

            // Also runs on cameraExecutor, not the main thread.
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // 处理拍摄的照片
                photoUri = outputFileResults.savedUri
                // Back-camera shots, or a missing URI, go straight to preview. Front shots are
                // first mirrored and turned by the negated EXIF rotation, then written over the
                // same file.
                if (CameraSelector.LENS_FACING_FRONT != lensFacing || photoUri == null) {
                    showPreview(photoUri)
                } else {
                    lifecycle.coroutineScope.launch(Dispatchers.IO) {
                        // 把前置摄像头拍出来的画面左右反转、旋转一下方向得到真正的照片
                        val file = photoUri!!.toFile()
                        val bitmap = ImageUtils.getBitmap(file)
                        val degree = ImageUtils.getRotateDegree(file.absolutePath)
                        val newBmp = mirrorAndRotate(bitmap, -1 * degree)
                        // 覆盖保存到内部存储，并没有写入相册
                        ImageUtils.save(newBmp, file, Bitmap.CompressFormat.JPEG, true)
                        showPreview(photoUri)
                    }
                }
            }
        })
        // View.foreground can only be set from API 23, so older devices skip the flash.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // 创建一个显示前景色的蒙版动画
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                findViewById<PreviewView>(R.id.previewView).foreground =
                    ColorDrawable(Color.WHITE)
            }
            // The white overlay stays for about 50 ms before being cleared, giving a brief flash.
            delay(50)
            // 短暂延迟后清除前景色
            withContext(Dispatchers.Main) {
                findViewById<PreviewView>(R.id.previewView).foreground = null
            }
        }
    }

    // 创建一个 ImageAnalysis.Analyzer 实现，用于处理图片数据
    private inner class FrameAnalyzer : ImageAnalysis.Analyzer {

        // 用于记录上次调用 analyze() 的时间戳
        private var lastAnalysisTime = 0L
        /**
         * Sliding window of at most ten recent frame features, oldest first; buildResult reads it
         * after each append.
         */
        private val historyFeatures = mutableListOf<FrameFeature>()

        // 当有新的图片帧到达时，analyze() 方法会被调用
        override fun analyze(imageProxy: ImageProxy) {
            // 检查是否正在拍照，如果是则忽略此次输入
            if (capturing) {
                imageProxy.close()
                return
            }

            // 获取当前时间戳，单位为毫秒
            val currentTime = System.currentTimeMillis()
            // 如果距离上次调用 analyze() 的时间不足 150 毫秒，则忽略此次调用
            if (currentTime - lastAnalysisTime < 150) {
                // 关闭 ImageProxy 对象，以释放相机数据帧的缓冲区
                imageProxy.close()
                return
            }

            // 处理 ImageProxy 数据并转换为 Bitmap 对象
            try {
                // 更新上次调用 analyze() 的时间戳
                lastAnalysisTime = currentTime
                // 将 ImageProxy 转换为 Bitmap 对象
                val bitmap: android.graphics.Bitmap = BitmapPixels.toBitmap(imageProxy)
                    // 如果转换失败，则直接返回，释放资源
                    ?: return
                // Frames under 100 px on either side are discarded. These early returns inside try
                // still pass through finally, so the proxy is closed on every path.
                if (bitmap.width < 100 || bitmap.height < 100) {
                    bitmap.recycle()
                    return
                }
                // Each analyzed frame adds one feature record with its timestamp; the throttle
                // keeps consecutive records at least 150 ms apart.
                val hash = computeHash(bitmap)
                frameHash = hash
                val textureVariance = computeTexture(bitmap, 16)
                val sharpness = computeSharpness(bitmap, 8)
                val brightness = averageBrightness(bitmap, 16)
                historyFeatures.add(
                    FrameFeature(
                        hash = hash,
                        timeMs = currentTime,
                        textureVariance = textureVariance,
                        sharpness = sharpness,
                        brightness = brightness
                    )
                )
                // Dropping the oldest entry caps history at ten, e.g. the eleventh analyzed frame
                // evicts the first.
                if (historyFeatures.size > 10) {
                    historyFeatures.removeAt(0)
                }

                // The result is recomputed from the whole window on every frame and published with
                // 1/0 flags for takePicture to read.
                val currentResult = buildResult(historyFeatures)
                analysisResult = currentResult
                staticFrameFlag = currentResult.staticFrame.let { if (it) 1 else 0 }
                lowTextureFlag = currentResult.lowTexture.let { if (it) 1 else 0 }
                bitmap.recycle()
            } catch (e: Exception) {
                // 如果出现异常，则直接返回，释放资源
            } finally {
                // 关闭 ImageProxy 对象，以释放相机数据帧的缓冲区
                imageProxy.close()
            }
        }

        // 计算 Bitmap 对象的 dHash 值
        private fun computeHash(bitmap: android.graphics.Bitmap): Long {
            // A 9×8 downscale gives eight horizontal neighbour pairs per row, 64 comparisons in
            // all, one per bit of the Long.
            val scaled = android.graphics.Bitmap.createScaledBitmap(bitmap, 9, 8, false)
            var hash = 0L
            for (y in 0 until 8) {
                for (x in 0 until 8) {
                    val leftPixel = scaled.getPixel(x, y)
                    val rightPixel = scaled.getPixel(x + 1, y)
                    // Only the red channel serves as the gray level here.
                    val leftGray = Color.red(leftPixel)
                    val rightGray = Color.red(rightPixel)
                    // A bit is 1 when the left pixel is brighter. The top-left pair, shifted 63
                    // more times, ends up in the most significant bit.
                    val bit = if (leftGray > rightGray) 1L else 0L
                    hash = hash shl 1 or bit
                }
            }
            scaled.recycle()
            return hash
        }

        // 按块计算灰度方差，再取所有块的平均值
        private fun computeTexture(bitmap: android.graphics.Bitmap, blockSize: Int): Double {
            val width = bitmap.width
            val height = bitmap.height
            var varianceSum = 0.0
            var blockCount = 0
            // Blocks tile the bitmap from the top-left, and edge blocks are clipped. For example,
            // a 100-wide image with 16-px blocks has columns starting at 0 through 96, the last
            // only 4 px wide.
            for (x in 0 until width step blockSize) {
                for (y in 0 until height step blockSize) {
                    var sum = 0L
                    var count = 0
                    var sumSq = 0L
                    for (dx in 0 until blockSize) {
                        for (dy in 0 until blockSize) {
                            val px = x + dx
                            if (px < width) {
                                val py = y + dy
                                if (py < height) {
                                    val gray = BitmapPixels.grayAt(bitmap, px, py)
                                    sum += gray
                                    sumSq += gray * gray
                                    count++
                                }
                            }
                        }
                    }
                    if (count > 0) {
                        val mean = sum / count.toDouble()
                        // Block variance is the mean of squares minus the square of the mean, e.g.
                        // grays 10 and 20 give 250 - 225 = 25.
                        varianceSum += sumSq / count.toDouble() - mean * mean
                        blockCount++
                    }
                }
            }
            // Returns the mean block variance, or 0.0 for an empty bitmap.
            return if (blockCount > 0) varianceSum / blockCount else 0.0
        }

        /**
         * Estimates edge strength as the mean absolute gray difference between sampled pixels and
         * the pixels sampleStep to their right and below. The loops stop sampleStep short of each
         * edge so those neighbours stay inside, e.g. width 100 with step 8 samples x = 0..88.
         */
        private fun computeSharpness(bitmap: android.graphics.Bitmap, sampleStep: Int): Double {
            var sum = 0L
            var count = 0
            for (x in 0 until bitmap.width - sampleStep step sampleStep) {
                for (y in 0 until bitmap.height - sampleStep step sampleStep) {
                    val c = BitmapPixels.grayAt(bitmap, x, y)
                    val right = BitmapPixels.grayAt(bitmap, x + sampleStep, y)
                    val down = BitmapPixels.grayAt(bitmap, x, y + sampleStep)
                    sum += kotlin.math.abs(c - right) + kotlin.math.abs(c - down)
                    // Two differences per sample, so the result is an average per difference.
                    count += 2
                }
            }
            // A bitmap no larger than sampleStep in either direction yields no samples and scores
            // 0.0.
            if (count == 0) return 0.0
            return sum.toDouble() / count.toDouble()
        }

        /**
         * Mean gray over a grid every sampleStep pixels in both directions, starting at the
         * top-left.
         */
        private fun averageBrightness(bitmap: android.graphics.Bitmap, sampleStep: Int): Double {
            var sum = 0L
            var count = 0
            for (x in 0 until bitmap.width step sampleStep) {
                for (y in 0 until bitmap.height step sampleStep) {
                    sum += BitmapPixels.grayAt(bitmap, x, y)
                    count++
                }
            }
            // Only an empty bitmap leaves count at zero here, giving 0.0.
            if (count == 0) return 0.0
            return sum.toDouble() / count.toDouble()
        }

        // 计算两个整数的海明距离
        private fun hammingDistance(hash1: Long, hash2: Long): Int {
            // Counts differing bits: 0 for identical hashes, up to 64.
            return java.lang.Long.bitCount(hash1 xor hash2)
        }

        /**
         * Scores the window against fixed thresholds: darkness, texture and sharpness on the
         * newest frame only, stillness across all frames. Points add per reason and clamp to 100.
         * For example, ten identical dark, flat, blurry frames over 1350 ms score 50+35+15+10 =
         * 110, reported as 100.
         */
        private fun buildResult(features: MutableList<FrameFeature>): AnalysisResult {
            if (features.isEmpty()) {
                return AnalysisResult()
            }
            val now = features.last()
            val durationMs = now.timeMs - features.first().timeMs
            // Average Hamming distance between consecutive hashes; a single frame gives 0.0.
            val distances = features.zipWithNext { a, b -> hammingDistance(a.hash, b.hash) }
            val avgHash = if (distances.isEmpty()) 0.0 else distances.average()
            // True only when every hash in the window equals the newest one.
            val hashUnchanged = features.count { it.hash == now.hash } == features.size
            // Static also needs at least eight frames spanning at least 900 ms, so a short or
            // young window never counts as static.
            val isStatic = features.size >= 8 && durationMs >= 900L && hashUnchanged
            val isDark = now.brightness < 15.0
            val isLowTexture = now.textureVariance < 8.0
            val isLowSharp = now.sharpness < 20.0
            // Black needs five frames over 900 ms plus all three newest-frame tests: brightness
            // under 15, texture variance under 8 and sharpness under 20.
            val isBlack = features.size >= 5 && durationMs >= 900L && isDark && isLowTexture && isLowSharp
            // Fewer than five frames adds 20 points, e.g. a result from three frames scores at
            // least 20.
            val sampleInsufficient = features.size < 5
            val reasons = mutableListOf<String>()
            var risk = 0
            if (sampleInsufficient) {
                reasons.add("sample_insufficient")
                risk += 20
            }
            if (isBlack) {
                reasons.add("black_frame")
                risk += 50
            }
            if (isStatic) {
                reasons.add("static_frame")
                risk += 35
            }
            if (isLowTexture) {
                reasons.add("low_texture")
                risk += 15
            }
            if (isLowSharp) {
                reasons.add("low_sharpness")
                risk += 10
            }
            if (features.size >= 8 && durationMs < 900L) {
                reasons.add("short_analysis_duration")
                risk += 10
            }
            return AnalysisResult(
                staticFrame = isStatic,
                lowTexture = isLowTexture,
                lowSharpness = isLowSharp,
                riskScore = risk.coerceIn(0, 100),
                frameCount = features.size,
                analysisDurationMs = durationMs,
                avgHashDistance = avgHash,
                textureVariance = now.textureVariance,
                sharpness = now.sharpness,
                brightness = now.brightness,
                reasons = reasons
            )
        }
    }

    /**
     * Flips horizontally, then rotates by the given degrees. createBitmap places the transformed
     * image in a new bitmap, and filtering smooths the rotated pixels.
     */
    private fun mirrorAndRotate(bitmap: Bitmap, rotate: Int): Bitmap {
        val matrix = Matrix().apply {
            //水平翻转图片
            postScale(-1F, 1F)
            //在之前的变换结果上追加 rotate 度的旋转，单位为度
            postRotate(rotate.toFloat())
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Stops the executor that runs analysis and capture callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    /**
     * Orientation tracking runs only between start and stop.
     */
    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }

    /**
     * Maps the device's physical angle to a Surface rotation, e.g. 90° becomes ROTATION_270 and
     * 0–44 or 315–359 become ROTATION_0. ORIENTATION_UNKNOWN, reported when the device lies flat,
     * is ignored.
     */
    private class OrientationListener(private val activity: TakePhotoActivity) : OrientationEventListener(activity) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            val targetRotation = when (orientation) {
                in 45..134 -> android.view.Surface.ROTATION_270
                in 135..224 -> android.view.Surface.ROTATION_180
                in 225..314 -> android.view.Surface.ROTATION_90
                else -> android.view.Surface.ROTATION_0
            }
            activity.setTargetRotation(targetRotation)
            // The capture use case is updated at once so the next photo follows the device
            // orientation; this nested class can reach the activity's private field.
            activity.imageCapture?.setTargetRotation(targetRotation)
        }
    }

    companion object
}
