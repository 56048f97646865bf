package b0

/** Compose foundation-layout's `BoxWithConstraintsScope`, as the callers' R8 build named it. */
typealias r_2 = androidx.compose.foundation.layout.BoxWithConstraintsScope
