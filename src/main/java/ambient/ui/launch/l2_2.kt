package ambient.ui.launch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Producers (`suspend (scope) -> value`) that the callers' R8 build grouped in one class, picked by [kind].
 * Kind 13: the bitmap at [url] (the pricing dialog's WeChat QR code); null for a blank url, a failed
 * download or a body that is no image.
 */
class l2_2(
    private val url: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        require(kind == 13) { "producer kind $kind" }
        val load: suspend () -> Bitmap? = { loadBitmap() }
        @Suppress("UNCHECKED_CAST")
        return load.startCoroutineUninterceptedOrReturn(continuation as Continuation<Bitmap?>)
    }

    private suspend fun loadBitmap(): Bitmap? {
        if (url.isBlank()) return null
        return withContext(Dispatchers.IO) {
            runCatching {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.byteStream()?.let(BitmapFactory::decodeStream) else null
                }
            }.getOrNull()
        }
    }
}
