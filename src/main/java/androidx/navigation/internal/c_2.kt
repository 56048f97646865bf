package androidx.navigation.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cytelor.ambient.data.StripsViewModel

/**
 * Lifecycle observers that the callers' R8 build grouped in one class, picked by [kind]. Kind 1 (the strips
 * list, SwitchLambda kind 19): each time the screen is resumed, the strips are read again from the preferences
 * (the editor and the service write them).
 */
class c_2(private val target: Any?, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        require(kind == 1) { "observer kind $kind" }
        if (event == Lifecycle.Event.ON_RESUME) (target as StripsViewModel).loadFromPrefs()
    }
}
