package com.callador.install.installations.fleet.view

import android.os.Build
import android.view.MotionEvent
import android.view.View

class SerialNumberTouchListener(private val fragment: ScanDeviceFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // A release over the field's end icon (its end padding) counts as a tap on it
        if (event.action == MotionEvent.ACTION_UP) {
            if (event.x >= fragment.binding.etSerialNumber.run { width - totalPaddingEnd }) {
                // Before API 23 there are no runtime permissions, so the scanner opens directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    fragment.openScanner()
                else {
                    fragment.requestCameraPermission()
                }
                // Consuming the release stops the field from also handling it as a tap.
                return true
            }
        }
        return false
    }
}
