package content

/** A composable lambda's restart form (receiver, composer, changed flags), as ButtonContent's group names it. */
typealias CardContent = (Any?, Any?, Any?) -> Any?
