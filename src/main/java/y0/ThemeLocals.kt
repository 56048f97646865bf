package y0

/*
 * Material3's colour scheme and typography types and the locals the callers' R8 build reads them through
 * (`composer.consume(k1_2.a) as j1_2`); the locals are material.ColorSchemeLocal's and TypographyLocal's.
 * Their members under the R8 names are extensions in the callers' package (app.ui2 ComposerR8Names.kt).
 */

typealias j1_2 = androidx.compose.material3.ColorScheme
typealias m6_2 = androidx.compose.material3.Typography

object k1_2 {
    @JvmField val a = material.ColorSchemeLocal.key
}

object n6_2 {
    @JvmField val a = material.TypographyLocal.key
}
