/*
 * Holds the loading flags and the loaded rate result for the store activity screen, and derives
 * display values from that result: a formatted bind count, the mbs total and a fixed list of eight
 * progress items. Every derived field is computed in the constructor, so each copy with a new
 * result recomputes them. A null result gives zero mbs and an empty item list.
 */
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
import com.valtaza.agent.R

data class StoreActivityDataState(override val loading: Boolean = false,
                                  override val loadMoreEnable: Boolean = false,
                                  val result: RelShopRateBean? = null) : ScreenState {

  /**
   * bind_sid becomes an Int, with null mapped by nullToDefaultInt. It is then turned back into a
   * String and passed through formatWithDefault for display.
   */
  val sid: String =
    AppUtils2.formatWithDefault(AppUtils2.nullToDefaultInt(result?.total?.bind_sid).toString())
  val rate: RetaBean? = result?.rate
  /**
   * mbs is the shared denominator for every item's percentage. A missing rate or mbs gives 0,
   * which makes every percentage 0.
   */
  val mbs: Float = rate?.mbs?.toFloat() ?: 0.0f

  /**
   * Builds eight items in a fixed order. Each item pairs a title string, the mbs total, one count
   * field of rate, an icon, a two-color gradient for its bar and a type code. When rate is null,
   * the list is empty.
   */
  internal val items: List<RelShopRateItem> = rate?.let {
    listOf(
      createItem(
        StringUtils.getString(R.string.open_box_first_issue8), mbs, it.bn1issue8sbs,
        R.mipmap.icon_new_thirty_one_logo,
        listOf(
          ColorPalette.reda,
          ColorPalette.yellow
        ),
        2611
      ),
      createItem(
        StringUtils.getString(R.string.open_box_second_issue7), mbs, it.bn2issue7sbs,
        R.mipmap.icon_zm_thirty_one_logo,
        listOf(
          ColorPalette.greena,
          ColorPalette.greeb
        ),
        2621
      ),
      createItem(
        StringUtils.getString(R.string.prize_redemption_first_issue7), mbs, it.exshopnd1issue7,
        R.mipmap.icon_hn_prize_redemption_tyirty_one, listOf(
          ColorPalette.orange,
          ColorPalette.orangea
        ),
        2612
      ),
      createItem(
        StringUtils.getString(R.string.prize_redemption_second_issue4), mbs, it.exshopnd2issue4,
        R.mipmap.icon_zm_prize_redemption_thirty_one, listOf(
          ColorPalette.greend,
          ColorPalette.greene
        ),
        2622
      ),
      createItem(
        StringUtils.getString(R.string.open_box_first_issue7), mbs, it.bn1issue7sbs,
        R.mipmap.icon_new_thirty_logo,
        listOf(
          ColorPalette.reda,
          ColorPalette.yellow
        ),
        2511
      ),
      createItem(
        StringUtils.getString(R.string.open_box_second_issue5), mbs, it.bn2issue5sbs,
        R.mipmap.icon_zm_thirty_logo,
        listOf(
          ColorPalette.greena,
          ColorPalette.greeb
        ),
        2521
      ),
      createItem(
        StringUtils.getString(R.string.prize_redemption_first_issue6), mbs, it.exshopnd1issue6,
        R.mipmap.icon_hn_prize_redemption, listOf(
          ColorPalette.orange,
          ColorPalette.orangea
        ),
        2512
      ),
      createItem(
        StringUtils.getString(R.string.prize_redemption_second_issue2), mbs, it.exshopnd2issue2,
        R.mipmap.icon_zm_prize_redemption, listOf(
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
    // For number 30 and allRate 120, the percentage is 30 / 120 * 100 = 25.0. The guard skips the
    // division when allRate is 0 or below, so no Infinity or NaN can reach the item.
    return RelShopRateItem(title, number, if (allRate <= 0) {
      0f
    } else number.toFloat() / allRate * 100, avatar, colors, type)
  }
}
