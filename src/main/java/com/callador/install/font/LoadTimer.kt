package com.callador.install.font

import android.os.SystemClock

/**
 * Measures a screen's load time, from start to stop.
 */
class LoadTimer {
    private var startedAt = 0L

    var elapsedMillis = 0L
        private set

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        elapsedMillis = SystemClock.elapsedRealtime() - startedAt
    }
}
