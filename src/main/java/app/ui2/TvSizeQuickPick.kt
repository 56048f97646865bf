package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import app.ambient.compose.SwitchLambda
import devicetype.DeviceItem

/**
 * One button per standard TV size (SwitchLambda kind 18: DeviceItemSelector over StripList's items); the one
 * matching [realLedCount] is marked, and a tap hands the size in inches to [onSizePicked].
 */
fun LazyListScope.tvSizeQuickPickItems(realLedCount: Int?, onSizePicked: (Double) -> Unit) {
    SwitchLambda(18, realLedCount, { item: Any? -> onSizePicked((item as DeviceItem).inches) }).invoke(this)
}
