package app.adapter.click

import com.valtaza.agent.utils.PrefsCache
import java.util.Date
import com.blankj.utilcode.util.TimeUtils

/**
 * 将给定的时间差转换为两个字符串，分别代表小时和分钟。
 * @param hour 时间差的小时数。
 * @param minut 时间差的分钟数。
 * @param second 时间差的秒数。
 * @return 一个包含两个字符串的 Pair，分别代表小时和分钟。
 */
fun formatDuration(hour: Long, minut: Long, second: Long): Pair<String, String> {
    // offsetHours is only refreshed by parseWithOffset, so call that first or the default of 24
    // applies.
    var hour = hour
    var minut = minut
    // A zero duration shows the last minute before the offset, e.g. 24 gives "23" and "59";
    // the hour never drops below "00".
    if (hour + minut + second == 0L) {
        hour = (offsetHours - 1).coerceAtLeast(0)
        minut = 59
    } else if (hour + minut == 0L) {
        // Seconds alone round up to one minute, so a nonzero remainder never shows "00" "00".
        hour = 0
        minut = 1
    }
    return Pair(padTwoDigits(hour), padTwoDigits(minut))
}

//补零
fun padTwoDigits(value: Long): String {
    // Only 0-9 get a leading zero, e.g. 7 gives "07".
    return if (value < 10) "0$value" else value.toString()
}

private var offsetMillis: Long = 3600000 // 默认1小时

var offsetHours: Long = 24

fun parseWithOffset(data: String): Long {
    val offset = PrefsCache.getTimeOffsetMillis()
    // Integer division truncates, e.g. 5400000 ms gives 1 hour.
    offsetHours = offset / (1000 * 3600)
    offsetMillis = offset
    return TimeUtils.string2Millis(data, "yyyy-MM-dd HH:mm:ss") + offset
}

fun getOffsetMillis(): Long {
    return offsetMillis
}

fun nowMillis(): Long {
    return TimeUtils.date2Millis(Date())
}
