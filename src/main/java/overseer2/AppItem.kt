/*
 * Holds one app entry's icon, title, optional description and launch intent; isEmpty marks a blank
 * entry.
 */
package overseer2

import android.content.Intent
import androidx.annotation.DrawableRes

data class AppItem(
    @DrawableRes val icon: Int,
    val title: String,
    val des: String? = null,
    val intent: Intent? = null,
    val isEmpty: Boolean = false
)
