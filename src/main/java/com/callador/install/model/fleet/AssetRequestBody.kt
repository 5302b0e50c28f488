package com.callador.install.model.fleet

import com.callador.install.config.AppConfig

/**
 * filterParam and sortParam are lists of string lists; sorting defaults to
 * arrayListOf(arrayListOf("name","asc")).
 */

data class AssetRequestBody(var filterParam: ArrayList<ArrayList<String>> = arrayListOf(),
                       var limit: Int = AppConfig.apiPaginationLimit, var searchParams: ArrayList<String> = arrayListOf(),
                       val sortParam: ArrayList<ArrayList<String>> = arrayListOf(arrayListOf("name","asc")),
                       var start: Int = 0) {
}
