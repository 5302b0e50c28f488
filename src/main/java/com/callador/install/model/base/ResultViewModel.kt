/*
 * Gives view models one shared, observable ApiResult field.
 */
package com.callador.install.model.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.callador.install.core.retrofit.result.ApiResult

abstract class ResultViewModel : ViewModel() {
    /**
     * Observers receive each ApiResult that is set or posted here.
     */
    val state = MutableLiveData<ApiResult>()
}
