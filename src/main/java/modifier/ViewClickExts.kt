package modifier

import android.view.View
import app.clipboard.onClickThrottled

/** 点击监听，防重复点击：the View counterpart of Modifier.click; clicks inside one second after a click are dropped. */
fun <T : View> T.click(block: (T) -> Unit) = onClickThrottled(block = block)
