package b0

/**
 * The scope BoxWithConstraints hands its content (the library's private BoxWithConstraintsScopeImpl), as the
 * callers' R8 build named it; its members under their R8 names are in app/ui2/ComposerR8Names.kt.
 */
typealias s_2 = androidx.compose.foundation.layout.BoxWithConstraintsScope
