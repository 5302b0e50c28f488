/*
 * Groups stateless Android helpers for the soft keyboard, window and view state, map markers and
 * menus, address and version formatting, and session handling in one singleton. The only shared
 * state is currentSnackbar: makeErrorSnackbar records whatever it produced, and dismissSnackbar
 * and dismissSnackbarWith later dismiss that same instance. storeUserIdentity writes the signed-in
 * user into the PreferenceStore and then reads brand, theme and token back from it to build
 * analytics properties, so the store must already hold the token. logoutAndRedirect wipes that
 * store and restarts at sign-in.
 */
package com.callador.install.font

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.material.snackbar.Snackbar
import com.callador.atiinstall.R
import com.callador.install.JwtDecoder
import com.callador.install.analytics.Analytics
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.model.Location
import com.callador.install.model.AssetContent
import com.callador.install.model.IdentityResponseModel
import com.callador.install.model.fleet.Content
import com.callador.install.prefs.PreferenceStore
import com.callador.install.signIn.activity.SignInActivity
import com.callador.install.test.view.TestStepView
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToInt

object AppUtils {
    /**
     * Holds the snackbar makeErrorSnackbar last made, which dismissSnackbar acts on; null makes
     * dismissSnackbar a no-op.
     */
    private var currentSnackbar: Snackbar? = null

