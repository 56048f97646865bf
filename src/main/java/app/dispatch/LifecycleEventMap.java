/*
 * Lookup table from Lifecycle.Event ordinal to a small case number: ON_START maps to 1, ON_STOP to
 * 2, ON_DESTROY to 3, and every other event to 0, the array's default.
 */
package app.dispatch;

import androidx.lifecycle.Lifecycle;

// Maps lifecycle events to switch indices.
public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] map = new int[Lifecycle.Event.values().length];
        // If a constant is missing at runtime, NoSuchFieldError is caught and that slot stays 0.
        try {
            map[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[Lifecycle.Event.ON_DESTROY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = map;
    }
}
