package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

// Composer members under the names the decompiled callers of app.ui2 use (their R8 names).
@OptIn(InternalComposeApi::class) fun Composer.I(flags: Int, parametersChanged: Boolean): Boolean = shouldExecute(parametersChanged, flags)
