package app.di

import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.PreferencesManager

/** The app's object graph: its one repository is the app's PreferencesManager (config and strips). */
object AppComponent {
    @JvmStatic
    fun get(): AppComponent = this

    fun repository(): PreferencesManager = SYMIApp.instance.preferences
}
