package app.dialog

/** What a menu item's action closes afterwards (SwitchLambda kind 10). */
fun interface Closeable2 {
    fun close()
}
