package a

/** R8-outlined helper: [value] held within [min]..[max] (the key handlers' 0..255 steps). */
object a_2 {
    @JvmStatic
    fun w(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
}
