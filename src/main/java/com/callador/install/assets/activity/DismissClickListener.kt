/*
 * Provides a shared dialog button listener that only dismisses the dialog.
 */
package com.callador.install.assets.activity

import android.content.DialogInterface

internal object DismissClickListener :
                DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }
}
