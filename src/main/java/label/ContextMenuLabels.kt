@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")

package label

/*
 * Compose foundation's context-menu item (ContextMenuScope.item's content, decompiled as StripsScreenLambda's
 * kind 2) under the names that file gives it.
 */

typealias LabelOwner = androidx.compose.foundation.contextmenu.ContextMenuScope
typealias LabelScope = androidx.compose.foundation.contextmenu.ContextMenuColors
