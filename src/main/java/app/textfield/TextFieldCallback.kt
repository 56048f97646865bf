/*
 * Adapts one callback class to many input handlers, where kind picks how the argument is cast,
 * filtered and written into the shared state. Most kinds return Unit; the last branch instead
 * treats the state's value as a Float function and returns its result. A wrong argument type, or a
 * state value that is not a function in kind 0 and the fallback, fails with a ClassCastException.
 */
package app.textfield

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import strings.StringUtils
import com.cytelor.ambient.network.StripMode
import wled.HueBridgeInfo

// Each kind is a separate callback that writes its (possibly filtered) argument into the state.
internal class TextFieldCallback(val state: MutableState<Any?>, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            // Here the state holds a function, not data; it is called with the Offset and the
            // state is left unchanged.
            0 -> {
                (state.value as Function1<Any?, Any?>).invoke(input as Offset)
                return Unit
            }
            1 -> { state.value = input as LayoutCoordinates; return Unit }
            2 -> { state.value = input as LayoutCoordinates; return Unit }
            3 -> { state.value = input as LayoutCoordinates; return Unit }
            // Only the focus flag is kept, so the state ends up holding a Boolean rather than the
            // FocusState.
            4 -> {
                val f = input as FocusState
                state.value = f.isFocused
                return Unit
            }
            5 -> { state.value = input as Boolean; return Unit }
            6 -> { state.value = input as String; return Unit }
            7 -> { state.value = input as String; return Unit }
            8 -> { state.value = input as String; return Unit }
            // Kinds 9, 14 and 17 store the StringUtils.trim result as a String, while 6 to 8, 13,
            // 16 and 19 store the text as typed.
            9 -> {
                val s = input as String
                state.value = StringUtils.trim(s).toString()
                return Unit
            }
            // Kinds 10, 11, 18 and 20 keep only digit characters, so "12a-3" is stored as "123"
            // and text with no digits becomes empty.
            10 -> {
                val s = input as String
                val sb = StringBuilder()
                var i = 0
                while (i < s.length) {
                    val c = s[i]
                    // isDigit accepts any Unicode digit, not only ASCII 0 to 9.
                    if (c.isDigit()) sb.append(c)
                    i++
                }
                state.value = sb.toString()
                return Unit
            }
            11 -> {
                val s = input as String
                val sb = StringBuilder()
                var i = 0
                while (i < s.length) {
                    val c = s[i]
                    if (c.isDigit()) sb.append(c)
                    i++
                }
                state.value = sb.toString()
                return Unit
            }
            12 -> { state.value = input as StripMode; return Unit }
            13 -> { state.value = input as String; return Unit }
            14 -> {
                val s = input as String
                state.value = StringUtils.trim(s).toString()
                return Unit
            }
            15 -> {
                // Only the bridge's ip is stored, not the whole HueBridgeInfo.
                val bridge = input as HueBridgeInfo
                state.value = bridge.ip
                return Unit
            }
            16 -> { state.value = input as String; return Unit }
            17 -> {
                val s = input as String
                state.value = StringUtils.trim(s).toString()
                return Unit
            }
            18 -> {
                val s = input as String
                val sb = StringBuilder()
                var i = 0
                while (i < s.length) {
                    val c = s[i]
                    if (c.isDigit()) sb.append(c)
                    i++
                }
                state.value = sb.toString()
                return Unit
            }
            19 -> { state.value = input as String; return Unit }
            20 -> {
                val s = input as String
                val sb = StringBuilder()
                var i = 0
                while (i < s.length) {
                    val c = s[i]
                    if (c.isDigit()) sb.append(c)
                    i++
                }
                state.value = sb.toString()
                return Unit
            }
            21 -> {
                val s = input as String
                val sb = StringBuilder()
                var i = 0
                while (i < s.length) {
                    val c = s[i]
                    // Dots survive as well, so "10.0.0.x" filters to "10.0.0." before the truncate
                    // step.
                    if (c.isDigit() || c == '.') sb.append(c)
                    i++
                }
                // The filtered text goes through StringUtils.truncate with 5 before being stored.
                state.value = StringUtils.truncate(5, sb.toString())
                return Unit
            }
            else -> {
                val result = (state.value as Function1<Any?, Any?>).invoke(input as Float)
                // Any Number the function returns is narrowed to Float; a non-Number result
                // throws.
                return (result as Number).toFloat()
            }
        }
    }
}
