package b1

/** Compose runtime's `State`, as the callers' R8 build named it. */
typealias i3_2 = androidx.compose.runtime.State<Any?>
