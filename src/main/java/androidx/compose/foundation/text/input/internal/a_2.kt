package androidx.compose.foundation.text.input.internal

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import app.ui2.StripListItemContent
import com.cytelor.ambient.data.LedStrip

/**
 * The strips card's scrolling list (StripsListCard): one item per strip, keyed by its id, each
 * StripListItemContent's card kind (HomeComposables.stripItem) with the card's actions.
 */
class a_2(
    private val strips: List<*>,
    private val onSelected: Function1<*, *>,
    private val itemContent: Any?,
    private val onChanged: Function1<*, *>,
    private val onRemoved: Function1<*, *>,
) : (Any?) -> Unit {
    override fun invoke(scope: Any?) {
        val content = StripListItemContent(strips, onSelected, itemContent, onChanged, onRemoved, 2)
        (scope as LazyListScope).items(strips.size, key = { (strips[it] as LedStrip).id }) { index ->
            content.invoke(this, index, currentComposer, 0)
        }
    }
}
