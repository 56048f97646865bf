package widgets;

/** The app's own colours that Material's scheme lacks (as a Compose Color's packed long). */
public final class AppColors {

    /** The background of the remote-assist banner, and of a dialog's action button. */
    public final long container;
    /** A dialog's header bar: its background (primary) and its title (secondary). */
    public final long contentPrimary;
    public final long contentSecondary;
    /** An accent surface and what shows on it. */
    public final long accent;
    public final long onAccent;

    public AppColors(long container, long contentPrimary, long contentSecondary, long accent, long onAccent) {
        this.container = container;
        this.contentPrimary = contentPrimary;
        this.contentSecondary = contentSecondary;
        this.accent = accent;
        this.onAccent = onAccent;
    }
}
