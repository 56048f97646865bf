/*
 * Immutable value describing a capture target, with a pixel width, a height and a frame rate. Two
 * profiles count as equal exactly when all three numbers match, so it can serve as a map or set
 * key.
 */
package app.capture3;

/**
 * Capture resolution profile.
 */
public final class CaptureProfile {

    public final int width;
    public final int height;
    public final int targetFps;

    public CaptureProfile(int width, int height, int targetFps) {
        this.width = width;
        this.height = height;
        this.targetFps = targetFps;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CaptureProfile)) {
            return false;
        }
        CaptureProfile captureProfile = (CaptureProfile) obj;
        return this.width == captureProfile.width && this.height == captureProfile.height && this.targetFps == captureProfile.targetFps;
    }

    @Override
    public final int hashCode() {
        // The hash mixes the fields with the usual multiplier 31. For example, 1920x1080 at 30 fps
        // gives ((1920*31)+1080)*31+30 = 1878630.
        return (((this.width * 31) + this.height) * 31) + this.targetFps;
    }

    @Override
    public final String toString() {
        return "CaptureProfile(width=" + this.width + ", height=" + this.height + ", targetFps=" + this.targetFps + ")";
    }
}
