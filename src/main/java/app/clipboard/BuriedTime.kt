/*
 * One place for tracking timestamps; milliseconds pass through unchanged.
 */
package app.clipboard

/** 埋点时间：毫秒时间戳（服务端按毫秒计算停留时长） */
object BuriedTime {
    fun toTimestamp(millis: Long): Long = millis
}
