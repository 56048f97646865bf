package androidx.compose.foundation.text.input.internal

import android.util.Log

/**
 * R8-outlined helpers: log lines (the message is the parts joined, the tag comes last) and the
 * string building of data classes' toString.
 */
object r_2 {
    @JvmStatic
    fun s(a: String, b: String?, c: String, d: String?, e: String): StringBuilder =
        StringBuilder(a).append(b).append(c).append(d).append(e)

    @JvmStatic
    fun p(a: String, b: Int, c: String, d: Int, e: String): StringBuilder =
        StringBuilder(a).append(b).append(c).append(d).append(e)

    @JvmStatic
    fun y(builder: StringBuilder, a: Int, b: String, c: Int, d: String) {
        builder.append(a).append(b).append(c).append(d)
    }

    @JvmStatic
    fun j(a: String, b: String?): String = a + b

    @JvmStatic
    fun l(builder: StringBuilder, a: Int, b: String): String = builder.append(a).append(b).toString()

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

    /** A counted suffix: [text] followed by [number] (" · Output" + 2). */
    @JvmStatic
    fun g(number: Int, text: String): String = text + number

    /** The two parts joined. */
    @JvmStatic
    fun A(a: String, b: String): String = a + b

    /** `Modifier.weight(weight)` in a Row (filling its share). */
    @JvmStatic
    fun C(modifier: androidx.compose.ui.Modifier, weight: Float): androidx.compose.ui.Modifier =
        outline.ComposeOutlines.weight(weight, true, modifier)

    /** `LazyListScope.item(content = content)`: one item, with neither key nor content type. */
    @JvmStatic
    fun a(scope: androidx.compose.foundation.lazy.LazyListScope, content: androidx.compose.runtime.internal.ComposableLambda) =
        scope.item { content.invoke(this, androidx.compose.runtime.currentComposer, 0) }
}
