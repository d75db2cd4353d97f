/*
 * Keeps the app's chosen language in the "language" pref of "MyPrf" and applies it to a context.
 * App creates the one shared LocaleManager when the process starts and applies the stored language
 * to the application context straight away. Screens can later call setNewLocale, which stores a
 * new language code and applies it at once.
 */
package com.Ixsafen.dreamstarmaster.Utitly

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // This must be set before any code reads App.localeManager, because reading the lateinit
        // field earlier throws.
        localeManager = LocaleManager()
        localeManager.setLocale(this)
    }

    companion object {
        @JvmStatic
        lateinit var localeManager: LocaleManager
    }
}

/** Stores the language the user chose (pref "language" in "MyPrf") and applies it to a context. */
class LocaleManager {
    /**
     * When no language is stored, this falls back to "en".
     */
    fun setLocale(context: Context): Context =
        updateResources(context, context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("language", "en")!!)

    fun setNewLocale(context: Context, language: String): Context {
        context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit().putString("language", language).commit()
        return updateResources(context, language)
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // The given context's resources are changed in place, and the same context is returned
        // rather than a new one.
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        return context
    }
}
