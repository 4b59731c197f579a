/*
 * Picks a vendor push service from the ROM brand, gets the device push token, and uploads it with
 * the ROM name, at most about once per hour after a successful upload. initPush launches on the IO
 * dispatcher, checks the hour gate stored in PrefsCache, then runs one vendor routine. uploadToken
 * stores the upload time only when the server answers with code "1". Exceptions inside the
 * launched block are caught and printed.
 */
package app.push

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.repository.AgentRepository
import app.util.RomUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.valtaza.agent.api.data.TokenDeviceResp
import com.valtaza.agent.utils.PrefsCache
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.abs

class PushHelper private constructor() {

    private val scope: CoroutineScope by lazy(LazyThreadSafetyMode.NONE) { CoroutineScope(EmptyCoroutineContext) }
    private val api: AgentRepository = AgentRepository.getInstanceLazy()

    /**
     * True when at least 3,600,000 ms lie between now and the stored upload time. For example,
     * stored 1,000,000 with now 4,600,000 passes, while now 4,599,999 does not.
     */
    private val isHourPassed: Boolean
        get() {
            var lastPushTime = PrefsCache.getString("key_last_push_token_time")
            // A missing time counts as zero, so the first run always passes the gate.
            if (lastPushTime.length == 0) {
                lastPushTime = "0"
            }
            // A stored value that is not a number makes toLong throw, which initPush's catch
            // absorbs. abs lets a stored time more than an hour in the future also pass.
            return abs(System.currentTimeMillis() - lastPushTime.toLong()) >= 60 * 60 * 1000
        }

    companion object {

        fun getInstance(): PushHelper = InstanceHolder.INSTANCE

    }

    /**
     * 华为推送
     */
    @Throws(ApiException::class)
    private fun fetchHuaweiToken(info: RomUtils.RomInfo) {
        // getToken blocks, so it runs on initPush's IO coroutine; an ApiException propagates to
        // that catch.
        val token = HmsInstanceId.getInstance(Utils.getApp())
            .getToken("YOUR_HMS_APP_ID", "HCM")
        LogUtils.d("refreshHW: token -> $token")
        if (token != null && token.isNotEmpty()) uploadToken(info, token)
    }

    /**
     * 注册oppo推送
     */
    private fun registerOppoPush() {
        // Registration results arrive in OppoPushCallback, which only logs them.
        HeytapPushManager.register(Utils.getApp(), "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET", OppoPushCallback())

    }

    private suspend fun refreshOppoToken(info: RomUtils.RomInfo) {
        withContext(Dispatchers.IO) {
            // There is no retry limit: while the ID is null this repeats every 3 seconds until the
            // coroutine is cancelled. An empty ID ends the loop and is then dropped by
            // uploadToken.
            while (true) {
                val token = HeytapPushManager.getRegisterID()
                LogUtils.d("refreshOPPO: token => $token, " +
                        "isSupportPush -> ${HeytapPushManager.isSupportPush(Utils.getApp())}")
                if (token == null) {
                    delay(3000)
                    continue
                }
                uploadToken(info, token)
                break
            }
        }
    }

    private suspend fun refreshVivoToken(info: RomUtils.RomInfo) {
        // Suspends until VivoPushCallback or VivoRegIdCallback resumes it; a failed turnOnPush
        // resumes with an exception that reaches initPush's catch.
        val regId = suspendCancellableCoroutine<String> {
            PushClient.getInstance(Utils.getApp())
                .turnOnPush(VivoPushCallback(it))
        }
        LogUtils.d("refreshVIVO: regID -> $regId")
        uploadToken(info, regId)
    }

    /**
     * 小米推送 在‘onReceiveRegisterResult’方法中获取
     */
    private fun initXiaomi(info: RomUtils.RomInfo) {
        MiPushClient.registerPush(Utils.getApp(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
        LogUtils.d("PushHelper=>refreshXiaoMI: 执行小米注册 onReceiveRegisterResult中查看注册结果")
    }

    /**
     * 荣耀推送
     */
    private suspend fun initHonorClient(info: RomUtils.RomInfo) {
        // Only initialises the Honor client; no token is fetched or uploaded here.
        HonorPushClient.getInstance().init(Utils.getApp(), true)
        LogUtils.d("PushHelper=>refreshHonor: 执行荣耀注册")
    }

    fun initPush() {
        scope.launch(Dispatchers.IO) {
            try {
                if (!isHourPassed) {
                    LogUtils.d("initPush: posted for first hour")
                    return@launch
                }
                val info = RomUtils.getRomInfo()
                LogUtils.d("initPush: $info")
                // The first matching brand wins, so Huawei is tested before Honor.
                when {
                    RomUtils.isHuawei() -> fetchHuaweiToken(info)
                    RomUtils.isOppo() -> {
                        registerOppoPush()
                        refreshOppoToken(info)
                    }
                    RomUtils.isVivo() -> refreshVivoToken(info)
                    RomUtils.isXiaomi() -> initXiaomi(info)
                    RomUtils.isHonor() -> initHonorClient(info)
                    else -> LogUtils.d("PushHelper=>initPush: 其他品牌")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null or empty token returns early without saving a time, so the gate stays open.
     */
    fun uploadToken(info: RomUtils.RomInfo, token: String?) {
        if (token == null || token.isEmpty()) {
            LogUtils.d("upload: token == null return")
            return
        }
        api.updateDevInfo(TokenDeviceResp(token, info.name))
            .subscribe({
                // Only code "1" records the time; any other reply or an error leaves the gate open
                // so the next initPush tries again.
                if (it.code == "1") saveLastPushTime(System.currentTimeMillis())
            }, { it.printStackTrace() })
    }

    /**
     * Writes the same key that isHourPassed reads back with getString.
     */
    private fun saveLastPushTime(time: Long) =
        PrefsCache.saveJson("key_last_push_token_time", time.toString())

    /**
     * The holder object is initialised on first access, so getInstance returns one shared
     * PushHelper.
     */
    object InstanceHolder {
        val INSTANCE = PushHelper()
    }

}
