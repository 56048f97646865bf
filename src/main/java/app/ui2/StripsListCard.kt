/*
 * Renders a strips card as a column: a header row with the title, a manage text and an add button,
 * then either an empty-state text or the strips. When strips is non-empty, useScrollableList picks
 * one of two forms. One is a remembered content lambda, built from the list and the four strip
 * callbacks and handed to d0.d_2.a. The other is a nested column that calls StripItems.stripItem
 * for each LedStrip. On every path, each startReusableNode and startReplaceGroup call has its end
 * call, nested in order. p1 is never read. p2 must be a Composer and p3 an Int, or the casts throw
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import app.widgets.LayoutModifiers

import com.cytelor.ambient.R
import com.cytelor.ambient.data.LedStrip

import kotlin.Unit

import y0.e6_2
import y0.m6_2
import y0.n6_2

/**
 * onStripSelected, stripItemContent, onStripChanged and onStripRemoved are never called here; they
 * are only forwarded, either into the remembered list content or to each StripItems.stripItem
 * call.
 */
class StripsListCard(
    val strips: List<*>, val useScrollableList: Boolean, val onStripSelected: (Any) -> Unit, val stripItemContent: l5.c_2, val onStripChanged: (Any) -> Unit, val onStripRemoved: (Any) -> Unit, val onManageClick: () -> Unit, val onAddClick: () -> Unit,
) : l5.c_2 {
    /**
     * Always returns Unit, whether the body runs or is skipped.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Composer
        val changed = p3 as Int
        // The second argument is true unless the 0x11 bits of changed equal 16. For example, 0x10
        // gives false and 0x11 gives true. Otherwise only composer.skipToGroupEnd() runs.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val modifier: Modifier = Modifier
            val paddedModifier = b0.s0_2.m(modifier, 16f)
            val columnArrangement = b0.g_2.g(12f)
            val alignment = Alignment.Companion
            val columnPolicy = b0.t_2.a(columnArrangement, alignment.Start, composer, 6)
            val keyHash = composer.compositeKeyHashCode
            // Folds the 64-bit key hash into an Int by xoring its high half into the low half and
            // truncating; for example 0x0000000100000002 gives 0x3. The header row and the nested
            // column fold their own hashes the same way.
            val compositeKey = (keyHash xor (keyHash ushr 32)).toInt()
            val localMap = composer.currentCompositionLocalMap
            val materialized = ComposedModifierKt.materializeModifier(composer, paddedModifier)
            val nodeCompanion = ComposeUiNode.Companion
            val constructor = nodeCompanion.Constructor
            // If composer.applier returns null, this throws NullPointerException before any node is
            // emitted.
            if (composer.applier == null) {
                b1.j_2.t()
                throw NullPointerException()
            }
            composer.startReusableNode()
            // inserting is true when this content is composed for the first time, so a node is
            // created; on recomposition the existing node is reused through useNode.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            o.r0_2.r(nodeCompanion, composer, columnPolicy, composer, localMap)
            b1.j_2.B(composer, materialized, o.r0_2.m(nodeCompanion, composer, compositeKey, composer))

            // Header row: title, manage action and add button
            val headerModifier = modifier.then(b0.v1_2.a)
            val rowPolicy = b0.n1_2.a(b0.g_2.f, alignment.CenterVertically, composer, 54)
            val rowKeyHash = composer.compositeKeyHashCode
            val rowCompositeKey = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
            val rowLocalMap = composer.currentCompositionLocalMap
            val rowMaterialized = ComposedModifierKt.materializeModifier(composer, headerModifier)
            val rowConstructor = nodeCompanion.Constructor
            if (composer.applier == null) {
                b1.j_2.t()
                throw NullPointerException()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(rowConstructor)
            } else {
                composer.useNode()
            }
            o.r0_2.s(nodeCompanion, composer, rowPolicy, composer, rowLocalMap)
            b1.j_2.B(composer, rowMaterialized, o.r0_2.m(nodeCompanion, composer, rowCompositeKey, composer))

            val title = StringResources_androidKt.stringResource(R.string.strips_list_title, composer, 0)
            val typographyLocal = n6_2.a
            // Styles and colors are read through composer.consume at each use; the casts to m6_2
            // and y0.j1_2 throw ClassCastException if those locals hold other types.
            val titleStyle: TextStyle = (composer.consume(typographyLocal) as m6_2).h
            val semiBold = FontWeight.SemiBold
            val colorSchemeLocal = y0.k1_2.a
            e6_2.b(title, null, (composer.consume(colorSchemeLocal) as y0.j1_2).a, 0L, semiBold, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer,
                1572864, 0, 131002)
            val manageText = StringResources_androidKt.stringResource(R.string.action_manage, composer, 0)
            val manageStyle: TextStyle = (composer.consume(typographyLocal) as m6_2).n
            val manageColor = (composer.consume(colorSchemeLocal) as y0.j1_2).a
            // This one 8f value is used for the manage text's inset, its clip and its outer
            // modifier, and it is passed to b0.g_2.g for both list forms, so changing it changes
            // all of them.
            val spacing = 8f
            val manageModifier = ClipKt.clip(LayoutModifiers.inset(modifier, spacing, 13),
                i0.h_2.a(spacing))
            val manageClick = onManageClick
            // The manage callback is rebuilt and passed to composer.updateRememberedValue only when onManageClick
            // changed or composer.rememberedValue() returned the b1.o_2.a sentinel.
            val manageChanged = composer.changed(manageClick)
            var onManage = composer.rememberedValue()
            val emptySlot = b1.o_2.a
            // The sentinel is compared by identity (===), so only that exact object counts as an
            // empty slot.
            if (manageChanged || onManage === emptySlot) {
                onManage = androidx.navigation.internal.d_2(5, manageClick)
                composer.updateRememberedValue(onManage)
            }
            @Suppress("UNCHECKED_CAST")
            e6_2.b(manageText, b0.s0_2.m(t.y.b(manageModifier, false, null, onManage as () -> Unit, 15), spacing), manageColor, 0L,
                null, 0L, null, 0L, 0, false, 0, 0, manageStyle, composer, 0, 0, 131064)
            val addButtonModifier = b0.v1_2.h(LayoutModifiers.inset(modifier, 20f, 13), 40f)
            // The add button gets onAddClick directly, with no remembered wrapper, and its content
            // is the shared StripsListLambdas.addIcon.
            y0.u2_2.a(onAddClick, addButtonModifier, false, null, null, StripsListLambdas.addIcon, composer, 1572864, 60)
            // This call pairs with the composer.startReusableNode() for the header row, so the strips below go
            // into the outer column, not the header.
            composer.endNode()

            val stripList = strips
            // Empty and non-empty lists use different replace-group keys, so switching between
            // them drops the previous group's content instead of reusing it.
            if (stripList.isEmpty()) {
                composer.startReplaceGroup(463797833)
                val emptyText = StringResources_androidKt.stringResource(R.string.strips_empty_short, composer, 0)
                val emptyStyle: TextStyle = (composer.consume(typographyLocal) as m6_2).k
                e6_2.b(emptyText, null, (composer.consume(colorSchemeLocal) as y0.j1_2).s, 0L, null, 0L, null, 0L, 0, false, 0, 0, emptyStyle, composer, 0,
                    0, 131066)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(464064030)
                // The fields are copied into locals that serve both as remember keys and as the
                // arguments forwarded below, so the check and the build see the same values.
                val scrollable = useScrollableList
                val onSelected = onStripSelected
                val itemContent = stripItemContent
                val onChanged = onStripChanged
                val onRemoved = onStripRemoved
                // The scrollable and column forms also use distinct group keys, so toggling
                // useScrollableList replaces one form with the other.
                if (scrollable) {
                    composer.startReplaceGroup(464086815)
                    val listModifier = b0.v1_2.d(modifier, 0.0f, 400f, 1)
                    val listArrangement = b0.g_2.g(spacing)
                    // composer.changedInstance is used for the list and composer.changed for the four callbacks. The
                    // lazy content is rebuilt if any of the five changed, or if composer.rememberedValue()
                    // returned the sentinel.
                    val listChanged = composer.changedInstance(stripList) or composer.changed(onSelected) or composer.changed(itemContent) or composer.changed(onChanged) or composer.changed(onRemoved)
                    var listContent = composer.rememberedValue()
                    // When any key changed, the content lambda is rebuilt. changedInstance
                    // compares the list by identity, so the same list instance mutated in place,
                    // with unchanged callbacks, keeps the old lambda.
                    if (listChanged || listContent === emptySlot) {
                        val content = androidx.compose.foundation.text.input.internal.a_2(stripList,
                            onSelected, itemContent, onChanged, onRemoved)
                        composer.updateRememberedValue(content)
                        // Assigned here so this pass uses the new content and not the stale
                        // remembered one.
                        listContent = content
                    }
                    @Suppress("UNCHECKED_CAST")
                    d0.d_2.a(listModifier, null, null, listArrangement, null, null, false, null, listContent as (d0.j_2) -> Unit, composer, 24582)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(464518149)
                    val listPolicy = b0.t_2.a(b0.g_2.g(spacing), alignment.Start, composer, 6)
                    val listKeyHash = composer.compositeKeyHashCode
                    val listCompositeKey = (listKeyHash xor (listKeyHash ushr 32)).toInt()
                    val listLocalMap = composer.currentCompositionLocalMap
                    // This nested column materializes the plain Modifier, with no extra modifier
                    // applied.
                    val listMaterialized = ComposedModifierKt.materializeModifier(composer, modifier)
                    val listConstructor = nodeCompanion.Constructor
                    if (composer.applier == null) {
                        b1.j_2.t()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(listConstructor)
                    } else {
                        composer.useNode()
                    }
                    o.r0_2.r(nodeCompanion, composer, listPolicy, composer, listLocalMap)
                    b1.j_2.B(composer, listMaterialized, o.r0_2.m(nodeCompanion, composer, listCompositeKey, composer))
                    composer.startReplaceGroup(1932568711)
                    // Elements are cast to LedStrip one by one, so a wrong element throws
                    // ClassCastException only when reached, after the earlier strips were already
                    // emitted.
                    val iterator = stripList.iterator()
                    while (iterator.hasNext()) {
                        // Each strip is emitted in list order with the same forwarded callbacks.
                        StripItems.stripItem(iterator.next() as LedStrip, onSelected, itemContent, onChanged, onRemoved, composer, 0)
                    }
                    // These three calls close, in order, the startReplaceGroup(1932568711) call, the column's
                    // composer.startReusableNode() and the startReplaceGroup(464518149) call. Their order must match.
                    composer.endReplaceGroup()
                    composer.endNode()
                    composer.endReplaceGroup()
                }
                // Closes the 464064030 group opened for the non-empty case, after the inner branch
                // has closed its own group.
                composer.endReplaceGroup()
            }
            // This call pairs with the composer.startReusableNode() for the outer column.
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }

        return Unit
    }
}
