package app.dispatch

import androidx.activity.ComponentActivity

/** The base of the app's activity: a ComponentActivity (lifecycle, view model store, results). */
open class ActivityHostLegacy : ComponentActivity()
