/*
 * Defines the closed set of write-off screen events as a sealed hierarchy, each also a
 * FloatIconState, so a `when` over WriteOffEvent can be exhaustive. Events that carry data are
 * data classes, and those without arguments are singleton objects.
 */
package app.returnflow

import androidx.fragment.app.FragmentManager
import app.state.FloatIconState
import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.Product

sealed class WriteOffEvent : FloatIconState {

    data class LoadInit(val jxsScanQr2Result: JxsScanQr2Result?) : WriteOffEvent()

    /**
     * index and sbuIndex are carried as two separate positions, and check holds the new checked
     * value.
     */
    data class CheckBoxItem(val index: Int, val sbuIndex: Int, val check: Boolean) : WriteOffEvent()

    /**
     * number stays raw text here and is not parsed into a numeric type.
     */
    data class InputNumber(val index: Int, val sbuIndex: Int, val number: String) : WriteOffEvent()

    // 品牌和商品输入备注
    data class Remarks(val index: Int, val remarks: String) : WriteOffEvent()

    object Cancel : WriteOffEvent()

    data class SelectAll(val all: Boolean) : WriteOffEvent()

    object Confirm : WriteOffEvent()

    /**
     * refresh defaults to false, so a bare HideWriteOffDialog() carries no refresh request.
     */
    data class HideWriteOffDialog(val refresh: Boolean = false) : WriteOffEvent()

    // 商品核销
    data class WriteOffOrder(val list: List<Product>) : WriteOffEvent()

    // 品牌核销
    data class WriteOffBrandOrder(val list: List<BrandItem>) : WriteOffEvent()

    object Refresh : WriteOffEvent()

    data class CallUnboundSalesperson(
        val manager: FragmentManager
    ) : WriteOffEvent()

    object Dismiss : WriteOffEvent()
}
