/*
 * Adds one lazy-list item per palette in strips; each item calls PaletteAction with the whole
 * list, selectedIndex, onStripClick, the accent, title and background colors, and its index.
 */
package app.ui2

import androidx.compose.foundation.lazy.items
import androidx.compose.ui.graphics.Color
import com.cytelor.ambient.data.WledPalette
import kotlin.Unit
import kotlin.jvm.functions.Function1

class StripListLazyContent(val strips: List<*>, val selectedIndex: Int, val onStripClick: (Any) -> Unit, val backgroundColor: Long, val titleColor: Long, val accentColor: Long) :
    Function1<d0.j_2, Unit> {

    override fun invoke(lazyColumn: d0.j_2): Unit {
        // This cast is unchecked, so elements are not verified as WledPalette here.
        @Suppress("UNCHECKED_CAST")
        val items = strips as List<WledPalette>
        // The Long colors are used bit for bit as Color's packed ULong value.
        val count = items.size
        // Each item is PaletteItem's PaletteAction: a click hands its palette to onStripClick.
        lazyColumn.items(count) { index ->
            PaletteAction(items, selectedIndex, onStripClick, Color(accentColor.toULong()), Color(titleColor.toULong()), Color(backgroundColor.toULong()), index)
        }
    }
}
