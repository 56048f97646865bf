package app.slots;

/** Slots found through an index; a slot's position is its place in the group. */
public final class SlotGroup {
    public final SlotIndex index = new SlotIndex();

    public int positionOf(int slot) {
        return index.positionOf(slot);
    }
}
