package ambient.ui.launch;

import app.slots.SlotResult;
import app.slots.SlotSource;

/** A handler of slot inputs of one kind (stream.DualHandler): apply marks the input's slot, readSize gives its position. */
public abstract class DeviceInfo {
    public final int arity;

    public DeviceInfo(int arity) {
        this.arity = arity;
    }

    public abstract SlotResult apply(SlotSource input);

    public abstract int readSize(SlotSource input);
}
