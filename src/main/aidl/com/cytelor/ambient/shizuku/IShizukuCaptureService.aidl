// The capture service that runs as a Shizuku UserService (ShizukuCaptureServiceImpl, shell uid) and that
// ShizukuManager binds; ShizukuScreenCapturer pulls frames from it.
package com.cytelor.ambient.shizuku;

interface IShizukuCaptureService {
    /** The screen scaled to width x height, RGBA (4 bytes a pixel), or null when the capture failed. */
    byte[] captureScreen(int width, int height) = 1;

    /** Whether this device lets the service take screenshots. */
    boolean isAvailable() = 2;

    /** Asks SurfaceFlinger to compose every layer on the GPU (no HW overlays), so that video shows in screenshots. */
    boolean tryForceClientComposition() = 3;

    /** Shizuku's reserved transaction: called when the UserService is unbound with remove = true. */
    void destroy() = 16777114;
}
