package app.storeactivity

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import app.mvi.ScreenState
import app.theme.ColorPalette
import app.util.AppUtils2
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.api.datamodule.RelShopRateBean
import com.valtaza.agent.api.datamodule.RetaBean
import com.valtaza.agent.modules.RelShopRateItem

data class StoreActivityDataState(override val loading: Boolean = false,
                                  override val loadMoreEnable: Boolean = false,
                                  val result: RelShopRateBean? = null) : ScreenState {

  /**
   * Still yields a string when result or total is null.
   */
  val sid: String =
    AppUtils2.formatWithDefault(AppUtils2.nullToDefaultInt(result?.total?.bind_sid).toString())
  val rate: RetaBean? = result?.rate
  /**
   * Falls back to 0 when rate is absent, which makes every item's percentage 0.
   */
  val mbs: Float = rate?.mbs?.toFloat() ?: 0.0f

  /**
   * Eight items in fixed display order, each pairing one count from rate with a title, icon,
   * gradient and type code. The list is empty when rate is null.
   */
  internal val items: List<RelShopRateItem> = rate?.let {
    listOf(
      createItem(
        StringUtils.getString(2131886947), mbs, it.bn1issue8sbs,
        2131690360,
        listOf(
          ColorPalette.reda,
          ColorPalette.yellow
        ),
        2611
      ),
      createItem(
        StringUtils.getString(2131886949), mbs, it.bn2issue7sbs,
        2131691096,
        listOf(
          ColorPalette.greena,
          ColorPalette.greeb
        ),
        2621
      ),
      createItem(
        StringUtils.getString(2131886918), mbs, it.exshopnd1issue7,
        2131690033, listOf(
          ColorPalette.orange,
          ColorPalette.orangea
        ),
        2612
      ),
      createItem(
        StringUtils.getString(2131886919), mbs, it.exshopnd2issue4,
        2131691094, listOf(
          ColorPalette.greend,
          ColorPalette.greene
        ),
        2622
      ),
      createItem(
        StringUtils.getString(2131886946), mbs, it.bn1issue7sbs,
        2131690359,
        listOf(
          ColorPalette.reda,
          ColorPalette.yellow
        ),
        2511
      ),
      createItem(
        StringUtils.getString(2131886950), mbs, it.bn2issue5sbs,
        2131691095,
        listOf(
          ColorPalette.greena,
          ColorPalette.greeb
        ),
        2521
      ),
      createItem(
        StringUtils.getString(2131886917), mbs, it.exshopnd1issue6,
        2131690032, listOf(
          ColorPalette.orange,
          ColorPalette.orangea
        ),
        2512
      ),
      createItem(
        StringUtils.getString(2131886920), mbs, it.exshopnd2issue2,
        2131691093, listOf(
          ColorPalette.greend,
          ColorPalette.greene
        ),
        2522
      ))
  }
    ?: emptyList()

  // 计算 number 占 allRate 的百分比，allRate 不大于 0 时为 0
  private fun createItem(title: String,
                         allRate: Float,
                         number: Int,
                         @DrawableRes avatar: Int,
                         colors: List<Color>,
                         type: Int): RelShopRateItem {
    // percent = number / allRate * 100, so 30 of 120 gives 25. A non-positive allRate gives 0
    // rather than Infinity or NaN. The result is not clamped, so a number above allRate goes past
    // 100.
    return RelShopRateItem(title, number, if (allRate <= 0) {
      0f
    } else number.toFloat() / allRate * 100, avatar, colors, type)
  }
}
