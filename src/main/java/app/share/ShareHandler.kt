package app.share

import android.content.Intent
import android.graphics.Bitmap
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils

/**
 * 分享链接到支付宝：标题、描述和链接作为文本交给支付宝的分享入口。
 */
class ShareHandler private constructor() {

    /**
     * Returns false when Alipay is not installed, so nothing is started. The thumbnail has no
     * place in a text share and is not sent.
     */
    fun shareLink(url: String, title: String, des: String, thumb: Bitmap?): Boolean {
        if (!AppUtils.isAppInstalled(ALIPAY_PACKAGE)) return false
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            setPackage(ALIPAY_PACKAGE)
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, "$title\n$des\n$url")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        Utils.getApp().startActivity(intent)
        return true
    }

    companion object {
        private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
        private val shared by lazy { ShareHandler() }

        fun getInstance(): ShareHandler = shared
    }
}
