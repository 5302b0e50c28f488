/*
 * Holds the app's configuration as one process-wide object. It covers service base URLs, retry and
 * timing limits, thresholds, user-facing messages, device model lists and role names. Most values
 * are public vars, so other code can overwrite them at runtime, and every later reader sees the
 * new value. Each https service URL passes through serviceUrl when the object is first
 * initialised, so the services.host property redirects them only if it is set before then.
 * describeSettings reads the current values back as a text listing, and assetSearchRoles joins the
 * two role settings on each call.
 */
package com.callador.install.config

object AppConfig {
    /**
     * The setting "services.host" (a system property such as http://127.0.0.1:8080) points every
     * service URL below at that host, keeping its path.
     */
    private val servicesHost: String? = System.getProperty("services.host")

    private fun serviceUrl(url: String): String =
        servicesHost?.let { url.replace(Regex("^https://[^/]+"), it) } ?: url

    var pinValidationFailureMessage: String = "Invalid PIN and Email ID combination, please try again"
    /**
     * Initialisers run in declaration order, so servicesHost must stay declared above the first
     * serviceUrl call. If it were moved below, it would still be null here and the override would
     * be silently ignored.
     */
    var automotiveBaseUrl: String = serviceUrl("https://automotive.vendor.example")
    var emailSupport: String = "dealer@vendor.example"
    var multipleDevicesError: String = "Vehicle is paired with multiple devices"
    var identityBaseUrl: String = serviceUrl("https://identity.vendor.example")
    /**
     * Shares its host with automotiveBaseUrl, so an override keeps the /vindecoder path under the
     * new host.
     */
    var vinDecoderBaseUrl: String = serviceUrl("https://automotive.vendor.example/vindecoder")
    var baseUrl: String = serviceUrl("https://services.vendor.example/v0/rest")
    var fvsUrl: String = serviceUrl("https://fleet-view-services.vendor.example/api")
    var gpsValidationMaxDistance: Double = 500.0
    /**
     * The retry count and interval are plain Ints with no bounds check here, so zero or negative
     * values are kept as given.
     */
    var apiCallRetryCount: Int = 3
    var retryApiTimeIntervalSeconds: Int = 10
    var apiPaginationLimit: Int = 50
    var batteryThresholdLevel: Double = 7.2
    var externalBatteryThresholdLevel: Double = 10.0
    var validationEventsTimeDurationLimitMinutes: Int = 30
    var timeoutForWaitAndConfirmGateType: Int = 20
    var installationBaseUrl: String = serviceUrl("https://installationservices.vendor.example/installationservices")
    var warningBuzzerErrorMessage: String = "Please double check the device wiring and ground locations, then retry the installation validation."
    var ignitionDetectionErrorMessage: String = "Please make sure the ignition wire is connected and the vehicle’s ignition is switched to the “on” position."
    var relayErrorMessage: String = "Please make sure the relay is connected correctly and retry the installation validation."
    var gpsDetectionErrorMessage: String = "Something went wrong. Please try again"
    var cellSignalErrorMessage: String = "Something went wrong. Please try again"
    /**
     * The \\ in source yields a literal backslash followed by n, not a line break, unlike the \n
     * in the troubleshoot messages. <ADDRESS> is stored as literal text.
     */
    var proximityErrorMessage: String = "Reported Location:\\n <ADDRESS>"
    /**
     * A text flag, not a Boolean, so readers must compare the string, which is NO here.
     */
    var proximityValidationEnabled: String = "NO"
    var initiatingProximityTest: String = "Initiating Proximity Test"
    /**
     * The troubleshoot messages embed real line breaks and tabs, so each bullet starts on its own
     * indented line.
     */
    var relayTestTroubleshootMessage: String = "Something is not right, please check the following:\n\t• Ensure the relay wires are connected to the right locations\n\t• Red - Vehicle Ignition source\n\t• Blue (thick) - Vehicle Starter wire\n\t• Blue (thin) - Device power harness\n\t• Yellow - Device power harness\n\t• Green - Device power harness\n\t• Both LED lights on the device are on & not blinking"
    var buzzerTestTroubleshootMessage: String = "We did not receive your response. Please check the following:\n\t• White wire is connected to the ignition source\n\t• Red wire is connected to a constant power source\n\t• Black wire is grounded to the body of the vehicle\n\t• Both LED lights on the device are on & not blinking"
    var ignitionTestTroubleshootMessage: String = "Something is not right, please check the following:\n\t• White wire is connected to the ignition source\n\t• Red wire is connected to a power source\n\t• Black wire is grounded to the body of the car\n\t• Green LED light on the device is not blinking"
    var gpsTestTroubleshootMessage: String = "Something is not right, please check the following:\n\t• Red wire is connected to a constant power source\n\t• Black wire is grounded to the body of the car\n\t• Both LED lights on the device are on & not blinking\n\t• Device is installed high in the car & away from metal"
    var cellTestTroubleshootMessage: String = "Something is not right, please check the following: \n\t• Red wire is connected to a constant power source\n\t• Black wire is grounded to the body of the car\n\t• Both LED lights on the device are on & not blinking"
    var createAccountFailure: String = "User with that email already exists in the system. If you own that account, please log in to continue."
    /**
     * Held as a dotted version string, so it cannot be compared numerically without parsing.
     */
    var androidVersionCode: String = "3.0.0"
    var androidForceUpgrade: Boolean = false
    var androidPlayStoreLink: String = "https://play.google.com/store/apps/details?id=com.vendor.atiinstall"
    var invitationExpiredErrorMessage: String = "Invitation is expired. Please use a valid PIN"
    /**
     * A val, unlike its neighbours, so it cannot be reassigned and keeps this text for the life of
     * the process.
     */
    val pendingInstallationText: String = "No Pending Installations\nTap here or “+” to Begin"
    var tooManyAssetsErrorMessage: String = "Found more than one asset with specified vin"
    /**
     * Private, so the only ways in and out are setResourceCreationErrorMessage and
     * describeSettings.
     */
    private var resourceCreationErrorMessage: String = "Vehicle already exists, please check your group permissions or contact Vendor support for help."
    var startTestPrompt: String = "Start test when you are ready"
    var androidForceUpgradeShowContinue: Boolean = true
    /**
     * Each model list is a single comma-separated string with no spaces, so readers must split it
     * themselves. Single models such as xirgoFl800Model are held as a one-entry string in the same
     * way.
     */
    var simbaModels: String = "montageSimbaLA,montageSimbaMS,montageSimbaMV"
    var nalaModels: String = "montageNalaLA,montageNalaMV,montageNalaSPLA,montageNalaCNLA"
    var xirgoFl800Model: String = "xirgoFL800"
    var pumaModels: String = "montagePumaLTE,montagePuma,montagePumaLTEU,montagePuma3g,montagePuma3gU"
    var jaguarModels: String = "montageJaguar3gU,montageJaguar,montageJaguarLTEU,montageJaguar3g,montageJaguarLTE"
    var xirgo2500Model: String = "xirgo2500"
    /**
     * The time deltas and wait times are plain Ints whose unit is not stated in this object.
     */
    var powerValidationLongTimeDelta: Int = 240
    var powerValidationShortTimeDelta: Int = 15
    var genericValidationTimeDelta: Int = 15
    var gpsValidationTimeDelta: Int = 10
    var cellularValidationTimeDelta: Int = 10
    /**
     * This value carries its unit inside the text, while powerOffValidationWaitTime is a bare
     * number kept as a string. Neither can be used as a number without parsing.
     */
    var doorSensorWaitTime: String = "60 seconds"
    var tamperDetectionTimeDelta: Int = 15
    var powerOffValidationWaitTime: String = "3"
    var tpmsValidationWaitTime: Int = 5
    var temperatureValidationWaitTime: Int = 5
    var fleetGpsValidationTimeDelta: Int = 10
    var ignOnValidationApiRetryCount: Int = 3
    var ignOnValidationWaitTime: Int = 2
    var ignOffValidationApiRetryCount: Int = 3
    var ignOffValidationWaitTime: Int = 2
    /**
     * Both role settings are read by assetSearchRoles on each call, so reassigning either one
     * changes its result at once.
     */
    var fleetSupportedAdminRoles: String = "ROLE_FAI_INSTALLER_ADMIN"
    var fleetSupportedInstallerRoles: String = "ROLE_FAI_INSTALLER"

