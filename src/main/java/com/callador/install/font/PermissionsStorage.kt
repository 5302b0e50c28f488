/*
 * Holds a context and a PreferenceStore, and declares no operations of its own.
 */
package com.callador.install.font

import android.content.Context
import com.callador.install.prefs.PreferenceStore

class PermissionsStorage(
    private val context: Context,
    private val preferences: PreferenceStore,
) {

    companion object
}
