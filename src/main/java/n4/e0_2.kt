package n4

/** The strip editor's device jobs (wled.DeviceScope), as the callers' R8 build named the class. */
typealias e0_2 = wled.DeviceScope