    /**
     * The fleet roles that may add an asset directly from the action grid: the supported admin and
     * installer roles, joined by commas with no spaces.
     */
    fun assetSearchRoles(): String = "$fleetSupportedAdminRoles,$fleetSupportedInstallerRoles"

    var eulaPlatformPassThrough: Boolean = false
    /**
     * A val evaluated once through serviceUrl. Its trailing slash is kept after a host override as
     * well.
     */
    val atiAvsApiUrl: String = serviceUrl("https://ati-avs-api.vendor.example/api/v1/")

    // Write-only: the value is only exposed through describeSettings().
    fun setResourceCreationErrorMessage(value: String) {
        resourceCreationErrorMessage = value
    }

    /**
     * Builds a summary of the app's configuration values and their current settings.
     *
     * Each configuration entry is represented as a line in the following format:
     * - ` KEY => VALUE`
     *
     * @return A formatted string containing all configuration keys and their current values, each on a separate line.
     */
    fun describeSettings(): String {
        // Appends one label and value per line, each ending with appendLine, so the result ends
        // with a newline. Values are read at call time, so reassigned settings show their current
        // values. The labels are fixed text whose names and spacing differ from the property
        // names.
        return buildString {
            append(" PIN_VALIDATION_FAILURE_MESSAGE => ").append(pinValidationFailureMessage).appendLine()
            // This label has no space before => and two spaces after it.
            append(" AUTOMOTIVE_BASE_URL=>  ").append(automotiveBaseUrl).appendLine()
            append(" EMAIL_SUPPORT => ").append(emailSupport).appendLine()
            // Labelled INSTRUMENTION_DEVICE_LINKS_FOUND_ERROR_MESSAGE, but it prints
            // multipleDevicesError.
            append(" INSTRUMENTION_DEVICE_LINKS_FOUND_ERROR_MESSAGE => ").append(multipleDevicesError).appendLine()
            append(" IDENTITY_BASE_URL => ").append(identityBaseUrl).appendLine()
            append(" VIN_DECODER_BASE_URL => ").append(vinDecoderBaseUrl).appendLine()
            append(" BASE_URL => ").append(baseUrl).appendLine()
            append(" FVS_URL => ").append(fvsUrl).appendLine()
            // Numbers and booleans go through StringBuilder.append, so they print in their default
            // text form, such as 500.0, 3 or false.
            append(" GPS_VALIDATION_MAX_DISTANCE => ").append(gpsValidationMaxDistance).appendLine()
            append(" API_CALL_RETRY_COUNT => ").append(apiCallRetryCount).appendLine()
            append(" RETRY_API_TIME_INTERVAL_SECONDS => ").append(retryApiTimeIntervalSeconds).appendLine()
            append(" API_PAGINATION_LIMIT => ").append(apiPaginationLimit).appendLine()
            append(" BATTERY_THRESHOLD_LEVEL => ").append(batteryThresholdLevel).appendLine()
            append(" EXTERNAL_BATTERY_THRESHOLD_LEVEL => ").append(externalBatteryThresholdLevel).appendLine()
            append(" VALIDATION_EVENTS_TIME_DURATION_LIMIT_MINUTES => ").append(validationEventsTimeDurationLimitMinutes).appendLine()
            append(" timeout_for_wait_and_confirm_gate_type => ").append(timeoutForWaitAndConfirmGateType).appendLine()
            append(" INSTALLATION_BASE_URL => ").append(installationBaseUrl).appendLine()
            append(" WARNING_BUZZER_ERROR_MESSAGE => ").append(warningBuzzerErrorMessage).appendLine()
            append(" IGNITION_DETECTION_ERROR_MESSAGE => ").append(ignitionDetectionErrorMessage).appendLine()
            append(" RELAY_ERROR_MESSAGE => ").append(relayErrorMessage).appendLine()
            append(" GPS_DETECTION_ERROR_MESSAGE => ").append(gpsDetectionErrorMessage).appendLine()
            append(" CELL_SIGNAL_ERROR_MESSAGE => ").append(cellSignalErrorMessage).appendLine()
            append(" PROXIMITY_ERROR_MESSAGE => ").append(proximityErrorMessage).appendLine()
            append(" CREATE_ACCOUNT_FAILURE => ").append(createAccountFailure).appendLine()
            append(" ANDROID_VERSION_CODE => ").append(androidVersionCode).appendLine()
            append(" ANDROID_FORCE_UPGRADE => ").append(androidForceUpgrade).appendLine()
            append(" ANDROID_PLAY_STORE_LINK => ").append(androidPlayStoreLink).appendLine()
            append(" INVITATION_EXPIRED_ERROR_MSG => ").append(invitationExpiredErrorMessage).appendLine()
            append(" PENDING_INSTALLATION_TEXT => ").append(pendingInstallationText).appendLine()
            append(" too_many_assets_error_message => ").append(tooManyAssetsErrorMessage).appendLine()
            // The only read of resourceCreationErrorMessage anywhere in this object.
            append(" resource_creation_error_message => ").append(resourceCreationErrorMessage).appendLine()
            append(" is_proximity_validation_enabled => ").append(proximityValidationEnabled).appendLine()
            append(" relay_test_troubleshoot_message => ").append(relayTestTroubleshootMessage).appendLine()
            append(" buzzer_test_troubleshoot_message => ").append(buzzerTestTroubleshootMessage).appendLine()
            append(" ignition_test_troubleshoot_message => ").append(ignitionTestTroubleshootMessage).appendLine()
            append(" gps_test_troubleshoot_message => ").append(gpsTestTroubleshootMessage).appendLine()
            append(" cell_test_troubleshoot_message => ").append(cellTestTroubleshootMessage).appendLine()
            // From this line on, the labels lack the leading space of the lines above.
            append("ANDROID_FORCE_UPGRADE_SHOW_CONTINUE => ").append(androidForceUpgradeShowContinue).appendLine()
            append("POWER_VALIDATION_LONG_TIME_DELTA => ").append(powerValidationLongTimeDelta).appendLine()
            append("POWER_VALIDATION_SHORT_TIME_DELTA => ").append(powerValidationShortTimeDelta).appendLine()
            append("GENERIC_VALIDATION_TIME_DELTA => ").append(genericValidationTimeDelta).appendLine()
            append("DOOR_SENSOR_DOOR_VALIDATION_WAIT_TIME => ").append(doorSensorWaitTime).appendLine()
            append("TPMS_VALIDATION_WAIT_TIME => ").append(tpmsValidationWaitTime).appendLine()
            append("TEMPERATURE_VALIDATION_WAIT_TIME => ").append(temperatureValidationWaitTime).appendLine()
            append("POWER_OFF_VALIDATION_WAIT_TIME => ").append(powerOffValidationWaitTime).appendLine()
            append("TAMPER_DETECTION_TIME_DELTA => ").append(tamperDetectionTimeDelta).appendLine()
            append("GPS_VALIDATION_TIME_DELTA => ").append(gpsValidationTimeDelta).appendLine()
            append("CELLULAR_VALIDATION_TIME_DELTA => ").append(cellularValidationTimeDelta).appendLine()
            append("FLEET_GPS_VALIDATION_TIME_DELTA => ").append(fleetGpsValidationTimeDelta).appendLine()
            append("FLEET_SUPPORTED_ADMIN_ROLES => ").append(fleetSupportedAdminRoles).appendLine()
            append("FLEET_SUPPORTED_INSTALLER_ROLES => ").append(fleetSupportedInstallerRoles).appendLine()
            append("IGN_ON_VALIDATION_API_RETRY_COUNT => ").append(ignOnValidationApiRetryCount).appendLine()
            append("IGN_ON_VALIDATION_WAIT_TIME => ").append(ignOnValidationWaitTime).appendLine()
            append("IGN_OFF_VALIDATION_API_RETRY_COUNT => ").append(ignOffValidationApiRetryCount).appendLine()
            append("IGN_OFF_VALIDATION_WAIT_TIME => ").append(ignOffValidationWaitTime).appendLine()
            // Labelled FL_360_MAPPING, but it prints xirgo2500Model. The other model lists,
            // atiAvsApiUrl, initiatingProximityTest and startTestPrompt are not part of the
            // listing.
            append("FL_360_MAPPING => ").append(xirgo2500Model).appendLine()
            append("IS_EULA_PLATFORM_PASS_THROUGH => ").append(eulaPlatformPassThrough).appendLine()
            toString()
        }
    }
}
