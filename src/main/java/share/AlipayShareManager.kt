package share

import android.content.Intent
import com.alipay.share.sdk.openapi.IAPAPIEventHandler
import com.alipay.share.sdk.openapi.IAPApi

/** The app's one Alipay share API: reads the share answer an intent carries and hands it on. */
class AlipayShareManager private constructor() {
    private val api = IAPApi()

    fun handleIntent(intent: Intent, handler: IAPAPIEventHandler): Boolean = api.handleIntent(intent, handler)

    companion object {
        private val INSTANCE = AlipayShareManager()

        @JvmStatic
        fun getInstance(): AlipayShareManager = INSTANCE
    }
}
