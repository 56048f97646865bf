package app.slots;

/** The index of a SlotGroup: its keys' slots. */
public final class SlotIndex extends SlotStore {
}
