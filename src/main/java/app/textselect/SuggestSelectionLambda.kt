/*
 * Asks a platform TextClassifier to suggest a selection around a given range and returns that
 * suggested range. It also leaves a classification for the suggested range in the helper's shared
 * state: the one bundled with the suggestion when present, otherwise one fetched through the
 * helper's classifyText.
 */
package app.textselect

import android.os.Build
import android.view.textclassifier.TextClassifier
import android.view.textclassifier.TextSelection
import androidx.compose.ui.text.TextRange
import kotlinx.coroutines.sync.withLock

internal class SuggestSelectionLambda(
    private val range: TextRange,
    private val text: CharSequence,
    private val helper: TextClassificationHelper,
) : suspend (TextClassifier) -> TextRange {

    override suspend fun invoke(classifier: TextClassifier): TextRange {
        val request = TextSelection.Request.Builder(
            text,
            range.min,
            range.max
        ).apply {
            setDefaultLocales(helper.toPlatformLocaleList())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Asks for the classification in the same call, so no second classifier request is
                // needed.
                setIncludeTextClassification(true)
            }
        }.build()
        val selection = classifier.suggestSelection(request)
        val selected = TextRange(selection.selectionStartIndex, selection.selectionEndIndex)

        // TextSelection.getTextClassification() was added in API 31.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || selection.textClassification == null) {
            helper.classifyText(text, selected, classifier)
            return selected
        }

        // Writes under the helper's mutex, the same lock that populateActionMenu and classifyText
        // take.
        helper.mutex.withLock {
            helper.state.value = ActionTextClassification(
                text,
                selected,
                selection.textClassification!!
            )
        }
        return selected
    }
}
