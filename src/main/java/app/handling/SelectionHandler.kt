package app.handling

import app.selection.SelectionParams

/** Takes a selection gesture's params (SelectionSuspendLambda kind 1). */
fun interface SelectionHandler {
    suspend fun handle(params: SelectionParams)
}
