/*
 * Sends app events and user profile data to New Relic and Mixpanel. Debug builds are opted out of
 * both. init runs on a GlobalScope coroutine. It starts New Relic, creates the Mixpanel instance
 * when a project token is configured, and then pushes the stored session user into both services.
 * The public log and track methods pass work to three private record functions, and the error
 * variants also flush Mixpanel. Until that coroutine has run, optedOut and mixpanelEnabled are
 * still false, so events are passed only to New Relic.
 */
package com.callador.install.analytics

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.newrelic.agent.android.NewRelic
import com.google.firebase.iid.FirebaseInstanceId
import com.callador.atiinstall.R
import com.callador.install.InstallApplication
import com.callador.install.JwtDecoder
import com.callador.install.font.AppUtils
import com.callador.install.prefs.PreferenceStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

object Analytics {
    /**
     * Checked by the record functions and init; setUserProperties calls New Relic without checking
     * it.
     */
    private var newRelicEnabled = true

    @SuppressLint("StaticFieldLeak")
    private var mixpanel: MixpanelAPI? = null
    /**
     * Set to true only right after mixpanel has been assigned, so it implies a non-null instance.
     */
    private var mixpanelEnabled = false

    /**
     * Assigned from isDebugBuild in init; when true, every public entry point returns without
     * reaching either service.
     */
    private var optedOut = false

    /**
     * Null and empty both map to "NA", for example "" gives "NA" and "bob" gives "bob".
     */
    fun valueOrNA(value: String?): String = if (TextUtils.isEmpty(value)) "NA" else value!!

    /**
     * Each event goes to New Relic as a "MobileEvents" custom event plus a breadcrumb, and to
     * Mixpanel as a plain track.
     */
    private fun recordEvent(eventName: String, type: Int) {
        if (!optedOut) {
            if (newRelicEnabled) {
                NewRelic.recordCustomEvent("MobileEvents", eventName, null)
                NewRelic.recordBreadcrumb(eventName)
            }
            if (mixpanelEnabled) {
                mixpanel?.track(eventName)
            }
        }
    }

