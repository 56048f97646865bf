package n4

/** The WLED mode switcher of the strip editor (wled.WledModeSwitcher), as the callers' R8 build named the class. */
typealias p0_2 = wled.WledModeSwitcher
