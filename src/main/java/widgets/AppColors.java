package widgets;

/** The app's own colours that Material's scheme lacks (as a Compose Color's packed long). */
public final class AppColors {

    /** The background of the remote-assist banner. */
    public final long container;

    public AppColors(long container) {
        this.container = container;
    }
}
