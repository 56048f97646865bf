/*
 * Finds a NavigationEventDispatcherOwner for the composition. A value provided through
 * LocalNavigationDispatcher takes precedence. Otherwise the code walks up from LocalView, checking
 * each view's tag.
 */
package app.navigation

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.navigationevent.NavigationEventDispatcherOwner
import com.cytelor.ambient.R
import app.util.MathUtils

val LocalNavigationDispatcher = staticCompositionLocalOf<NavigationEventDispatcherOwner?> { null }

@Composable
fun findNavigationDispatcher(): NavigationEventDispatcherOwner? {
    LocalNavigationDispatcher.current?.let { return it }
    val view = LocalView.current
    var current: View? = view
    // Walk up the view tree until a view carries the dispatcher owner tag
    while (current != null) {
        val found = current.getTag(R.id.view_tree_navigation_event_dispatcher_owner)
            as? NavigationEventDispatcherOwner
        if (found != null) return found
        // The walk ends and returns null once the parent is not a View.
        current = MathUtils.parentOf(current) as? View
    }
    return null
}
