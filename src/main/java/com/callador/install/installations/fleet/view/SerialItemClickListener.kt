/*
 * Handles a pick from the serial dropdown by putting the chosen item's trimmed text into the
 * fragment's serial field and then closing the dropdown.
 */
package com.callador.install.installations.fleet.view

import android.view.View
import android.widget.AdapterView

class SerialItemClickListener(private val fragment: ScanDeviceFragment) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, p3: Long) {
        val serial = fragment.serialAdapter?.getItem(position)
        // trim drops every leading and trailing character up to space, control characters
        // included.
        fragment.setSerialNumber(serial.toString().trim { it <= ' ' })
        fragment.dismissSerialDropdown()

    }
}
