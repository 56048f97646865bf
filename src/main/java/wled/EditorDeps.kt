package wled

/**
 * The strip editor's device helpers under the names its handlers give them: the blink's scope
 * ([DeviceScope]) and the WLED mode switch that a save applies ([WledModeSwitcher]).
 */
typealias DeviceUiDeps = DeviceScope
typealias DeviceDraftFormCallbacks = WledModeSwitcher
