package app.common

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ambient.compose.ObserverRegistry

/**
 * What SwitchLambda's effects hand back, by [kind]: 6 takes [item] out of the registry [owner] again (kind 1's
 * child), 10 removes the lifecycle observer [item] from the lifecycle owner [owner] (kind 19's).
 */
class DisposableEffectHandle(private val kind: Int, private val owner: Any?, private val item: Any?) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            6 -> (owner as ObserverRegistry).observers.remove(item)
            else -> (owner as LifecycleOwner).lifecycle.removeObserver(item as LifecycleObserver)
        }
    }
}
