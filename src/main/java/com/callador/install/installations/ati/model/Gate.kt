/*
 * Serializable holder for two nullable strings that Gson maps to the JSON keys type and attribute.
 */
package com.callador.install.installations.ati.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Gate : Serializable {
    @Expose
    @SerializedName(value = "type")
    var type: String? = null

    @Expose
    @SerializedName(value = "attribute")
    var attribute: String? = null

}
