package node

/** What a computed composition-local default reads locals through (Compose's CompositionLocalAccessorScope). */
typealias LocalNode = androidx.compose.runtime.CompositionLocalAccessorScope
