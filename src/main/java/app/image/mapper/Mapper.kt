/*
 * Converts one data value into another using the request options, or returns null.
 */
package app.image.mapper

import app.image.request.Options

fun interface Mapper<in T, out V> {
    fun map(data: T, options: Options): V?
}
