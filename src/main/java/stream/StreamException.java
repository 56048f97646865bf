/*
 * Checked exception that keeps its message in its own field and returns it from getMessage.
 */
package stream;

public final class StreamException extends Exception {
    /**
     * This field is what getMessage returns, so it wins over any message the superclass holds.
     */
    public final String message;

    public StreamException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
