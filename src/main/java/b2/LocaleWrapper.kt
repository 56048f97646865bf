package b2

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleWrapper {

    /** A context whose resources use [language] (e.g. "zh", "en", "zh-TW"). */
    @JvmStatic
    fun wrap(base: Context, language: String): Context {
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        return base.createConfigurationContext(config)
    }
}
