/*
 * Wraps AppCompatDelegate's process-wide default night mode, so the value set applies to AppCompat
 * activities and reading returns the current default.
 */
package com.callador.install.font

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.NightMode

/**
 * Uses Support to handle night mode
 */
object AppCompatModeHelper {

    fun setNightMode(@NightMode nightMode: Int) {
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    @NightMode
    fun getNightMode(): Int {
        return AppCompatDelegate.getDefaultNightMode()
    }
}
