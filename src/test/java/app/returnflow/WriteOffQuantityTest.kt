package app.returnflow

import com.google.gson.Gson
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.SkuBrandItem
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A SKU takes part in a write-off only with an entered quantity above zero. */
class WriteOffQuantityTest {
    private fun sku(edit: String?) = ProductSku("能量饮料 250ml", "250ml", "", "", 101, "A", "罐", 8, unusedEdit = edit)

    @Test
    fun returnQuantityMustBePositive() {
        assertTrue(sku("3").hasUnusedEdit())
        assertFalse(sku("0").hasUnusedEdit())
        assertFalse(sku("").hasUnusedEdit())
        assertFalse((null as ProductSku?).hasUnusedEdit())
    }

    @Test
    fun brandWriteOffQuantityMustBePositive() {
        val item = { edit: String -> Gson().fromJson("""{"sku_no":"S1","sku_name":"能量饮料","num":5$edit}""", SkuBrandItem::class.java) }
        assertTrue(item(""","numEdit":"2"""").hasNumEdit())
        assertFalse(item("").hasNumEdit())
    }
}
