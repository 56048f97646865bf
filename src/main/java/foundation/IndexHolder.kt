package foundation

import androidx.compose.foundation.lazy.layout.getDefaultLazyLayoutKey

/** The key a lazy list item gets when none is given: one that stands for its [index] (and survives saving). */
fun IndexHolder(index: Int): Any = getDefaultLazyLayoutKey(index)
