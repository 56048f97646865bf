package androidx.compose.foundation.text.input.internal

import android.util.Log

/** R8-outlined log helpers: the message is the parts joined, the tag comes last. */
object r_2 {
    /** A warning: [prefix] + [detail]. */
    @JvmStatic
    fun v(prefix: String, detail: String?, tag: String) {
        Log.w(tag, prefix + detail)
    }

    /** An info line: [a] + [b] + [c]. */
    @JvmStatic
    fun w(a: String, b: String?, c: String, tag: String) {
        Log.i(tag, a + b + c)
    }
}
