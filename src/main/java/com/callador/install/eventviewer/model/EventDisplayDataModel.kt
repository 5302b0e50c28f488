/*
 * Carries three styled text blocks for showing an event, each starting as its own empty builder so
 * callers can append without null checks.
 */
package com.callador.install.eventviewer.model

import android.text.SpannableStringBuilder

class EventDisplayDataModel {
    var primaryInfoToDisplay: SpannableStringBuilder = SpannableStringBuilder()
    var secondaryInfoToDisplay: SpannableStringBuilder = SpannableStringBuilder()
    var address: SpannableStringBuilder = SpannableStringBuilder()
}
