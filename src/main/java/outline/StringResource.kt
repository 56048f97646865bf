package outline

import androidx.compose.runtime.Composer

/** Compose UI's `stringResource(id)` as decompiled Kotlin calls it, with its composer and changed flags. */
fun stringResource(id: Int, composer: Composer, changed: Int): String = ComposeOutlines.stringResource(id, composer, changed)

/** Compose UI's `stringResource(id, formatArgs)` as decompiled Kotlin calls it, with its composer and changed flags. */
fun stringResource(id: Int, formatArgs: Array<out Any?>, composer: Composer, changed: Int): String =
    ComposeOutlines.stringResource(id, arrayOf(*formatArgs), composer, changed)
