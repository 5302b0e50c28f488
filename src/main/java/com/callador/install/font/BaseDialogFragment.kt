/*
 * Shows modal alerts and a progress dialog, all built with the same style, and keeps a reference
 * to the current alert and the progress dialog so later calls can replace or close them. Each
 * alert method builds a non-cancelable AlertDialog, dismisses the stored alert if it is still
 * showing, stores and shows the new one, and then tints its buttons. Tinting has to come after
 * show(), because an AlertDialog's buttons exist only once the dialog has been created. The
 * progress dialog is created once and reused.
 */
package com.callador.install.font

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.callador.atiinstall.R
import com.callador.install.base.DialogDismissListener
import com.callador.install.base.ProgressDismissListener

class BaseDialogFragment : DialogFragment() {

    /**
     * Created by the first showProgress call with that call's context, then reused by every later
     * call.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * The alert shown most recently; each show method replaces it, so alerts never stack on
     * screen.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Notified by dismissProgress only when a progress dialog that was on screen is actually
     * closed.
     */
    private var progressDismissListener: ProgressDismissListener? = null
    /**
     * Notified when a new alert replaces one still on screen, not when dismissAlert or a button
     * closes it.
     */
    private var dialogDismissListener: DialogDismissListener? = null

    /**
     * Only an Activity can report finishing; any other Context, or null, counts as not finishing.
     */
    private fun isActivityFinishing(context: Context?): Boolean {
        return if (context is Activity) {
            context.isFinishing
        } else {
            false
        }
    }

    /**
     * getButton returns null for a slot the dialog has no button in, and the safe calls skip those
     * slots; a null context skips tinting entirely.
     */
    private fun tintDialogButtons(context: Context?) {
        context?.let { c ->
            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                ?.setTextColor(ContextCompat.getColor(c, R.color.blue))
            alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
                ?.setTextColor(ContextCompat.getColor(c, R.color.blue))
            alertDialog?.getButton(DialogInterface.BUTTON_NEUTRAL)
                ?.setTextColor(ContextCompat.getColor(c, R.color.blue))
        }
    }

    /**
     * Does nothing if the dialog is hidden or was never created, so the listener is not called for
     * a dialog that was not on screen.
     */
    fun dismissProgress() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
            progressDismissListener?.onDismiss()
        }
    }

    /**
     * Builds a single neutral-button alert; because it is not cancelable, only that button can
     * close it.
     */
    fun showAlert(
        context: Context,
        titleId: Int,
        messageId: Int,
        buttonId: Int,
        buttonClickListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val alertDialogBuilder =
            AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setMessage(messageId)
                .setCancelable(false)
                .setNeutralButton(
                    buttonId,
                    buttonClickListener
                )

        // Android resource ids are never 0, so 0 here means "no title".
        if (titleId != 0) {
            alertDialogBuilder.setTitle(titleId)
        }

        // Closes the old alert before the field is overwritten, so it cannot stay on screen with
        // nothing referring to it.
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
            dialogDismissListener?.onDismiss()
        }

        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
        tintDialogButtons(context)

        return alertDialog as AlertDialog
    }

    /**
     * The message is parsed as HTML. A button is added only when its id is non-zero, so
     * positiveButtonId = R.string.ok with negativeButtonId = 0 gives a single positive button.
     * Both buttons share the listener, which can tell them apart by `which`.
     */
    fun showHtmlAlert(
        context: Context,
        titleId: Int,
        message: String,
        positiveButtonId: Int,
        negativeButtonId: Int,
        buttonClickListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
            .setMessage(Html.fromHtml(message))
            .setCancelable(false)

        if (positiveButtonId != 0) {
            alertDialogBuilder.setPositiveButton(positiveButtonId, buttonClickListener)
        }

        if (negativeButtonId != 0) {
            alertDialogBuilder.setNegativeButton(negativeButtonId, buttonClickListener)
        }

        if (titleId != 0) {
            alertDialogBuilder.setTitle(titleId)
        }

        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
            dialogDismissListener?.onDismiss()
        }

        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
        tintDialogButtons(context)

        return alertDialog as AlertDialog
    }

    /**
     * Returns null and builds nothing when the context is a finishing Activity. A null listener
     * still leaves a button that simply closes the dialog.
     */
    fun showTwoButtonAlert(
        context: Context,
        titleId: Int,
        messageId: Int,
        positiveButtonId: Int,
        negativeButtonId: Int,
        positiveListener: DialogInterface.OnClickListener?,
        negativeListener: DialogInterface.OnClickListener?
    ): AlertDialog? {

        if (isActivityFinishing(context)) {
            return null
        }

        val alertDialogBuilder = AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(
                positiveButtonId,
                positiveListener
            )
            .setNegativeButton(
                negativeButtonId,
                negativeListener
            )

        if (titleId != 0) {
            alertDialogBuilder.setTitle(titleId)
        }

        // This path closes the old alert without notifying dialogDismissListener.
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }

        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
        tintDialogButtons(context)

        return alertDialog
    }

    /**
     * Returns the field that showAlertWithButton has just set; the button only closes the dialog.
     */
    fun showOkAlert(
        context: Context,
        titleId: Int,
        messageId: Int,
        buttonId: Int
    ): AlertDialog? {
        showAlertWithButton(context, titleId, messageId, buttonId, DismissListener)
        return alertDialog
    }

    /**
     * The single button goes in the negative slot.
     */
    fun showAlertWithButton(
        context: Context,
        titleId: Int,
        messageId: Int,
        buttonId: Int,
        buttonClickListener: DialogInterface.OnClickListener
    ): AlertDialog {

        val alertDialogBuilder = AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
            .setMessage(messageId)
            .setCancelable(false)
            .setNegativeButton(
                buttonId,
                buttonClickListener
            )

        if (titleId != 0) {
            alertDialogBuilder.setTitle(titleId)
        }

        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
            dialogDismissListener?.onDismiss()
        }

        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
        tintDialogButtons(context)

        return alertDialog as AlertDialog
    }

    /** Closes the alert on screen, if any. */
    fun dismissAlert() {
        alertDialog?.dismiss()
    }

    /**
     * Returns nothing; once shown, the alert can be reached only through dismissAlert or replaced
     * by another show call.
     */
    fun showNetworkErrorDialog(context: Context) {
        val alertDialogBuilder =
            AlertDialog.Builder(
                context,
                R.style.MyAlertDialogStyle
            )
                .setTitle(context.resources?.getString(R.string.network_error))
                .setMessage(context.resources?.getString(R.string.network_error_message))
                .setCancelable(false)
                .setPositiveButton(
                    context.resources?.getString(R.string.ok),
                    OkDismissListener
                )

        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
            dialogDismissListener?.onDismiss()
        }

        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
        tintDialogButtons(context)
    }

    /**
     * Sets the message only when the dialog is not already showing. Calling it with "Saving" while
     * "Loading" is on screen keeps "Loading".
     */
    fun showProgress(context: Context?, msg: String): ProgressDialog {
        if (progressDialog == null) {
            progressDialog =
                ProgressDialog(
                    context,
                    R.style.MyAlertDialogStyle
                )
            progressDialog?.setCancelable(false)
        }

        if (progressDialog != null && progressDialog?.isShowing == false) {
            progressDialog?.setMessage(msg)
            progressDialog?.show()
        }

        return progressDialog as ProgressDialog
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * A stateless singleton shared by every showOkAlert dialog; it closes whichever dialog was
     * clicked.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Used only by the network error alert; it closes that dialog.
     */
    private object OkDismissListener :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

}
