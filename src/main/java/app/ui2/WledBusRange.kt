package app.ui2

import wled.WledBus

/** The last LED of a WLED output: the bus covers [WledBus.start] up to start + length - 1. */
val WledBus.end: Int get() = start + length - 1
