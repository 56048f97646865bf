/*
 * A handler over slot storage whose source type depends on an integer kind. Kind 0 works through a
 * SlotGroup's index, and any other kind works directly on a SlotStore. Both operations turn the
 * input into a key with Keys.of and look it up: apply marks the slot found and returns null, while
 * readSize returns that slot's position.
 */
package stream;

import ambient.ui.launch.DeviceInfo;

import app.slots.SlotGroup;
import app.slots.SlotIndex;
import app.slots.SlotResult;
import app.slots.SlotSource;
import app.slots.SlotStore;
import app.util.Keys;

public final class DualHandler extends DeviceInfo {
    /**
     * The kind decides how source is cast. A kind of 0 requires a SlotGroup, and anything else
     * requires a SlotStore, otherwise the cast throws ClassCastException.
     */
    public final int kind;
    public final Object source;

    /**
     * It always returns null, so the mark on the looked-up slot is its only effect.
     */
    @Override
    public final SlotResult apply(SlotSource input) {
        switch (this.kind) {
            case 0:
                SlotIndex index = ((SlotGroup) this.source).index;
                index.mark(index.lookup(Keys.of(input)));
                return null;
            default:
                SlotStore store = (SlotStore) this.source;
                store.mark(store.lookup(Keys.of(input)));
                return null;
        }
    }

    /**
     * For a group, the lookup goes through group.index while positionOf is asked of the group
     * itself.
     */
    @Override
    public final int readSize(SlotSource input) {
        switch (this.kind) {
            case 0:
                SlotGroup group = (SlotGroup) this.source;
                return group.positionOf(group.index.lookup(Keys.of(input)));
            default:
                SlotStore store = (SlotStore) this.source;
                return store.positionOf(store.lookup(Keys.of(input)));
        }
    }

    public DualHandler(Object source, int kind) {
        super(3);
        this.kind = kind;
        this.source = source;
    }
}
