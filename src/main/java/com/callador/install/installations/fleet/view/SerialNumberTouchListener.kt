package com.callador.install.installations.fleet.view

import android.os.Build
import android.view.MotionEvent
import android.view.View

class SerialNumberTouchListener(private val fragment: ScanDeviceFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // A release at or past the field's right edge counts as a tap on its end icon
        if (event.action == MotionEvent.ACTION_UP) {
            if (event.rawX >= (fragment.binding.etSerialNumber.right)) {
                // Before API 23 there are no runtime permissions, so the dropdown opens directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    fragment.openSerialDropdown()
                else {
                    fragment.requestSerialPermission()
                }
                // Consuming the release stops the field from also handling it as a tap.
                return true
            }
        }
        return false
    }
}
