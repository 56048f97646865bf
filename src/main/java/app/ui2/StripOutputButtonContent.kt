/*
 * Draws one strip output entry: a layout node with two strings passed to e6_2.b. The first names
 * the output by its 1-based index and its length. The second is the selected text with label, else
 * the saved-position text when savedPosition is non-null, else the unsaved text.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import outline.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import outline.ComposeOutlines as StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import com.cytelor.ambient.R
import wled.WledBus
import y0.e6_2

class StripOutputButtonContent(
  @JvmField val output: WledBus,
  @JvmField val selected: Boolean,
  @JvmField val label: String,
  @JvmField val savedPosition: String?,
) : (Any?, Any?, Any?) -> Any? {
  override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
    val composer = composerArg as Composer
    val changed = changedArg as Int
    // With changed = 16, (16 and 0x11) is 16, so the first argument is false and the body may be
    // skipped. With changed = 0 or 17 it is true and the body runs.
    if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
      // Column layout emitted by hand: measure policy, node creation and modifier update
      val modifier = Modifier.then(b0.v1_2.a)
      val measurePolicy = b0.t_2.a(b0.g_2.c, Alignment.Start, composer, 0)
      val keyHash = composer.compositeKeyHashCode
      // Folds the Long hash into an Int. For example, keyHash = 0x1_0000_0002 xor 0x1 gives
      // 0x1_0000_0003, and its low 32 bits are 3.
      val compoundKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
      val localMap = composer.currentCompositionLocalMap
      val materialized = composer.materializeModifier(modifier)
      val companion = ComposeUiNode.Companion
      val constructor = companion.Constructor
      if (composer.applier == null) {
        b1.j_2.t()
      }
      composer.startReusableNode()
      // A new node is created only while inserting; otherwise the existing one is reused. The
      // endNode call below closes the node opened by startReusableNode.
      if (composer.inserting) {
        composer.createNode(constructor)
      } else {
        composer.useNode()
      }
      o.r0_2.r(companion, composer, measurePolicy, composer, localMap)
      b1.j_2.B(composer, materialized, o.r0_2.m(companion, composer, compoundKeyHash, composer))
      // Index 0 with length 60 gives the format arguments 1 and 60.
      val itemText = StringResources_androidKt.stringResource(
        R.string.strip_wled_output_item,
        arrayOf<Any>(output.index + 1, output.length),
        composer,
        0,
      )
      val fontWeights = FontWeight.Companion
      e6_2.b(
        itemText, null, 0L, 0L, if (selected) fontWeights.SemiBold else fontWeights.Normal, 0L, null, 0L,
        2 /* TextOverflow.Ellipsis */, false, 1, 0, null, composer, 0, 24960, 241598,
      )
      val statusText: String
      // Each status string is read inside its own group key, so switching between the three cases
      // swaps the group instead of reusing it.
      if (selected) {
        composer.startReplaceGroup(843869192)
        statusText = StringResources_androidKt.stringResource(
          R.string.strip_wled_output_selected_now, arrayOf<Any>(label), composer, 0,
        )
        composer.endReplaceGroup()
      } else {
        val savedPosition = this.savedPosition
        if (savedPosition != null) {
          composer.startReplaceGroup(843877530)
          statusText = StringResources_androidKt.stringResource(
            R.string.strip_wled_output_saved_pos, arrayOf<Any>(savedPosition), composer, 0,
          )
          composer.endReplaceGroup()
        } else {
          statusText = o.r0_2.h(composer, 843885007, R.string.strip_wled_output_unsaved, composer, 0)
        }
      }
      e6_2.b(
        statusText, null, 0L, 0L, null, 0L, null, 0L, 0, false, 1, 0,
        y0.e4_2.b(composer).o, composer, 0, 24576, 114686,
      )
      composer.endNode()
    } else {
      composer.skipToGroupEnd()
    }
    return Unit
  }
}
