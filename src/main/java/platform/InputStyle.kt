package platform

/** How a focused child is scrolled into view (Compose foundation's BringIntoViewSpec). */
typealias InputStyle = androidx.compose.foundation.gestures.BringIntoViewSpec
