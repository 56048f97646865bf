package app.selection

import androidx.compose.ui.geometry.Offset

/** A selection gesture's request: [onOffset], if set, gets the position the gesture starts at (SelectionSuspendLambda kind 1). */
class SelectionRequest(@JvmField val onOffset: ((Offset) -> Unit)?)

/** What SelectionSuspendLambda kind 1 hands to its SelectionHandler. */
interface SelectionParams
