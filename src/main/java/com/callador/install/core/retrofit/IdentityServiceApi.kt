/*
 * Declares identity service calls that each take their authorization header value from the caller;
 * RetrofitServices builds it on the client that adds no user token.
 */
package com.callador.install.core.retrofit

import com.callador.install.model.UserToken
import com.callador.install.model.fleet.UserDetailsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface IdentityServiceApi {

    @GET("identity/token")
    fun getToken(@Header("Authorization") authorizationHeader: String): Call<UserToken>

    /**
     * Get the user details.
     *
     * GET /identity/userDetail
     */
    @GET("identity/userDetail")
    fun getUserDetails(@Header("authorization") header: String): Call<UserDetailsResponse>
}
