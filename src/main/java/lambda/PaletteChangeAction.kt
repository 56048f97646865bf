package lambda

/** A three-argument function object (a composable lambda's restart form: receiver, composer, changed flags). */
typealias PaletteChangeAction = (Any?, Any?, Any?) -> Any?
