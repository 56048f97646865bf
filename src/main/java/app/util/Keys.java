package app.util;

import app.slots.SlotSource;

/** The key a slot input is looked up by: the input itself. */
public final class Keys {
    private Keys() {
    }

    public static Object of(SlotSource input) {
        return input;
    }
}
