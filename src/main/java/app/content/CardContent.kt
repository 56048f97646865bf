package app.content

/** A frame sink: (pixels ByteBuffer RGBA, width Int, height Int), as FrameForwarder implements it. */
typealias CardContent = (Any?, Any?, Any?) -> Any
