package l5

/** Kotlin's `Function3`, as the callers' R8 build named it. */
typealias c_2 = (Any?, Any?, Any?) -> Any?
