/*
 * Routes a BackNavigator's back handling to one of two dispatchers, and uses navigationDispatcher
 * when both are set. Registration and cancellation test the fields in the same order, and both
 * fields are val, so a navigator is cancelled through the same branch that registered it.
 */
package app.backnav

import app.dispatch.d0_2
import app.dispatch.y
import s2.c_2

/**
 * 按非空的 dispatcher 注册或注销 BackNavigator 的返回回调.
 */
class BackDispatcherBridge(
    @JvmField val navigationDispatcher: c_2?,
    @JvmField val onBackPressedDispatcher: d0_2?,
) {
    init {
        // Construction throws IllegalArgumentException when both are null, so every later call
        // finds at least one dispatcher.
        require(
            navigationDispatcher != null || onBackPressedDispatcher != null
        ) {
            "At least one dispatcher (NavigationEventDispatcher or " +
                    "OnBackPressedDispatcher) must be non-null."
        }
    }

    /** 把 navigator 的回调注册到非空的 dispatcher. */
    fun dispatchBackEvent(navigator: BackNavigator) {
        if (navigationDispatcher != null) {
            c_2.a(navigationDispatcher, navigator.handler)
            return
        }

        if (onBackPressedDispatcher != null) {
            // Reached only when navigationDispatcher is null; the handler is built from
            // navigator.callback, which cancelBackEvent later removes.
            c_2.a(
                onBackPressedDispatcher.b(),
                navigator.callback.createNavigationEventHandler(
                    y(null, navigator.callback)
                )
            )
            return
        }

        throw IllegalStateException("Unreachable") // Enforced by the constructor check above.
    }

    /** 从对应的 dispatcher 注销 navigator 的回调. */
    fun cancelBackEvent(navigator: BackNavigator) {
        if (navigationDispatcher != null) {
            navigator.handler.e()
            return
        }

        if (onBackPressedDispatcher != null) {
            navigator.callback.remove()
            return
        }

        throw IllegalStateException("Unreachable") // Enforced by the constructor check above.
    }
}
