/*
 * Picks the larger of two nullable Ints, treating null as absent, then turns it into null when
 * CommonUtils.isNullOrNonPositive flags it.
 */
package app.visit

import app.util.CommonUtils

fun Int?.maxOrNull(last: Int?): Int? {
   val result = if (this == null && this == last) {
       null
   } else if (this == null) {
       // Example: null.maxOrNull(4) yields 4.
       last
   } else {
       if (last == null) {
           this
       } else {
           kotlin.math.max(this, last)
       }
   }

   return result.nullIfBlank()
}

fun Int?.nullIfBlank() : Int? {
    return if (CommonUtils.isNullOrNonPositive(this)) {
        null
    } else {
        this
    }
}
