@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import outline.ComposeOutlines as ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import outline.ComposeOutlines as StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.text.KeyboardOptions
import app.callbacks.ItemClickLambda

import wled.YeelightInfo
import app.widgets.AppTextFields

import com.cytelor.ambient.R

import kotlin.Unit

import y0.e6_2

/**
 * Renders the direct-config card: title, hint, name, address and port fields, a scan button,
 * the discovered devices and the selected model. p1 is never read. p2 must be a Composer and p3 an
 * Int, or the casts throw ClassCastException.
 */
class StripDirectConfigCard(
    val cardPadding: Int,
    val itemSpacing: Int,
    val name: String,
    val onNameChange: (String) -> Unit,
    val address: String,
    val onAddressChange: (String) -> Unit,
    val port: String,
    val onPortChange: (String) -> Unit,
    val scanning: Boolean,
    val onScanClick: () -> Unit,
    val devices: List<*>,
    val selectedModel: String,
    val onDeviceSelected: (Any) -> Unit,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Composer
        val changed = p3 as Int
        // The second argument is true unless the 0x11 bits of changed are exactly 16. For example,
        // changed = 0x10 gives false and changed = 0x11 gives 17, so true. When the check fails,
        // only composer.skipToGroupEnd() runs.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val modifier: Modifier = Modifier
            val paddedModifier = b0.s0_2.m(modifier, cardPadding.toFloat())
            val columnPolicy = b0.t_2.a(b0.g_2.g(itemSpacing.toFloat()), Alignment.Companion.Start, composer, 0)
            val keyHash = composer.compositeKeyHashCode
            // Folds the 64-bit key into an Int by XOR-ing its high and low halves. For example,
            // 0x0000000100000002 becomes 1 xor 2 = 3.
            val compositeKey = (keyHash xor (keyHash ushr 32)).toInt()
            val localMap = composer.currentCompositionLocalMap
            val materialized = ComposedModifierKt.materializeModifier(composer, paddedModifier)
            val nodeCompanion = ComposeUiNode.Companion
            val constructor = nodeCompanion.Constructor
            // If composer.applier returns null, b1.j_2.t() is called and a NullPointerException is
            // thrown. Nothing after this point runs in that case.
            if (composer.applier == null) {
                b1.j_2.t()
                throw NullPointerException()
            }
            composer.startReusableNode()
            // The constructor reaches composer.createNode only when composer.inserting is true. Otherwise
            // composer.useNode() is called.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            o.r0_2.r(nodeCompanion, composer, columnPolicy, composer, localMap)
            b1.j_2.B(composer, materialized, o.r0_2.m(nodeCompanion, composer, compositeKey, composer))

            val title = StringResources_androidKt.stringResource(R.string.strip_direct_config_title, composer, 0)
            val titleStyle: TextStyle = y0.e4_2.b(composer).h
            val semiBold = FontWeight.SemiBold
            e6_2.b(title, null, y0.e4_2.a(composer).q, 0L, semiBold, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer,
                1572864, 0, 131002)
            val hint = StringResources_androidKt.stringResource(R.string.strip_direct_config_hint, composer, 0)
            val hintStyle: TextStyle = y0.e4_2.b(composer).l
            e6_2.b(hint, null, y0.e4_2.a(composer).s, 0L, null, 0L, null, 0L, 0, false, 0, 0, hintStyle, composer, 0, 0,
                131066)

            val fillWidth = b0.v1_2.a
            val nameModifier = modifier.then(fillWidth)
            AppTextFields.textField(name, onNameChange, nameModifier, DirectConfigLabels.nameLabel, null, null, false, false, null, false, composer, 1576320, 0, 4016)
            // The address field and the port field both get KeyboardType.Number.
            val addressKeyboard = KeyboardOptions(keyboardType = KeyboardType.Number)
            val addressModifier = modifier.then(fillWidth)
            AppTextFields.textField(address, onAddressChange, addressModifier, DirectConfigLabels.addressLabel, null, null, false, false, addressKeyboard, false, composer, 806882688, 0, 3504)
            val portKeyboard = KeyboardOptions(keyboardType = KeyboardType.Number)
            val portModifier = modifier.then(fillWidth)
            AppTextFields.textField(port, onPortChange, portModifier, DirectConfigLabels.portLabel, null, null, false, false, portKeyboard, false, composer, 806882688, 0, 3504)

            // The button is clickable only while no scan runs; the button content lambda shows the
            // scanning label while one does.
            val buttonModifier = modifier.then(fillWidth)
            val buttonContent = m1.n_2.d(901597717, BooleanComposableLambda(scanning, 3), composer)
            y0.e0_2.b(onScanClick, buttonModifier, !scanning, null, null, null, null, buttonContent, composer, 805306416, 504)

            // With no devices, neither the found text nor any device row is emitted.
            if (!devices.isEmpty()) {
                composer.startReplaceGroup(-11357339)
                val foundText = StringResources_androidKt.stringResource(R.string.strip_device_found, composer, 0)
                val foundStyle: TextStyle = y0.e4_2.b(composer).l
                e6_2.b(foundText, null, y0.e4_2.a(composer).s, 0L, null, 0L, null, 0L, 0, false, 0, 0, foundStyle, composer, 0,
                    0, 131066)
                // One selectable row per discovered device
                for (item in devices) {
                    // Every element must be a DiscoveredDevice, or this cast throws
                    // ClassCastException.
                    val device = item as YeelightInfo
                    val rowBase: Modifier = Modifier
                    val rowModifier = b0.s0_2.o(rowBase.then(b0.v1_2.a), 0.0f, 4f, 1)
                    val alignment = Alignment.Companion
                    val centerVertically = alignment.CenterVertically
                    val rowPolicy = b0.n1_2.a(b0.g_2.a, centerVertically, composer, 48)
                    val rowKeyHash = composer.compositeKeyHashCode
                    val rowCompositeKey = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
                    val rowLocalMap = composer.currentCompositionLocalMap
                    val rowMaterialized = ComposedModifierKt.materializeModifier(composer, rowModifier)
                    val rowNodeCompanion = ComposeUiNode.Companion
                    val rowConstructor = rowNodeCompanion.Constructor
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
                    o.r0_2.s(rowNodeCompanion, composer, rowPolicy, composer, rowLocalMap)
                    b1.j_2.B(composer, rowMaterialized, o.r0_2.m(rowNodeCompanion, composer, rowCompositeKey, composer))

                    val selected = address == device.address
                    // A new BoundCallbackLambda is built and passed to composer.updateRememberedValue only when
                    // onDeviceSelected or device changed, or composer.rememberedValue() returned the b1.o_2.a
                    // sentinel. Otherwise the value from composer.rememberedValue() is reused.
                    val callbackChanged = composer.changed(onDeviceSelected) or composer.changed(device)
                    var onClick = composer.rememberedValue()
                    if (callbackChanged || onClick === b1.o_2.a) {
                        onClick = ItemClickLambda(11, onDeviceSelected, device)
                        composer.updateRememberedValue(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    y0.c4.a(selected, onClick as () -> Unit, null, false, null, composer, 0)

                    val textColumnModifier = b0.s0_2.p(rowBase, 8f, 0.0f, 0.0f, 0.0f, 14)
                    val textColumnPolicy = b0.t_2.a(b0.g_2.c, alignment.Start, composer, 0)
                    val columnKeyHash = composer.compositeKeyHashCode
                    val columnCompositeKey = (columnKeyHash xor (columnKeyHash ushr 32)).toInt()
                    val columnLocalMap = composer.currentCompositionLocalMap
                    val columnMaterialized = ComposedModifierKt.materializeModifier(composer, textColumnModifier)
                    val columnConstructor = rowNodeCompanion.Constructor
                    if (composer.applier == null) {
                        b1.j_2.t()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(columnConstructor)
                    } else {
                        composer.useNode()
                    }
                    o.r0_2.r(rowNodeCompanion, composer, textColumnPolicy, composer, columnLocalMap)
                    b1.j_2.B(composer, columnMaterialized, o.r0_2.m(rowNodeCompanion, composer, columnCompositeKey, composer))

                    // For example, name "Lamp", address "host" and port 80 give "Lamp (host:80)".
                    val label = "${device.name} (${device.address}:${device.port})"
                    e6_2.b(label, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, y0.e4_2.b(composer).k, composer, 0,
                        0, 131070)
                    val modelText = StringResources_androidKt.stringResource(R.string.strip_device_model,
                        arrayOf<Any?>(device.model), composer, 0)
                    val tags: String
                    // The colour tag takes priority. The colour-temperature tag is used only when
                    // hasColor is false. When neither flag is set, tags is the empty string.
                    if (device.hasColor) {
                        tags = o.r0_2.h(composer, 539671261, R.string.strip_device_color_tag, composer, 0)
                    } else {
                        composer.startReplaceGroup(539673025)
                        val ctTag: String
                        if (device.hasColorTemperature) {
                            ctTag = o.r0_2.h(composer, 539674970, R.string.strip_device_ct_tag, composer, 0)
                        } else {
                            // Each branch of this if/else makes one composer.startReplaceGroup call and one
                            // composer.endReplaceGroup call. Both paths leave the same count, so keep them
                            // paired when editing.
                            composer.startReplaceGroup(-449896816)
                            composer.endReplaceGroup()
                            ctTag = ""
                        }
                        tags = "" + ctTag
                        composer.endReplaceGroup()
                    }
                    val details = androidx.compose.foundation.text.input.internal.r_2.A(modelText, tags)
                    val detailsStyle: TextStyle = y0.e4_2.b(composer).l
                    e6_2.b(details, null, y0.e4_2.a(composer).s, 0L, null, 0L, null, 0L, 0, false, 0, 0, detailsStyle,
                        composer, 0, 0, 131066)
                    // There is one composer.endNode() for each of the two composer.startReusableNode() calls made earlier
                    // in this iteration: the row and the text column. Dropping either one breaks
                    // that pairing.
                    composer.endNode()
                    composer.endNode()
                }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-9794753)
                composer.endReplaceGroup()
            }

            // The selected-model line appears only when selectedModel is not blank. Both branches
            // still make one startReplaceGroup and one endReplaceGroup call.
            if (!selectedModel.isBlank()) {
                composer.startReplaceGroup(-9699862)
                val selectedText = StringResources_androidKt.stringResource(R.string.strip_device_model_selected,
                    arrayOf<Any?>(selectedModel), composer, 0)
                val selectedStyle: TextStyle = y0.e4_2.b(composer).l
                e6_2.b(selectedText, null, y0.e4_2.a(composer).a, 0L, null, 0L, null, 0L, 0, false, 0, 0, selectedStyle,
                    composer, 0, 0, 131066)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-9450529)
                composer.endReplaceGroup()
            }
            // This call pairs with the composer.startReusableNode() made for the outer column.
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }

        return Unit
    }
}
