/*
 * Both checks read null or empty quantity text as 0 and are true only above zero; non-numeric text
 * makes toInt throw.
 */
package app.returnflow

import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.SkuBrandItem

fun ProductSku?.hasUnusedEdit(): Boolean {
  val value = this?.unusedEdit ?: ""
  return value.ifEmpty { "0" }.toInt() > 0
}

fun SkuBrandItem?.hasNumEdit(): Boolean {
  val value = this?.numEdit ?: ""
  return value.ifEmpty { "0" }.toInt() > 0
}
