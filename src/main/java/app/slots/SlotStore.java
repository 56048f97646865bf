package app.slots;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/** Keys in slots: lookup gives a key's slot (-1 when absent), mark flags a slot, positionOf gives its position. */
public class SlotStore {
    public final List<Object> keys = new ArrayList<>();
    public final BitSet marked = new BitSet();

    public int lookup(Object key) {
        return keys.indexOf(key);
    }

    public void mark(int slot) {
        if (slot >= 0) {
            marked.set(slot);
        }
    }

    public int positionOf(int slot) {
        return slot;
    }
}
