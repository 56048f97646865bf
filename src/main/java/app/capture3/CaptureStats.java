/*
 * Immutable snapshot of capture throughput: frames per second, latency in milliseconds and a
 * running frame count. Equality and hashing cover all three values.
 */
package app.capture3;

/**
 * Frame rate / latency monitoring.
 */
public final class CaptureStats {

    public final long totalFrames;
    public final int fps;
    public final int latencyMs;

    /**
     * The no-argument form is an all-zero snapshot, used before any frame has been counted.
     */
    public CaptureStats() {
        this(0, 0, 0L);
    }

    /**
     * The argument order is fps, latency, then totalFrames, which differs from the field order, so
     * callers must not pass the long count first.
     */
    public CaptureStats(int fps, int latencyMs, long totalFrames) {
        this.fps = fps;
        this.latencyMs = latencyMs;
        this.totalFrames = totalFrames;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CaptureStats)) {
            return false;
        }
        CaptureStats captureStats = (CaptureStats) obj;
        return this.fps == captureStats.fps && this.latencyMs == captureStats.latencyMs && this.totalFrames == captureStats.totalFrames;
    }

    @Override
    public final int hashCode() {
        int hash = ((this.fps * 31) + this.latencyMs) * 31;
        long frames = this.totalFrames;
        // The long count is folded to an int by XOR-ing its high and low halves, as Long.hashCode
        // does. For example, fps 60, latency 16 and 100 frames give ((60*31)+16)*31 = 58156, plus
        // 100 = 58256.
        return ((int) (frames ^ (frames >>> 32))) + hash;
    }

    @Override
    public final String toString() {
        return "CaptureStats(fps=" + this.fps + ", latencyMs=" + this.latencyMs + ", totalFrames=" + this.totalFrames + ")";
    }
}
