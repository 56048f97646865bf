package app.dispatch;

import events.EventInput;

import kotlin.jvm.functions.Function0;

// Creates, by branch, an event input registered with the owner or a back dispatcher for it.
public final class DispatcherSupplier implements Function0 {
    public final int $branch;
    public final Releaser owner;

    public DispatcherSupplier(Releaser owner, int branch) {
        this.$branch = branch;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // A nonzero branch builds a new BackDispatcher on every call; nothing is cached.
        if (this.$branch != 0) {
            return new BackDispatcher(new androidx.compose.ui.contentcapture.a_2(this.owner, 5));
        }
        EventInput wrapped = new EventInput();
        // Registered before being returned, so callers get an input already attached to the owner.
        this.owner.getNavigationEventDispatcher().addInput(wrapped);
        return wrapped;
    }
}
