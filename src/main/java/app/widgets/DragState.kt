package app.widgets

import androidx.compose.foundation.gestures.DragScope

/** A drag in progress: [scrollable] takes each delta along the drag's axis (SwitchLambda kind 21). */
class DragState(@JvmField val scrollable: DragScope)
