package app.dispatch

/**
 * The activity that the session's screens and jobs are handed (its intent, its launchers, its
 * capture service): MainActivity, under the name the decompiled callers use.
 */
typealias ActivityHolder = com.cytelor.ambient.MainActivity
