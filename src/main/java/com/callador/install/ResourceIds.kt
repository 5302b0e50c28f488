package com.callador.install

import com.callador.atiinstall.R

/**
 * The view ids that the validation rows and the event list's toolbar are reached by.
 */
object ResourceIds {
    val ivIcon = R.id.iv_icon
    val progressBarTest = R.id.progress_bar_test
    val cvItem = R.id.cv_item
    val llError = R.id.ll_error
    val tvValidationData = R.id.tv_validation_data
    val tvItem = R.id.tv_item
    val tvErrorMessage = R.id.tv_error_message
    val toolbarTitle = R.id.toolbar_text
    val toolbarSubTitle = R.id.toolbar_sub_title
}
