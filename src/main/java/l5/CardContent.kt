package l5

/** A strip item's three-argument callback (c_2) as the strips card's decompiled callers name its type. */
interface CardContent : (Any?, Any?, Any?) -> Any?
