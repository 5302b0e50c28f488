/*
 * Shows indefinite error snackbars on a given view and maps API results to error text for display.
 * Each show method makes the snackbar, adds a Retry action only when a listener is given, styles
 * it through AppUtils and shows it. The object keeps only the most recent snackbar, so dismiss()
 * acts on that one alone.
 */
package com.callador.install.font

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.callador.atiinstall.R
import com.callador.install.core.retrofit.result.ApiResult

object SnackbarHelper {
    /**
     * Shared by every caller of the singleton; each show call overwrites it.
     */
    private var snackbar: Snackbar? = null

    fun dismiss() {
        snackbar?.dismiss()
    }

    /**
     * An indefinite snackbar stays up until it is dismissed or its action is pressed, and pressing
     * Retry also closes it.
     */
    fun showNetworkError(
        baseLayout: View,
        listener: View.OnClickListener?
    ): Snackbar? {
        snackbar = Snackbar.make(baseLayout, R.string.network_error_message, Snackbar.LENGTH_INDEFINITE)
        if (listener != null && snackbar != null) {
            snackbar?.setAction(R.string.retry, listener)
        }

        AppUtils.styleSnackbar(baseLayout.context, snackbar)
        snackbar?.show()
        return snackbar
    }

    /**
     * Same flow as showNetworkError, with the unspecified error text.
     */
    fun showUnspecifiedError(baseLayout: View, listener: View.OnClickListener?): Snackbar? {
        snackbar = Snackbar.make(baseLayout, R.string.unspecified_error_message, Snackbar.LENGTH_INDEFINITE)
        if (listener != null && snackbar != null) {
            snackbar?.setAction(R.string.retry, listener)
        }

        AppUtils.styleSnackbar(baseLayout.context, snackbar)
        snackbar?.show()
        return snackbar
    }

    /**
     * Shows the same text, with the same behaviour, as showUnspecifiedError.
     */
    fun showGenericError(baseLayout: View, listener: View.OnClickListener?): Snackbar? {
        snackbar = Snackbar.make(baseLayout, R.string.unspecified_error_message, Snackbar.LENGTH_INDEFINITE)
        if (listener != null && snackbar != null) {
            snackbar?.setAction(R.string.retry, listener)
        }

        AppUtils.styleSnackbar(baseLayout.context, snackbar)
        snackbar?.show()
        return snackbar
    }

    /**
     * Also identical in text and behaviour to showUnspecifiedError.
     */
    fun showGenericErrorAlt(baseLayout: View, listener: View.OnClickListener?): Snackbar? {
        snackbar = Snackbar.make(baseLayout, R.string.unspecified_error_message, Snackbar.LENGTH_INDEFINITE)
        if (listener != null && snackbar != null) {
            snackbar?.setAction(R.string.retry, listener)
        }

        AppUtils.styleSnackbar(baseLayout.context, snackbar)
        snackbar?.show()
        return snackbar
    }

    /**
     * IoFailure gives the unspecified text and NetworkConnection the network text. Any other
     * result, including null, gives null.
     */
    fun getErrorMessage(result: ApiResult?, context: Context): String? {
        return if (result is ApiResult.IoFailure) {
            context.getString(R.string.installation_unspecified_error_message)
        } else if (result is ApiResult.ApiError) {
            // An ApiError with a non-blank server message gives the prefix, a space and that
            // message, for example "<prefix> Invalid asset"; a null or blank message falls back to
            // the unspecified text.
            val serverErrorMessage = result.errorBody.message
            if (!serverErrorMessage.isNullOrBlank()) {
                "${context.getString(R.string.error_prefix)} $serverErrorMessage"
            } else {
                context.getString(R.string.installation_unspecified_error_message)
            }
        } else if (result is ApiResult.NetworkConnection) {
            context.getString(R.string.installation_network_error_message)
        } else {
            null
        }
    }
}
