/*
 * Model of one test that Gson reads and writes through its exposed, named fields, and that stays
 * Serializable. Its state is stored as the text of a TestState value. A test counts as completed
 * only when that text equals TEST_PASSED.
 */
package com.callador.install.installations.ati.model

import androidx.databinding.BaseObservable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TestInfo : BaseObservable(), Serializable {
    enum class TestState(val value: String) {
        TEST_PASSED("TEST_PASSED"),
        TEST_STARTED("TEST_STARTED"),
        TEST_UNSTARTED("TEST_UNSTARTED"),
        TEST_FAILED("TEST_FAILED"),
        TEST_ABANDONED("TEST_ABANDONED"),
        EXPECTING_ANY_DEVICE_EVENT("EXPECTING_ANY_DEVICE_EVENT"),
        VERIFYING_BUZZER_HEARD("VERIFYING_BUZZER_HEARD"),
        VERIFYING_BUZZER_NOT_HEARD("VERIFYING_BUZZER_NOT_HEARD");

        /**
         * Returns the raw value, which here equals the constant's name, so it matches the text
         * stored in currentState.
         */
        override fun toString(): String {
            return this.value
        }
    }

    enum class TestFlags(val value: String) {
        OFF_HAPPY_PATH("OFF_HAPPY_PATH");

        override fun toString(): String {
            return this.value
        }
    }

    @SerializedName("id")
    @Expose
    var id: String = "NO_ID"

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("promptEn")
    @Expose
    var promptEn: String? = null

    @SerializedName("currentState")
    @Expose
    var currentState: String? = null

    /**
     * Any other state, null included, gives false, for example TEST_STARTED or
     * VERIFYING_BUZZER_HEARD.
     */
    fun isCurrentTestCompleted(): Boolean {
        return this.currentState == TestState.TEST_PASSED.toString()
    }
}
