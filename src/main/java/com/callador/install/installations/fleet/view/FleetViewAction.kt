/*
 * Lists four fixed view actions; each one's ordinal follows its declaration order.
 */
package com.callador.install.installations.fleet.view

enum class FleetViewAction {
    CONTINUE, TWO_BUTTON, MAP, VIEW_GUIDE
}
