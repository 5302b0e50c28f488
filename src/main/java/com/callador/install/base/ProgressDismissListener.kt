package com.callador.install.base

/** Told when a progress dialog that was showing is dismissed. */
interface ProgressDismissListener {
    fun onDismiss()
}
