package app.capture3

/**
 * The backend that frames come from. The order is the one StallRecovery switches on (by ordinal):
 * MediaProjection's VirtualDisplay, SurfaceControl, screencap, then Shizuku and the USB UVC card.
 */
enum class CaptureMode {
    MEDIA_PROJECTION,
    SURFACE_CONTROL,
    SCREENCAP,
    SHIZUKU,
    USB_UVC,
}
