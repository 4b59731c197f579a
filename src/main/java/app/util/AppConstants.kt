/*
 * Process-wide shared values in one companion object: a mutable flag, fixed status and tab label
 * arrays, a watermark text constant and a file-name list.
 */
package app.util

class AppConstants {
    companion object {
        var isEnabled: Boolean = false
        val processStatusLabels = arrayOf("待处理", "待配送", "待核销","已核销")
        val receiveStatusLabels = arrayOf("待受理", "待返货", "待核销","已核销")
        val returnStatusLabels = arrayOf("待受理", "待返货", "待核销","已核销")
        /**
         * Holds five labels, one more than each four-entry status array, because of the extra
         * leading entry.
         */
        val orderTabLabels = arrayOf("全部", "待处理", "待送货", "待核销","已核销")
        val deliveryTabLabels = arrayOf("全部", "待受理", "待配送", "待收货","已收货")

        const val WATERMARK = "WaterMark"
        fun getWaterMarkText():String{
            return WATERMARK
        }
        val tbsCoreFileNames = arrayOf("tbs_core.tbs", "tbs_core_46239.tbs")
    }
}
