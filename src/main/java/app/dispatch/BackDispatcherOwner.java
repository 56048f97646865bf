package app.dispatch;

import androidx.lifecycle.LifecycleOwner;

/**
 * A lifecycle owner that exposes a back dispatcher.
 */
public interface BackDispatcherOwner extends LifecycleOwner {
    /**
     * Implementers supply this back dispatcher alongside the lifecycle from LifecycleOwner.
     */
    androidx.activity.OnBackPressedDispatcher getOnBackPressedDispatcher();
}
