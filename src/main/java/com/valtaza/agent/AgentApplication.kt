package com.valtaza.agent

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.work.Configuration
import app.floaticon.GlobalFloatIconManager
import app.imageloader.ImageLoaderSource
import app.mvi.PendingSetsFirstConfigFactory
import coil.ImageLoader
import com.airbnb.mvrx.Mavericks
import com.blankj.utilcode.util.Utils
import com.liulishuo.okdownload.OkDownloadProvider
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.network.RetrofitFactory

/**
 * The app's process: holds the view models that outlive every screen and the image loader, and
 * sets up what the screens need before the first one opens. The third-party SDKs (analytics,
 * maps, location) are started by SplashActivity once the user has agreed to the privacy policy,
 * never here.
 */
class AgentApplication : Application(), ViewModelStoreOwner, ImageLoaderSource, Configuration.Provider {

    override val viewModelStore = ViewModelStore()

    override fun getImageLoader(): ImageLoader = ImageLoader.Builder(this).crossfade(true).build()

    /** WorkManager starts on first use with this configuration, where no start-up provider starts it. */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        RetrofitFactory.setContext(this)
        // The screens read the download library's provider context as the app's context; a host
        // that creates no content provider before the app (Robolectric) would leave it null.
        OkDownloadProvider.context = this
        Mavericks.initialize(this, PendingSetsFirstConfigFactory(this))
        // Lives as long as the process, so a LoginInvalidEvent from any request reaches it.
        ViewModelProvider(this)[SharedViewModel::class.java]
        GlobalFloatIconManager.init(this) { activity, url ->
            ProtocolActivity.open(activity, url, null)
        }
    }
}
