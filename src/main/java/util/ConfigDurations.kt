package util

import java.util.TimeZone

/** OkHttp's shared GMT time zone (okhttp3.internal.UTC, the Util file facade), as the HTTP date format names it. */
object ConfigDurations {
    @JvmField
    val GMT: TimeZone = okhttp3.internal.UTC
}
