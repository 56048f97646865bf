package app.slots;

/** An input that is looked up by its key (app.util.Keys.of). */
public interface SlotSource {
}
