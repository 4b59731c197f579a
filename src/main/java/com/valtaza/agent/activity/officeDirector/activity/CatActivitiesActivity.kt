/*
 * Shows a PDF whose location arrives as an intent extra and, for one key type, lets the user save
 * the rendered view to the album. Extras are read in preInit, initView2 asks the view model to
 * download the file, and the view model's fileInfoEvent then supplies the local path that showPdf
 * renders. The save button checks or requests storage permission before handing the PDF view to
 * the view model, whose result tag picks the toast shown.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.Manifest
import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.PDFView
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.base.view.SimpleActionBar
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import java.io.File

class CatActivitiesActivity : AbBaseActivity<CatActivitiesViewModel>(), SimpleActionBar.SimpleActionBarListener {

    private var pageTitle: String = ""
    /**
     * Local path of the downloaded file, set from fileInfoEvent; the save button reads this field
     * when it is clicked.
     */
    private var path: String = ""
    /**
     * Location taken from the _path extra and passed to the download; distinct from path, which
     * holds the file reported back by the view model.
     */
    private var filePath: String = ""
    private var fileSuffix: String = ""
    /**
     * Stays -1 when the extra is missing, which never matches the 109 check that adds the save
     * button.
     */
    private var keyType: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_cat_activities
    }

    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.catActivitiesSimpleActionBar).setTextTitle(pageTitle)
        // Uses filePath, so it must run after preInit has read the extras; with no extra the empty
        // default is sent.
        getViewModel()?.download(filePath, "PDF")
    }

    override fun preInit() {
        super.preInit()

        intent.extras?.let {
            keyType = it.getInt("_key_type", -1)
            filePath = it.getString("_path", "")
            pageTitle = it.getString("_title", "")
            LogUtils.d("initParameter: path = $path, title=$pageTitle")
        }
    }

    override fun loadData2() {
        super.loadData2()
        findViewById<SimpleActionBar>(R.id.catActivitiesSimpleActionBar).setSimpleActionBarListener(
            this
        )

        getViewModel()?.apply {
            // Each non-null file info overwrites path and fileSuffix before rendering, so a later
            // save uses the most recent file.
            fileInfoEvent.observe(this@CatActivitiesActivity) {
                it?.let {
                    path = it.path
                    fileSuffix = it.suffix
                    LogUtils.d("initViewObservable: $it")
                    showPdf(path, fileSuffix)
                }
            }
        }

    }

    /**
     * Builds a full-width row with 20dp padding holding one centered, rounded, button-styled text
     * that saves the current PDF view.
     */
    private fun createSaveImageView(context: Context): LinearLayoutCompat {
        return LinearLayoutCompat(context).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            val padding = SizeUtils.dp2px(20f)
            setPadding(padding, padding, padding, padding)

            orientation = LinearLayoutCompat.HORIZONTAL

            addView(AppCompatTextView(context).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                val padding = SizeUtils.dp2px(13f)
                setPadding(0, padding, 0, padding)
                text = StringUtils.getString(R.string.save_to_album)
                setTextColor(ColorUtils.getColor(R.color.white))
                textSize = 16f
                gravity = Gravity.CENTER
                background = ResourceUtils.getDrawable(R.drawable.bg_corners_button)
                // path is read when the click happens rather than when the button is built, so it
                // reflects the latest file info.
                clickWithDebounce {
                    LogUtils.d("createSaveImageView: path = $path")
                    if (PermissionRequest.getInstance()
                            .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                        loadPdfView(path)
                    } else {
                        // Without the permission, a forced request with code 1024 shows the
                        // rationale; only onPermissionsAccess goes on to save, while the other
                        // callbacks just log and defer to the base behaviour.
                        PermissionRequest.getInstance()
                            .setRequestCode(1024)
                            .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .setForceAsk(true)
                            .setRationale(
                                PermissionRationale(
                                    StringUtils.getString(R.string.permission_plan),
                                    StringUtils.getString(R.string.permission_storage_open_prompt)
                                )
                            ).setCallback(object : PermissionCallback() {
                                override fun onPermissionsDismiss(
                                    requestCode: Int,
                                    permissions: List<String>
                                ) {
                                    super.onPermissionsDismiss(requestCode, permissions)
                                    LogUtils.d("权限被拒绝")
                                }

                                override fun onDismissAsk(
                                    requestCode: Int,
                                    permissions: List<String>,
                                    firstDismissAsk: Boolean
                                ): Boolean {
                                    LogUtils.d("权限被拒绝并禁止再次询问")
                                    return super.onDismissAsk(
                                        requestCode,
                                        permissions,
                                        firstDismissAsk
                                    )
                                }

                                override fun openAppDetails() {
                                    super.openAppDetails()
                                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                                }

                                override fun onPermissionsAccess(requestCode: Int) {
                                    super.onPermissionsAccess(requestCode)
                                    loadPdfView(path)
                                }
                            }).request()
                    }
                }
            })
        }
    }

    private fun showPdf(path: String, fileSuffix: String) {

        // The loading indicator starts when the document loads and is dismissed once a page
        // renders.
        findViewById<PDFView>(R.id.pdfView)
            .fromFile(File(path))
            .onLoad {
                loading?.showWithDelay()
            }
            .onRender {
                loading?.dismissWithDelay()
            }.load()

        // The save button is added only for key type 109, into the bottom layout below the viewer.
        if (keyType == 109) {
            findViewById<LinearLayoutCompat>(R.id.bottomLayout).addView(createSaveImageView(this))
        }
    }

    private fun loadPdfView(path: String) {

        loading?.showWithDelay()

        // A missing pdfView skips the save entirely.
        findViewById<PDFView?>(R.id.pdfView)?.let {
            getViewModel()?.saveViewToAlbum(it) { tag ->
                loading?.dismissWithDelay()
                // Tag "1" means saved and "0" means not saved; any other non-empty tag is shown as
                // the message itself, and a null or empty tag only dismisses the loading
                // indicator.
                if (tag == "1") {
                    ToastUtils.showShort(StringUtils.getString(R.string.save_to_album_success))
                } else if (tag == "0") {
                    ToastUtils.showShort(StringUtils.getString(R.string.ImageView_clicknosave))
                } else if (!tag.isNullOrEmpty()) {
                    ToastUtils.showShort(tag)
                }
            }
        }
    }

    override fun onClickMenu(view: View) {
    }

    /**
     * The back action simply finishes the activity; onClickMenu above does nothing.
     */
    override fun onBack(view: View) {
        finish()
    }
}
