package wled

import okhttp3.OkHttpClient

/** The one OkHttpClient the light clients share (connection pool and threads). */
object WledShared {
    val instance: OkHttpClient = OkHttpClient()
}
