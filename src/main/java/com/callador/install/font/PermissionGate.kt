/*
 * An open class holding a context and a PermissionsStorage, with no behaviour defined.
 */
package com.callador.install.font

import android.content.Context

open class PermissionGate(
    private val context: Context,
    private val permissionsStorage: PermissionsStorage,
) {
    private val pendingSettings: EmptyPayload? = null

    companion object
}
