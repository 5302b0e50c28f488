package com.callador.install.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Wraps the context's default SharedPreferences, and every accessor re-runs initPrefs before
 * touching them.
 */
open class PreferenceStore constructor(private val context: Context) {

    private var prefs: SharedPreferences? = null

    init {
        initPrefs()
    }

    /**
     * Only the first call loads the default preferences; later calls leave the existing instance
     * untouched.
     */
    private fun initPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context)
        }
    }

    /*************
     * SET VALUE *
     *************/

    /**
     * putString
     * @param key: String Key to store in SharedPreferences
     * @param value: String Value to store in SharedPreferences
     */
    fun putString(key: String?, value: String?) {
        initPrefs()
        prefs?.edit()?.let {
            it.putString(key, value)
            // apply() updates the in-memory values at once and writes to disk asynchronously, so
            // an immediate read sees the new value.
            it.apply()
        }
    }

    /**
     * putInt
     * @param key: String Key to store in SharedPreferences
     * @param value: Int Value to store in SharedPreferences
     */
    fun putInt(key: String?, value: Int) {
        initPrefs()
        prefs?.edit()?.let {
            it.putInt(key, value)
            it.apply()
        }
    }

    /**
     * putBoolean
     * @param key: String Key to store in SharedPreferences
     * @param value: Boolean Value to store in SharedPreferences
     */
    fun putBoolean(key: String?, value: Boolean) {
        initPrefs()
        prefs?.edit()?.let {
            it.putBoolean(key, value)
            it.apply()
        }
    }

    /*************
     * GET VALUE *
     *************/

    /**
     * get String
     * @param key: String Key to get from SharedPreferences
     * @return String corresponding to the given key. Empty String if key not exists in SharedPreferences
     */
    open fun getString(key: String?): String {
        initPrefs()
        // A missing key reads back as an empty string, so callers cannot tell absent from stored
        // empty.
        return prefs?.getString(key, "")?:""
    }

    /**
     * getStringOrDefault
     * @param name: String Key to get from SharedPreferences
     * @param defaultValue: String returned if key not exists in SharedPreferences
     * @return String corresponding to the given key. Default String if key not exists in SharedPreferences
     */
    open fun getStringOrDefault(name: String, defaultValue: String): String {
        initPrefs()
        return prefs?.getString(name, defaultValue)?:defaultValue
    }

    /**
     * getInt
     * @param key: String Key to get from SharedPreferences
     * @return Int corresponding to the given key. 0 if key not exists in SharedPreferences
     */
    fun getInt(key: String?): Int {
        initPrefs()
        // A missing key gives 0, which cannot be told apart from a stored zero.
        return prefs?.getInt(key, 0)?:0
    }

    /**
     * getIntOrDefault
     * @param key: String Key to get from SharedPreferences
     * @param default: Int returned if key not exists in SharedPreferences
     * @return Int corresponding to the given key. Default Int value if key not exists in SharedPreferences
     */
    fun getIntOrDefault(key: String?, default: Int): Int {
        return prefs?.getInt(key, default)?:0
    }

    /**
     * getBoolean
     * @param key: String Key to get from SharedPreferences
     * @param default: Boolean returned if key not exists in SharedPreferences
     * @return Boolean corresponding to the given key. Default Boolean if key not exists in SharedPreferences
     */
    fun getBoolean(key: String?, default: Boolean): Boolean {
        initPrefs()
        return prefs?.getBoolean(key, default)?:false
    }

    /**
     * clear
     * Remove all data from the SharedPreferences
     */
    fun clear() {
        initPrefs()
        prefs?.edit()?.let {
            it.clear()
            // This removes every key in the default preferences file, not only keys written
            // through this class.
            it.apply()
        }
    }
}
