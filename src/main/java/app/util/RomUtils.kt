package app.util

import android.os.Build
import com.blankj.utilcode.util.RomUtils as BlankjRomUtils

/** The phone maker checks that pick the push SDK, with Honor besides the makers utilcode knows. */
object RomUtils {

    data class RomInfo(val name: String, val version: String)

    fun getRomInfo(): RomInfo = BlankjRomUtils.getRomInfo().let { RomInfo(it.name, it.version) }
    fun isHuawei(): Boolean = BlankjRomUtils.isHuawei()
    fun isOppo(): Boolean = BlankjRomUtils.isOppo()
    fun isVivo(): Boolean = BlankjRomUtils.isVivo()
    fun isXiaomi(): Boolean = BlankjRomUtils.isXiaomi()
    fun isHonor(): Boolean =
        Build.MANUFACTURER.equals("honor", ignoreCase = true) || Build.BRAND.equals("honor", ignoreCase = true)
}
