package runtime

/** The scope of a computed composition-local default (Compose's CompositionLocalAccessorScope). */
typealias LocalAccessScope = androidx.compose.runtime.CompositionLocalAccessorScope
