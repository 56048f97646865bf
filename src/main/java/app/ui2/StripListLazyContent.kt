package app.ui2

import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Builds the lazy list body for the strips, passing each item the selected index, the click
 * callback and the three colours.
 */
class StripListLazyContent(val strips: List<*>, val selectedIndex: Int, val onStripClick: (Any) -> Unit, val backgroundColor: Long, val titleColor: Long, val accentColor: Long) :
    Function1<d0.j_2, Unit> {

    override fun invoke(lazyColumn: d0.j_2): Unit {
        val keyFactory = r.d2_2(19)
        val items = strips
        val count = items.size
        val key = b1.v0_2(7, keyFactory, items)
        val contentType = ListIndexLambda(3, items)
        val itemContent = StripListItemContent(items, selectedIndex, onStripClick, backgroundColor, titleColor, accentColor)
        // The item count is the list size, so keys, content types and item content all index the
        // same strips list.
        lazyColumn.o(count, key, contentType, m1.i_2(802480018, itemContent, true))
    }
}
