package app.camera

/** A running source of frames that the service can stop. */
interface FrameSource {
    fun stop()
}

/** A frame source that is built first and started later (MediaProjection capturers). */
interface FrameCapturer : FrameSource {
    fun start()
}

/** A held capture resource (the hybrid capture's frame sink) that is released when replaced. */
interface ProbeHandle {
    fun release()
}
