package b1

/** Compose runtime's `MutableLongState`, as the callers' R8 build named it. */
typealias j1_2 = androidx.compose.runtime.MutableLongState