    /**
     * Hides the keyboard only when the view is still attached to a window, since hiding needs its
     * window token; a null activity makes the call do nothing.
     */
    private fun hideSoftInput(activity: Activity?, view: View?) {
        val inputMethodManager =
            activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (view != null && view.windowToken != null) {
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Asks for the keyboard for whichever view holds focus; with no focused, attached view nothing
     * is shown.
     */
    fun showKeyboard(activity: Activity) {
        val selectedView = activity.currentFocus
        val inputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (selectedView != null && selectedView.windowToken != null) {
            inputMethodManager.showSoftInput(selectedView, 0)
        }
    }

    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus
        if (activity != null && view != null) {
            val inputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Besides hiding the keyboard now, sets the window's soft input state to hidden so it stays
     * closed when the window regains focus.
     */
    fun hideKeyboardAndPan(activity: Activity?) {
        val view = activity?.currentFocus
        hideSoftInput(activity, view)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    fun isLollipopOrNewer() = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)

    /**
     * The color argument is a color resource id resolved through ContextCompat, not a color value.
     * The system only paints statusBarColor when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
     * FLAG_TRANSLUCENT_STATUS is cleared, so both flag calls must come first. Below Lollipop the
     * call does nothing.
     */
    fun setStatusBarColor(window: Window, color: Int) {
        if (isLollipopOrNewer()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(window.context, color)
        }
    }

    /**
     * Null passes through as null; for example 100.0 gives 9 * 100 / 5 + 32 = 212.0.
     */
    fun celsiusToFahrenheit(celsius: Double?): Double? {
        return celsius?.let { (9 * celsius / 5) + 32 }
    }

    /**
     * Walks depth first through every descendant, but the passed group's own enabled state is left
     * unchanged.
     */
    fun setViewGroupEnabled(view: ViewGroup, enabled: Boolean) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            child.isEnabled = enabled
            if (child is ViewGroup) {
                setViewGroupEnabled(child, enabled)
            }
        }
    }

    @JvmStatic
    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Joins line1, city, state or province and postal code with ", ", skipping null or empty parts
     * so no leading separator appears. For example, an empty line1, city "A" and postal code "B"
     * give "A, B". A null location or address, or a result that is only whitespace, gives "--".
     */
    fun formatAddress(loc: Location?): String {
        loc?.address?.let {
            return StringBuilder().apply {
                if (!it.line1.isNullOrEmpty()) {
                    append(it.line1)
                }
                if (!it.city.isNullOrEmpty()) {
                    if (isNotEmpty()) {
                        append(", ${it.city}")
                    } else {
                        append(it.city)
                    }
                }
                if (!it.stateOrProvince.isNullOrEmpty()) {
                    if (isNotEmpty()) {
                        append(", ${it.stateOrProvince}")
                    } else {
                        append(it.stateOrProvince)
                    }
                }
                if (!it.postalCode.isNullOrEmpty()) {
                    if (isNotEmpty()) {
                        append(", ${it.postalCode}")
                    } else {
                        append(it.postalCode)
                    }
                }
            }.toString().run {
                if (this.trim().isNotEmpty()) this else "--"
            }
        } ?: return "--"
    }

    /**
     * Overwrites the target's identity fields in place; initialOdometer is stored as the text form
     * of the source value.
     */
    fun copyFromFvsAsset(platformAsset: AssetModel, fvsAsset: Content) {
        platformAsset.id = fvsAsset.id
        platformAsset.name = fvsAsset.name
        platformAsset.make = fvsAsset.make
        platformAsset.year = fvsAsset.year
        platformAsset.model = fvsAsset.model
        platformAsset.vin = fvsAsset.vin
        platformAsset.initialOdometer = fvsAsset.initialOdometer.toString()
        platformAsset.assetGroupName = fvsAsset.assetGroupName
    }

    /**
     * Unlike copyFromFvsAsset, leaves initialOdometer untouched, so any earlier value on the
     * target remains.
     */
    fun copyFromAvsAsset(platformAsset: AssetModel, avsAsset: AssetContent) {
        platformAsset.id = avsAsset.id
        platformAsset.name = avsAsset.name
        platformAsset.make = avsAsset.make
        platformAsset.year = avsAsset.year
        platformAsset.model = avsAsset.model
        platformAsset.vin = avsAsset.vin
        platformAsset.assetGroupName = avsAsset.assetGroup.name
    }

    @JvmStatic
    fun getBrandName(prefs: PreferenceStore?): String {
        return if (prefs?.getIntOrDefault("keyBrand", -1) == 0) {
            "ati"
        } else if (prefs?.getIntOrDefault("keyBrand", -1) == 1) {
            "fleet"
        } else {
            ""
        }
    }

    /**
     * With a null store nothing is persisted, but analytics properties are still set from the
     * response.
     */
    fun storeUserIdentity(prefs: PreferenceStore?, userIdentityResponse: IdentityResponseModel) {
        // region store preferences
        prefs?.putString("userId", userIdentityResponse.user.id)
        prefs?.putString("userName", userIdentityResponse.user.username)
        prefs?.putString("userFirstName", userIdentityResponse.user.firstName)
        prefs?.putString("userLastName", userIdentityResponse.user.lastName)
        prefs?.putString("accountName", userIdentityResponse.account.name)
        prefs?.putString("accountID", userIdentityResponse.account.id)
        prefs?.putString("phone", userIdentityResponse.user.phone)
        prefs?.putString("email", userIdentityResponse.user.email)
        prefs?.putBoolean("isPushAlert", true)
        // Produces "First Last"; a blank part is dropped and the result trimmed, so only a last
        // name gives just that name.
        val userFullName = StringBuilder().apply {
            if (userIdentityResponse.user.firstName.trim().isNotEmpty()) {
                append("${userIdentityResponse.user.firstName} ")
            }
            if (userIdentityResponse.user.lastName.trim().isNotEmpty()) {
                append(userIdentityResponse.user.lastName)
            }
        }.toString().trim()
        prefs?.putString("userFullName", userFullName)
        // endregion
        // region analytics properties
        val theme = if (prefs?.getIntOrDefault("themePrefs", 1) == 1) {
            "light"
        } else {
            "dark"
        }
        val brand = getBrandName(prefs)
        val uatToken = prefs?.getString("X-Nspire-UserToken")
        // Roles come from the stored user token and are joined with commas. A missing token or
        // null roles give an empty string.
        val userTypes = if (uatToken.isNullOrEmpty()) "" else JwtDecoder.getRoles(uatToken)?.joinToString(",") ?: ""
        // Only the username is lowercased, using the device's default locale.
        val username = Analytics.valueOrNA(userIdentityResponse.user.username)?.lowercase(Locale.getDefault())
        val organization = Analytics.valueOrNA(userIdentityResponse.account.name)
        val organizationUUID = Analytics.valueOrNA(userIdentityResponse.account.id)
        val email = Analytics.valueOrNA(userIdentityResponse.user.email)
        val userFirstName = Analytics.valueOrNA(userIdentityResponse.user.firstName)
        val userLastName = Analytics.valueOrNA(userIdentityResponse.user.lastName)
        Analytics.setUserProperties(
            userName = username,
            accountName = organization,
            accountID = organizationUUID,
            email = email,
            userFirstName = userFirstName,
            userLastName = userLastName,
            theme = theme,
            brand = brand,
            roles = userTypes
        )
        // endregion
    }

    /**
     * A package that is not installed reports false instead of throwing.
     */
    fun isPackageEnabled(context: Context, targetPackage: String): Boolean {
        val pm = context.packageManager
        return try {
            val appInfo = pm.getApplicationInfo(targetPackage, 0)
            appInfo.enabled
        } catch (err: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Hybrid highlights the satellite item in the primary color and dims the normal item; every
     * other map type does the reverse.
     */
    fun updateMapTypeMenu(menu: Menu, mapType: Int, context: Context) {
        val satelliteItem = menu.findItem(R.id.action_satellite)
        val normalItem = menu.findItem(R.id.action_normal)
        if (mapType == GoogleMap.MAP_TYPE_HYBRID) {
            setMenuItemColor(normalItem, ContextCompat.getColor(context, R.color.text_color_dark))
            setMenuItemColor(satelliteItem, ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            setMenuItemColor(normalItem, ContextCompat.getColor(context, R.color.colorPrimary))
            setMenuItemColor(satelliteItem, ContextCompat.getColor(context, R.color.text_color_dark))
        }
    }

    /**
     * Replaces the title with a span covering its full length, so the whole label takes the color.
     */
    fun setMenuItemColor(item: MenuItem, color: Int) {
        SpannableString(item.title).apply {
            setSpan(ForegroundColorSpan(color), 0, length, 0)
        }.let { item.title = it }
    }

    /**
     * Looks only at the first running task and reports true when its top activity belongs to
     * another package. An empty task list gives false.
     */
    fun isOtherAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskInfo = activityManager.getRunningTasks(1)
        @Suppress("DEPRECATION")
        if (taskInfo.isNotEmpty()) {
            val componentInfo = taskInfo[0].topActivity
            return componentInfo?.packageName != context.packageName
        }
        return false
    }

    /**
     * A null context or no active network gives false; a network that is still connecting counts
     * as connected.
     */
    fun isNetworkConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo

        return info != null && info.isConnectedOrConnecting
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB bitmap for a map marker. Bounds must
     * match the bitmap or the drawing would be clipped or misplaced. Returns null when no drawable
     * is obtained.
     */
    fun createMarkerIcon(context: Context, id: Int): BitmapDescriptor? {
        val drawable = ContextCompat.getDrawable(context, id)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable?.let {
            val markerBmp = Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(markerBmp)
            drawable.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(markerBmp)
        }
    }

    /**
     * Rounds to the nearest pixel; for example, 10 dp at density 2.625 is 26.25, giving 26.
     */
    fun dpToPx(dp: Int, context: Context): Int {
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

    @JvmStatic
    fun captureViewBitmap(view: View): Bitmap {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Compares dot-separated numeric parts left to right, treating missing parts as 0. For
     * example, "1.2" against "1.10" compares 2 with 10 and returns true, while "1.0" against "1"
     * is equal and returns false. A part that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    fun isVersionLessThan(currentVersion: String, targetVersion: String): Boolean {
        val a = currentVersion.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
        val b = targetVersion.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in 0..Math.max(a.size, b.size)) {
            val oldVer = if (i < a.size) Integer.parseInt(a[i]) else 0
            val newVer = if (i < b.size) Integer.parseInt(b[i]) else 0
            if (oldVer < newVer) {
                return true
            }
            if (oldVer > newVer) {
                return false
            }
        }
        return false
    }

    fun makeErrorSnackbar(
        layout: View,
        error: ApiResult?,
        showCustomErrorMessage: (() -> Unit)? = null,
        listener: View.OnClickListener?
    ): Snackbar? {
        // IoFailure maps to the generic error, ApiError to the unspecified error and
        // NetworkConnection to the network error. Any other value, including null, uses the
        // alternate generic error unless a custom callback is given.
        val snackbar: Snackbar? = when (error) {
            is ApiResult.IoFailure -> SnackbarHelper.showGenericError(layout, listener)
            is ApiResult.ApiError -> SnackbarHelper.showUnspecifiedError(layout, listener)
            is ApiResult.NetworkConnection -> SnackbarHelper.showNetworkError(layout, listener)
            else -> {
                if (showCustomErrorMessage == null) {
                    SnackbarHelper.showGenericErrorAlt(layout, listener)
                } else {
                    showCustomErrorMessage.invoke()
                    null
                }
            }
        }
        // When the custom callback ran, this stores null, so a later dismissSnackbar no longer
        // reaches any snackbar shown earlier.
        currentSnackbar = snackbar
        return snackbar
    }

    /**
     * Stops the step's loader before dismissing the last error snackbar; a null view skips only
     * the loader.
     */
    fun dismissSnackbarWith(testView: TestStepView?) {
        testView?.hideLoader()
        dismissSnackbar()
    }

    /**
     * Tints the background with the primary color and lets the message wrap to four lines; a null
     * snackbar is ignored.
     */
    fun styleSnackbar(context: Context, snackbar: Snackbar?) {
        snackbar?.setBackgroundTint(ContextCompat.getColor(context, R.color.colorPrimary))
        snackbar?.view?.findViewById<TextView>(R.id.snackbar_text)?.maxLines = 4
    }

    fun dismissSnackbar() {
        currentSnackbar?.dismiss()
    }

    @JvmStatic
    fun isLocationEnabled(activity: Activity): Boolean {
        val locationManager: LocationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled: Boolean
        val networkEnabled: Boolean
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return gpsEnabled || networkEnabled
        } catch (ex: Exception) {
            throw ex
        }
    }

    /**
     * Clears the whole store first, then writes tracker as 0, so that value is the only one left.
     * Clearing the task together with starting a new one makes sign-in the only activity on the
     * back stack.
     */
    fun logoutAndRedirect(context: Context, prefs: PreferenceStore?) {
        prefs?.clear()
        Analytics.flush()
        val intent = Intent(context, SignInActivity::class.java)
        prefs?.putInt("tracker", 0)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
