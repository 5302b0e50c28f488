/*
 * Reads claims from the payload segment of a dot-separated JWT by decoding it from URL-safe Base64
 * into JSON. getRoles returns the ns:role claim as a list of strings. isExpired compares the exp
 * claim with the current time plus five minutes. Both methods turn any parsing failure into a
 * fixed result instead of throwing.
 */
package com.callador.install

import android.util.Base64
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object JwtDecoder {
    @Throws(UnsupportedEncodingException::class)
    private fun decodeBase64(value: String) = String(
        Base64.decode(value, Base64.URL_SAFE or Base64.NO_WRAP),
        Charsets.UTF_8
    )

    fun getRoles(JWTEncoded: String): ArrayList<String>? {
        return try {
            // Index 1 is the payload between header and signature; a token with no dot throws here
            // and is caught below.
            val jwtSplit = JWTEncoded.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val body = JSONObject(decodeBase64(jwtSplit[1]))
            val roleArray = body.getJSONArray("ns:role")
            val roleList = ArrayList<String>()
            for (i in 0 until roleArray.length()) {
                roleList.add(roleArray.getString(i))
            }
            roleList
        } catch (e: Exception) {
            // A missing segment, bad Base64, non-JSON payload or absent ns:role all give null,
            // never an empty list.
            null
        }
    }

    @Suppress("SameParameterValue")
    fun isExpired(JWTEncoded: String): Boolean {
        return try {
            val jwtSplit = JWTEncoded.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val body = JSONObject(decodeBase64(jwtSplit[1]))
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            // exp is in seconds since the epoch, so exp 1700 becomes 1,700,000 ms.
            calendar.timeInMillis = body.getLong("exp") * 1000
            val date = calendar.time
            // Five-minute margin: a token that expires in three minutes already counts as expired.
            calendar.timeInMillis = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5)
            date.before(calendar.time)
        } catch (e: Exception) {
            // Tokens that cannot be parsed are treated as expired.
            true
        }
    }
}
