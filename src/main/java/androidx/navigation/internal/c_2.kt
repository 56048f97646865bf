package androidx.navigation.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cytelor.ambient.data.StripsViewModel

/**
 * A lifecycle observer of the callers' R8 build; the one [kind] the tree creates is 1 (the strips list,
 * SwitchLambda kind 19): each time the screen is resumed, the strips are read again from the preferences
 * (the editor and the service write them).
 */
class c_2(private val target: Any?, @Suppress("unused") private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) (target as StripsViewModel).loadFromPrefs()
    }
}
