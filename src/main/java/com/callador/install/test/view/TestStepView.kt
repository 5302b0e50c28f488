/*
 * Declares the UI callbacks that the validation steps drive. The steps hold it as nullable and
 * skip each call when it is absent.
 */
package com.callador.install.test.view

import android.text.SpannableString
import com.google.android.gms.maps.model.LatLng
import com.callador.install.core.retrofit.result.ApiResult

/**
 * Common UI contract used by test step helpers.
 */
interface TestStepView {
    fun showDetail(message: String, phone: String, supportText: String)
    fun showDialog(title: String, message: String, cta: String)
    /**
     * showSkipButton defaults to false, so steps that pass only a message and an action get no
     * skip button.
     */
    fun showContinueBottomSheet(message: String, action: (() -> Unit)?, showSkipButton: Boolean = false)
    fun showMessage(message: String)
    fun showError(title: String, message: String, error: ApiResult?)
    fun hideLoader()
    fun showMessageWithContinue(message: SpannableString, action: (() -> Unit)?, showSkipButton: Boolean)
    fun showGuideText(message: String)
    fun showPromptWithButtons(content: SpannableString, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?)
    fun showMapPrompt(message: String, location: LatLng, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?)
    /**
     * Steps pass a tracking name, an accessory or test label, a category key and a status code, in
     * that order.
     */
    fun trackAccessoryEvent(event: String, type: String, key: String, action: String)
}
