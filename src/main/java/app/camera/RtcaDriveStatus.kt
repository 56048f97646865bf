package app.camera

/**
 * Whether the built-in UVC driver can drive a card (see usb.rtcaDriveStatus); UsbConnectListener
 * picks its message by the ordinal.
 */
enum class RtcaDriveStatus {
    SUPPORTED,
    /** No USB video interface the driver understands. */
    INCOMPATIBLE,
    /** The video stream interface has no input endpoint. */
    NO_INPUT_ENDPOINT,
    /** Opening this card crashed the driver lately (a crash record for its path). */
    PREVIOUSLY_CRASHED,
}
