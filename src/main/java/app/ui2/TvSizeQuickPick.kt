package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import devicetype.DeviceItem
import devicetype.StripList

/**
 * One button per standard TV size (DeviceItemSelector); the one matching [realLedCount] is marked, and
 * a tap hands the size in inches to [onSizePicked].
 */
fun LazyListScope.tvSizeQuickPickItems(realLedCount: Int?, onSizePicked: (Double) -> Unit) {
    val sizes = StripList.entries
    val selector = DeviceItemSelector(sizes, realLedCount) { item: Any? -> onSizePicked((item as DeviceItem).inches) }
    items(sizes.size) { index -> selector.invoke(this, index, currentComposer, 0) }
}
