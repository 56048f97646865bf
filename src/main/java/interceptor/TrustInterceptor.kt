package interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The licence client's application interceptors, one per [kind], added in the order 2, 3, 1:
 * 2 logs the outgoing request line, 3 logs the TLS session the answer came over (or that it came
 * in plain text), 1 logs the status and the time the call took. They only log; the request and the
 * response pass through unchanged, and a failure propagates as thrown.
 */
class TrustInterceptor(private val kind: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return when (kind) {
            2 -> {
                Log.d(TAG, "--> ${request.method} ${request.url.encodedPath}")
                chain.proceed(request)
            }
            3 -> {
                val response = chain.proceed(request)
                val handshake = response.handshake
                if (handshake != null) {
                    Log.d(TAG, "TLS ${handshake.tlsVersion.javaName} ${handshake.cipherSuite.javaName} (system trust)")
                } else if (request.isHttps) {
                    Log.w(TAG, "HTTPS answer without a TLS handshake for ${request.url.host}")
                } else {
                    Log.d(TAG, "plain HTTP to ${request.url.host}")
                }
                response
            }
            else -> {
                val started = System.nanoTime()
                val response = chain.proceed(request)
                val tookMs = (System.nanoTime() - started) / 1_000_000
                Log.d(TAG, "<-- ${response.code} ${request.url.encodedPath} (${tookMs} ms)")
                response
            }
        }
    }

    private companion object {
        const val TAG = "Acme-SecureHttp"
    }
}
