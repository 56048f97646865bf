/*
 * Back callback with two modes fixed at construction. The lambda form handles only the final back
 * press and leaves started, progressed and cancelled events to BackCallback. The gesture-handler
 * form forwards all four events to BackGestureHandler.
 */
package app.dispatch;

import backnav.BackGestureHandler;

import kotlin.jvm.functions.Function1;

// Back callback that forwards either to a lambda or to a back gesture handler.
public final class LambdaBackCallback extends BackCallback {
    /**
     * 0 from the lambda constructor, 1 from the handler constructor; every override tests it
     * against 0, and no other value is ever assigned.
     */
    public final int $branch;
    // The lambda (branch 0) or the gesture handler (branch 1).
    public final Object target;

    public LambdaBackCallback(Function1 target) {
        super(true);
        this.$branch = 0;
        this.target = target;
    }

    public LambdaBackCallback(BackGestureHandler instance) {
        super(false);
        this.$branch = 1;
        this.target = instance;
    }

    @Override
    public final void handleOnBackPressed() {
        if (this.$branch != 0) {
            ((BackGestureHandler) this.target).onPressed();
            return;
        }
        Function1 f2 = (Function1) this.target;
        // The lambda receives this callback itself, so it can act on the callback that fired.
        f2.invoke(this);
    }

    @Override
    public void handleOnBackCancelled() {
        if (this.$branch != 0) {
            ((BackGestureHandler) this.target).onCancelled();
        } else {
            super.handleOnBackCancelled();
        }
    }

    @Override
    public void handleOnBackProgressed(BackEvent event) {
        if (this.$branch != 0) {
            ((BackGestureHandler) this.target).onProgressed(event);
        } else {
            super.handleOnBackProgressed(event);
        }
    }

    @Override
    public void handleOnBackStarted(BackEvent event) {
        if (this.$branch != 0) {
            ((BackGestureHandler) this.target).onStarted();
        } else {
            super.handleOnBackStarted(event);
        }
    }
}
