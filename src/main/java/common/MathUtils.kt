package common

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object MathUtils {

    /**
     * The set-up every vendor-server client starts from, before its own timeouts: 15 s to connect,
     * 30 s to read and write, and the TLS specs of older OEM builds accepted beside the modern
     * ones (plain HTTP stays allowed, as OkHttp's default has it).
     */
    @JvmStatic
    fun configure(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.apply {
        connectTimeout(15, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
        connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
    }
}
