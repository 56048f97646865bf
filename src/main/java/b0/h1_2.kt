package b0

/** Compose foundation-layout's `PaddingValues`, as the callers' R8 build named it. */
typealias h1_2 = androidx.compose.foundation.layout.PaddingValues