    /**
     * The single property becomes a one-entry map for New Relic and a one-key JSONObject for
     * Mixpanel. A JSON failure only skips the Mixpanel send.
     */
    private fun recordEventWithProperty(eventName: String, type: Int, dataType: String, data: String) {
        if (!optedOut) {
            if (newRelicEnabled) {
                val extraData = HashMap<String, Any>()
                extraData[dataType] = data
                NewRelic.recordCustomEvent("MobileEvents", eventName, extraData)
                NewRelic.recordBreadcrumb(eventName)
            }
            if (mixpanelEnabled) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put(dataType, data)
                    mixpanel?.track(eventName, jsonObject)
                } catch (e: JSONException) {
                    Log.e("NewRelic", "Unable to add properties to JSONObject", e)
                }
            }
        }
    }

    private fun recordEventWithProperties(eventName: String, type: Int, extraData: Map<String, Any?>) {
        if (!optedOut) {
            if (newRelicEnabled) {
                NewRelic.recordCustomEvent("MobileEvents", eventName, extraData)
                NewRelic.recordBreadcrumb(eventName)
            }
            // The API call success and failure events reach New Relic only, never Mixpanel.
            if (mixpanelEnabled && eventName != "API_CALL_SUCCESS" && eventName != "API_CALL_FAILURE") {
                mixpanel?.track(eventName, JSONObject(extraData))
            }
        }
    }

    fun flush() {
        if (!optedOut && mixpanelEnabled) {
            mixpanel?.flush()
        }
    }

    /**
     * With null prefs every field is null. The names then go out as "NA", and theme becomes
     * "dark", because null == 1 is false.
     */
    private fun setUserFromSession(prefs: PreferenceStore?) {
        val rawUserName = prefs?.getString("userName")
        val userName = if (prefs != null && rawUserName != null) {
            rawUserName.lowercase(Locale.getDefault())
        } else {
            null
        }
        val email = prefs?.getString("email")
        val accountName = prefs?.getString("accountName")
        val accountID = prefs?.getString("accountID")
        val userFirstName = prefs?.getString("userFirstName")
        val userLastName = prefs?.getString("userLastName")
        // A missing key defaults to 1, which reads as "light"; any other stored value reads as
        // "dark".
        val theme = if (prefs?.getIntOrDefault("themePrefs", 1) == 1) "light" else "dark"
        val userToken = prefs?.getString("X-Nspire-UserToken")
        // Roles are decoded only when a user token is stored. Otherwise rolesString ends up "".
        val roles = if (userToken.isNullOrEmpty()) null else JwtDecoder.getRoles(userToken)

        // For example, roles admin and tech become "admin,tech".
        val rolesString = roles?.joinToString(",") ?: ""

        val brand = AppUtils.getBrandName(prefs)
        // The brand is only reported when a user name is known
        val validUsername = if (userName.isNullOrEmpty()) "" else brand

        // Because valueOrNA turns a missing user name into "NA", that string passes the non-empty
        // checks downstream and is used as the New Relic user id and the Mixpanel identity.
        setUserProperties(
            valueOrNA(userName),
            valueOrNA(accountName),
            valueOrNA(accountID),
            valueOrNA(email),
            userFirstName,
            userLastName,
            theme,
            validUsername,
            rolesString
        )
    }

    fun init(application: InstallApplication, prefs: PreferenceStore?) {
        // The launch returns at once, so callers can log before setup finishes.
        GlobalScope.launch {
            // Must be set first, since the New Relic start and setUserProperties both depend on
            // it.
            optedOut = application.isDebugBuild()

            if (!optedOut && newRelicEnabled) {
                NewRelic.withApplicationToken(application.getString(R.string.NEW_RELIC_APPLICATION_KEY))
                    .withLoggingEnabled(true)
                    .withCrashReportingEnabled(true)
                    .withHttpResponseBodyCaptureEnabled(true)
                    .start(application.applicationContext)
                // The Firebase token is attached as a global New Relic attribute once the agent
                // has started.
                val fcmToken = FirebaseInstanceId.getInstance().token
                NewRelic.setAttribute("FCM TOKEN", fcmToken)
                NewRelic.setMaxEventBufferTime(300)
            }

            // Mixpanel is created even when opted out. Its calls stay inert because each one also
            // checks optedOut.
            if (application.applicationContext.getString(R.string.mixpanel_project_token).isNotEmpty()) {
                mixpanel = MixpanelAPI.getInstance(
                    application,
                    application.applicationContext.getString(R.string.mixpanel_project_token)
                )
                mixpanelEnabled = true
            }

            // Runs last so the profile reaches both services after they are set up.
            setUserFromSession(prefs)
        }
    }

    fun setUserProperties(
        userName: String?,
        accountName: String?,
        accountID: String?,
        email: String?,
        userFirstName: String?,
        userLastName: String?,
        theme: String,
        brand: String,
        roles: String
    ) {
        if (!optedOut) {
            NewRelic.setMaxEventBufferTime(300)
            // An empty name leaves the previous New Relic user id in place.
            if (!userName.isNullOrEmpty()) {
                NewRelic.setUserId(userName)
            }
            // Empty values remove the attribute instead of setting it, so a value left by an
            // earlier user is cleared.
            setNewRelicAttribute("userName", userName)
            setNewRelicAttribute("accountName", accountName)
            setNewRelicAttribute("accountID", accountID)
            setNewRelicAttribute("email", email)
            setNewRelicAttribute("theme", theme)
            setNewRelicAttribute("brand", brand)
            // The name is lowercased here, so Mixpanel identity matches the lowercased form that
            // setUserFromSession produces.
            updateMixpanelProfile(userName?.lowercase(Locale.getDefault()), accountID, accountName, email, theme, userFirstName, userLastName, brand, roles)
            // Only non-empty values are put, so empty fields are left out of the object passed to
            // registerSuperProperties.
            val superProperties = JSONObject()
            try {
                putIfNotEmpty(superProperties, "userName", userName)
                putIfNotEmpty(superProperties, "accountName", accountName)
                putIfNotEmpty(superProperties, "accountID", accountID)
                putIfNotEmpty(superProperties, "email", email)
                putIfNotEmpty(superProperties, "brand", brand)
                if (mixpanelEnabled) {
                    mixpanel?.registerSuperProperties(superProperties)
                }
            } catch (e: JSONException) {
                Log.e("NewRelic", "Unable to add super properties to JSONObject", e)
            }
        }
    }

    private fun updateMixpanelProfile(
        userName: String?,
        accountID: String?,
        accountName: String?,
        email: String?,
        theme: String?,
        userFirstName: String?,
        userLastName: String?,
        brand: String?,
        roles: String?
    ) {

        if (!optedOut && mixpanelEnabled) {
            // Mixpanel's current people id is compared to decide whether a re-identify is needed.
            val distinctId = mixpanel?.people?.distinctId
            // The id is compared ignoring case. Both identify calls run only when it differs and
            // userName is non-empty.
            if (distinctId == null || !distinctId.equals(userName, ignoreCase = true)) {
                if (!userName.isNullOrEmpty()) {
                    mixpanel?.identify(userName)
                    mixpanel?.people?.identify(userName)
                }
            }
            // Empty values are skipped rather than cleared, so an older profile value survives.
            // The flush at the end sends the updates right away.
            setMixpanelProperty("\$userName", userName)
            setMixpanelProperty("\$name", userName)
            setMixpanelProperty("\$email", email)
            setMixpanelProperty("\$first_name", userFirstName)
            setMixpanelProperty("\$last_name", userLastName)
            setMixpanelProperty("accountName", accountName)
            setMixpanelProperty("accountID", accountID)
            setMixpanelProperty("theme", theme)
            setMixpanelProperty("brand", brand)
            setMixpanelProperty("roles", roles)
            mixpanel?.flush()
        }

    }

    /**
     * Null or "" removes the attribute by name; any other value overwrites it.
     */
    private fun setNewRelicAttribute(name: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            NewRelic.setAttribute(name, value)
        } else {
            NewRelic.removeAttribute(name)
        }
    }

    /**
     * Null and "" keys are left out of the object entirely.
     */
    private fun putIfNotEmpty(jsonObject: JSONObject, name: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            jsonObject.put(name, value)
        }
    }

    /**
     * Unlike setNewRelicAttribute, an empty value is simply skipped and never removed.
     */
    private fun setMixpanelProperty(name: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            mixpanel?.people?.set(name, value)
        }
    }

    /**
     * Error paths pass type 1 and call flush() after recording. The logEvent variants pass 3 and do
     * not.
     */
    fun logError(error: String) {
        if (!optedOut) {
            recordEvent(error, 1)
            if (mixpanelEnabled) {
                mixpanel?.flush()
            }
        }
    }

    fun logErrorWithData(error: String, dataType: String, data: String) {
        if (!optedOut) {
            recordEventWithProperty(error, 1, dataType, data)
            if (mixpanelEnabled) {
                mixpanel?.flush()
            }
        }
    }

    fun logErrorWithProperties(error: String, extraData: Map<String, Any?>) {
        if (!optedOut) {
            recordEventWithProperties(error, 1, extraData)
            if (mixpanelEnabled) {
                mixpanel?.flush()
            }
        }
    }

    /**
     * There is no optedOut check here, but recordEventWithProperties applies one before anything
     * is sent.
     */
    fun logEventWithIds(
        eventName: String?,
        extraData: HashMap<String, Any>?,
        deviceID: String?,
        deviceSerialNumber: String?,
        vinID: String?,
        assetID: String?
    ) {
        // A non-null caller map is modified in place: the id keys are added, and existing entries
        // with those names are overwritten. A null event name is recorded as "NA".
        val extraDataProperties = extraData ?: HashMap()
        if (!deviceID.isNullOrEmpty()) {
            extraDataProperties["deviceID"] = deviceID
        }
        if (!deviceSerialNumber.isNullOrEmpty()) {
            extraDataProperties["deviceSerialNumber"] = deviceSerialNumber
        }
        if (!vinID.isNullOrEmpty()) {
            extraDataProperties["vinID"] = vinID
        }
        if (!assetID.isNullOrEmpty()) {
            extraDataProperties["assetID"] = assetID
        }
        recordEventWithProperties(
            eventName ?: "NA",
            1,
            extraDataProperties
        )
        if (mixpanelEnabled) {
            mixpanel?.flush()
        }
    }

    fun logEvent(eventName: String) {
        if (!optedOut) {
            recordEvent(eventName, 3)
        }
    }

    fun logEventWithData(eventName: String, dataType: String, data: String) {
        if (!optedOut) {
            recordEventWithProperty(eventName, 3, dataType, data)
        }
    }

    fun logEventWithProperties(eventName: String, extraData: Map<String, Any?>) {
        if (!optedOut) {
            recordEventWithProperties(eventName, 3, extraData)
        }
    }

    /**
     * Same id merging as logEventWithIds, but with type 3 and no flush() call afterwards.
     */
    fun logEventWithIdsAndMap(
        eventName: String?,
        extraData: HashMap<String, Any>?,
        deviceID: String?,
        deviceSerialNumber: String?,
        vinID: String?,
        assetID: String?
    ) {
        val extraDataProperties = extraData ?: HashMap()
        if (!deviceID.isNullOrEmpty()) {
            extraDataProperties["deviceID"] = deviceID
        }
        if (!deviceSerialNumber.isNullOrEmpty()) {
            extraDataProperties["deviceSerialNumber"] = deviceSerialNumber
        }
        if (!vinID.isNullOrEmpty()) {
            extraDataProperties["vinID"] = vinID
        }
        if (!assetID.isNullOrEmpty()) {
            extraDataProperties["assetID"] = assetID
        }
        recordEventWithProperties(eventName ?: "NA", 3, extraDataProperties)
    }

    /**
     * A page view is recorded as a plain event named after the page, the same way logEvent does.
     */
    fun trackPageView(pageName: String) {
        if (!optedOut) {
            recordEvent(pageName, 3)
        }
    }
}
