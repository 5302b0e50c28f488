/*
 * Declares a check sequence (full list, first type, next type) and how one row view is bound from
 * a list of test items by position.
 */
package com.callador.install.asset2

import android.view.View
import com.callador.install.test.model.InstallationCheck
import com.callador.install.installations.ati.model.ValidationTestItem

interface ValidationRenderer {
    fun getValidationTypes(): Array<InstallationCheck>
    fun getNextType(validationType: InstallationCheck): InstallationCheck
    fun getFirstType(): InstallationCheck
    fun bindView(view: View, position: Int, testItemList: ArrayList<ValidationTestItem>)
}
