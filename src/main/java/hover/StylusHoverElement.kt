package hover

import androidx.compose.foundation.text.handwriting.handwritingDetector
import androidx.compose.ui.Modifier

/** Calls onHover when a stylus starts handwriting over the element (Compose's handwritingDetector). */
class StylusHoverElement(onHover: () -> Unit) : Modifier by Modifier.handwritingDetector(onHover)
