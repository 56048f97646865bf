package app.slots;

/** What applying a slot input gives; stream.DualHandler gives none. */
public interface SlotResult {
}
