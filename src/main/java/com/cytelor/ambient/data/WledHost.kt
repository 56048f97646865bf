package com.cytelor.ambient.data

/** A WLED device found on the LAN, under the name the strip editor's device list gives it. */
typealias WledHost = com.cytelor.ambient.network.WledDevice
