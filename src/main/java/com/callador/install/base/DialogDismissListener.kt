package com.callador.install.base

/** Told when an alert that was showing is dismissed. */
interface DialogDismissListener {
    fun onDismiss()
}
