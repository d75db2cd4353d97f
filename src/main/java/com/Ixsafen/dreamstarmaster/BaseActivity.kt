/*
 * setLocale has to run before super.onCreate and before any subclass calls setContentView, so
 * subclasses that override onCreate must call super first.
 */
package com.Ixsafen.dreamstarmaster

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.Ixsafen.dreamstarmaster.Utitly.App

/** Every screen that follows the user's language: applies the stored locale before the layout loads. */
open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        App.localeManager.setLocale(this)
        super.onCreate(savedInstanceState)
    }
}
