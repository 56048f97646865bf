package app.dispatch;

import androidx.activity.BackEventCompat;

/** A predictive back gesture's event (the activity library's BackEventCompat) as the back callbacks pass it on. */
public final class BackEvent {
    public final BackEventCompat event;

    public BackEvent(BackEventCompat event) {
        this.event = event;
    }
}
