package backnav;

import app.dispatch.BackEvent;

/** Receives a back gesture's steps: started, progressed, cancelled, pressed (the gesture completed). */
public interface BackGestureHandler {
    void onStarted();

    void onProgressed(BackEvent event);

    void onCancelled();

    void onPressed();
}
