package ambient.ui.launch;

import java.util.ArrayList;
import java.util.List;

/** A launch's entries and whether it is active, as stream.SessionContext carries it. */
public final class LaunchState {
    public final List<Object> entries = new ArrayList<>();
    public volatile boolean active;

    public List entries() {
        return entries;
    }
}
