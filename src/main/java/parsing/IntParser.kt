package parsing

/** Whole numbers typed in the editor's fields. */
object IntParser {
    /** [text] as an Int, surrounding blanks ignored; null when it is no whole number. */
    @JvmStatic
    fun parseIntOrNull(text: String): Int? = text.trim().toIntOrNull()
}
