/*
 * Lists the actions offered in the asset grid, each with a display label that is logged to
 * analytics when chosen.
 */
package com.callador.install.tableofcontent.activity

enum class TableOfContentOperation(val label: String) {
    NEW_INSTALLATION("New Installation"),
    DEVICE_REPLACEMENT("Device Replacement"),
    FIND_ASSET("Find Asset"),
    EVENT_VIEWER("Event Viewer"),
    EDIT_ASSET("Edit Asset"),
    TROUBLESHOOT_DEVICE("Troubleshoot Device")
}
