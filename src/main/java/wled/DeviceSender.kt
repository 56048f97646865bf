package wled

/** What probing a WLED host's /json/info gave: its reported IP ([Sender]), no IP, or no answer. */
sealed interface DeviceSender

/** The host did not answer, or answered with an error. */
object ProbeFailed : DeviceSender

/** The host answered without reporting its IP. */
object ProbeEmpty : DeviceSender
