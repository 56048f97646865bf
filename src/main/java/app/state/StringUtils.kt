package app.state

object StringUtils {
    @JvmStatic
    fun isNullOrBlankText(text: String?): Boolean = text.isNullOrBlank()
}
