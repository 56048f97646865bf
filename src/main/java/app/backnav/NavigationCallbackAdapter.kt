/*
 * Forwards e_2's four overridden callbacks to BackNavigator: a cancels, b completes, c reports
 * progress wrapped in a_2, and d starts and ignores its event.
 */
package app.backnav

import app.dispatch.a_2
import s2.b_2
import s2.e_2
import s2.g_2

/**
 * 把 s2.e_2 的返回事件回调转发给 BackNavigator.
 */
class NavigationCallbackAdapter(
    @JvmField val navigator: BackNavigator,
    callback: g_2,
) : e_2() {

    init {
        this.a = callback
        this.b = false
    }

    override fun a() {
        navigator.onBackCancelled()
    }

    override fun b() {
        navigator.onBackCompleted()
    }

    override fun c(navigationEvent: b_2) {
        navigator.onBackProgressed(a_2(navigationEvent))
    }

    override fun d(navigationEvent: b_2) {
        navigator.onBackStarted()
    }
}
