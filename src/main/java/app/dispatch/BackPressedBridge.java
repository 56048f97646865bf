package app.dispatch;

import events.EventChannel;
import events.EventHandler;

/**
 * Event handler that links a back dispatcher to the navigation event system.
 */
public final class BackPressedBridge extends EventHandler {
    // The back dispatcher this handler belongs to.
    public final BackDispatcher dispatcher;
    // The channel this handler is registered with.
    public final EventChannel handler;

    /**
     * @param dispatcher The {@link BackDispatcher} to link.
     */
    public BackPressedBridge(BackDispatcher dispatcher) {
        this.dispatcher = dispatcher;

        // The channel is built around a function holding the same dispatcher.
        EventChannel channel = new EventChannel(
                new androidx.lifecycle.viewmodel.compose.c_2(dispatcher, 1)
        );

        // Register this handler with the channel
        channel.addHandler(this);
        // The field is set only after addHandler returns, so it never holds a channel this handler
        // is missing from.
        this.handler = channel;
    }

    /**
     * Changes to the enabled flag trigger nothing here.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        // Intentionally empty.
    }

}
