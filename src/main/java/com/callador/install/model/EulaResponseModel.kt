/*
 * Holds a count, a total and a mutable list of DataModel entries.
 */
package com.callador.install.model

class EulaResponseModel {

    var count: Int? = null
        private set
    var total: Int? = null
        private set

    /**
     * Being inner, each DataModel needs an enclosing EulaResponseModel instance to be created.
     */
    inner class DataModel {
        var accepted: Boolean = false
        var canAccept: Boolean = false
        var content: String? = null
        var createdBy: String? = null
        var id: String? = null
        var name: String? = null
    }

    val content: ArrayList<DataModel> = ArrayList()
}
