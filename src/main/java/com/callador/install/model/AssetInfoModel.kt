/*
 * Pairs a list of asset contents with count and total values as an event.
 */
package com.callador.install.model

import com.callador.install.model.base.BaseEvent

data class AssetInfoModel(val content: ArrayList<AssetContent> = arrayListOf(), var count: Int = 0, var total: Int = 0) : BaseEvent()
