package r4

/** The running capture's figures (app.capture3.CaptureStats), as the callers' R8 build named the class. */
typealias a_2 = app.capture3.CaptureStats
