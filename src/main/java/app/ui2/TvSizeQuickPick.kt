package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text

/** The common TV sizes (inches) offered as one-tap picks. */
private val TV_SIZES = listOf(32.0, 43.0, 50.0, 55.0, 65.0, 75.0, 85.0)

/**
 * One chip per common TV size; a tap hands the size in inches to [onSizePicked]. [realLedCount] is
 * the device's real LED count, which the caller shows above the chips.
 */
@Suppress("UNUSED_PARAMETER")
fun LazyListScope.tvSizeQuickPickItems(realLedCount: Int?, onSizePicked: (Double) -> Unit) {
    items(TV_SIZES) { size ->
        AssistChip(onClick = { onSizePicked(size) }, label = { Text("${size.toInt()}\"") })
    }
}
