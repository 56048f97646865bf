/*
 * Keeps one TextFieldLayoutScope per key, so repeated calls with the same kind and block return
 * the same wrapped lambda instead of building a new one.
 */
package companion

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.text.input.internal.selection.j_2
import app.compose.CompositionOwner
import app.pricing.ClickAction
import m1.i_2

class ComposableLambdaCache(val owner: CompositionOwner, val slotTableProvider: ClickAction) {
    private val cache = MutableScatterMap<Any?, TextFieldLayoutScope>()
    fun composableLambda(kind: Int, key: Any?, block: Any?): Function2<*, *, *> {
        val cached = cache[key]
        // A hit needs an equal kind and block, and otherwise the entry is replaced, so each key
        // holds only its latest arguments.
        if (cached != null && cached.kind == kind && cached.argument == block) {
            var cl = cached.composable; if (cl == null) { cl = i_2(818252804, j_2(5, cached.factory, cached), true); cached.composable = cl }
            return cl
        }
        val l = TextFieldLayoutScope(this, kind, key, block); cache[key] = l
        var cl = l.composable; if (cl == null) { cl = i_2(818252804, j_2(5, this, l), true); l.composable = cl }
        return cl
    }
    /**
     * Returns null for a null anchor, or when neither the cache nor the slot table holds it.
     */
    fun getSlot(anchor: Any?): Any? { if (anchor == null) return null; val l = cache[anchor]; if (l != null) return l.argument; val st = slotTableProvider.invoke(); val idx = st.indexOf(anchor); return if (idx != -1) st.slotAt(idx) else null }
}
