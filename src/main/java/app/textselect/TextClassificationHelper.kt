/*
 * Caches one text classification, keyed by text and range, behind a coroutine mutex and uses it to
 * fill an action menu. classifyText stores results and skips the classifier when the same text and
 * range are already cached. populateActionMenu reads the cache only if the lock is free at that
 * moment.
 */
package app.textselect

import android.content.Context
import android.text.TextUtils
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.intl.LocaleList
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import l0.ActionMenu
import m0.TextClassificationMenuItem
import kotlin.coroutines.CoroutineContext

internal class TextClassificationHelper(
    val coroutineContext: CoroutineContext,
    val context: Context,
    val provider: SceneController,
    val locales: LocaleList?
) : TextClassificationProvider {
    var textClassifier: TextClassifier? = null
    val mutex = Mutex()
    val state = mutableStateOf<ActionTextClassification?>(null) // protected by [mutex]

    val lock = Any()
    fun populateActionMenu(
      menu: ActionMenu,
      text: CharSequence,
      range: TextRange,
      fallback: (ActionMenu) -> Unit
    ) {
      // Only reads the cached classification when the mutex is free; otherwise falls back.
      var classification: TextClassification? = null
      if (mutex.tryLock()) {
        val current = state.value
        // A cached result is used only when both range and text equal the request; a stale entry
        // yields null and only the fallback items are added.
        classification =
            if (current != null && range == current.range && text == current.text) current.classification else null
        mutex.unlock()
      }

      if (classification == null) {
        return fallback(menu)
      }

      // The leading item is action 0 when actions exist; otherwise the icon or label is shown as
      // index -1, but only if an intent or click listener is also present.
      if (classification.actions.isNotEmpty()) {
        menu.builder.addItem(TextClassificationMenuItem(lock, classification, 0))
      } else {
        if ((classification.icon != null || !TextUtils.isEmpty(classification.label)) &&
            (classification.intent != null || classification.onClickListener != null)) {
          menu.builder.addItem(TextClassificationMenuItem(lock, classification, -1))
        }
      }

      fallback(menu)

      // Remaining actions follow the fallback items: with three actions the order is action 0,
      // fallback items, then actions 1 and 2.
      val actions = classification.actions
      for (i in actions.indices) {
        if (i > 0) {
          menu.builder.addItem(TextClassificationMenuItem(lock, classification, i))
        }
      }
    }

    suspend fun classifyText(
        text: CharSequence,
        range: TextRange,
        provider: TextClassifier
    ) {
        // Returning inside withLock still releases the mutex, so a repeated request for the cached
        // text and range makes no classifier call.
        mutex.withLock {
            state.value?.let {
                if (range == it.range && text == it.text) {
                    // same classification, do not re-run
                    return
                }
            }
        }

        val classification = provider.classifyText(
            TextClassification.Request.Builder(
                text,
                range.min,
                range.max
            ).setDefaultLocales(toPlatformLocaleList()).build()
        )

        mutex.withLock {
          state.value = ActionTextClassification(text, range, classification)
        }
    }

    /**
     * Uses the given locales in order, or the current locale alone when none were given.
     */
    fun toPlatformLocaleList(): android.os.LocaleList =
        locales?.let { list -> android.os.LocaleList(*list.map { it.platformLocale }.toTypedArray()) }
            ?: android.os.LocaleList(Locale.current.platformLocale)
}
