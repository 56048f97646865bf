package app.camera

/**
 * One open candidate of the USB card: the size asked for, the frame format (1 MJPEG, 0 YUYV), the
 * USB bandwidth factor, and a name for the logs.
 */
data class UvcSizeEntry(val w: Int, val h: Int, val format: Int, val bandwidth: Float, val name: String)
