package app.dispatch;

import androidx.activity.BackEventCompat;
import androidx.activity.OnBackPressedCallback;

/**
 * An OnBackPressedCallback whose gesture steps take a {@link BackEvent}; by default they do nothing, as
 * the library's do.
 */
public abstract class BackCallback extends OnBackPressedCallback {

    public BackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void handleOnBackStarted(BackEventCompat backEvent) {
        handleOnBackStarted(new BackEvent(backEvent));
    }

    @Override
    public final void handleOnBackProgressed(BackEventCompat backEvent) {
        handleOnBackProgressed(new BackEvent(backEvent));
    }

    public void handleOnBackStarted(BackEvent event) {
    }

    public void handleOnBackProgressed(BackEvent event) {
    }
}
