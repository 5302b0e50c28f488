package com.callador.install.core.retrofit

import com.callador.install.installations.ati.model.AccountResponseModel
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.model.Device
import com.callador.install.installations.ati.model.DevicesCollection
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.installations.ati.model.GetAssetResponseModel
import com.callador.install.installations.ati.model.PairedDeviceCollection
import com.callador.install.installations.ati.model.PairedDevices
import com.callador.install.model.AcceptEulaRequestModel
import com.callador.install.model.EulaResponseModel
import com.callador.install.model.ForgotPasswordRequestModel
import com.callador.install.model.ForgotPasswordResponseModel
import com.callador.install.model.IdentityResponseModel
import com.callador.install.model.Instrumentation
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * NSpireApi defines endpoints for the main NSpire service
 */
interface NSpireApi {

    /**
     * Gets information about the current logged in user and the accounts to which the
     * user has access to
     */
    @GET("identity")
    fun login(): Call<IdentityResponseModel>

    /**
     * Gets the accounts
     */
    @GET("accounts")
    fun getAccounts(): Call<List<AccountResponseModel>>

    /**
     * Returns a list of assets which contain the term search operator
     */
    @GET("assets?term=*")
    fun getAssets(
        @Query("limit") limitNumber: Int,
        @Query("offset") offsetNumber: Int,
        @Query("active") active: Boolean
    ): Call<GetAssetResponseModel>

    /**
     * The path already holds term=*, and Retrofit appends the term query after it, so the request
     * carries both values, e.g. term=*&term=abc.
     */
    @GET("assets?term=*")
    fun assets(
        @Query("term") term: String,
        @Query("limit") limitNumber: Long,
        @Query("offset") offsetNumber: Long,
        @Query("active") active: Boolean
    ): Call<GetAssetResponseModel>

    /**
     * Get collection of Assets using their VIN number
     */
    @GET("assets")
    fun getAssetsByVin(@Query("vin") vin: String): Call<GetAssetResponseModel>

    /**
     * Overload without a type filter or end date. startDate is passed through as an unformatted
     * string.
     */
    @GET("assets/{assetid}/events")
    fun getEventsCollection(
        @Path("assetid") assetId: String,
        @Query("limit") limitNumber: Int,
        @Query("offset") offsetNumber: Int,
        @Query("startDate") startDate: String
    ): Call<EventsCollection>

    /**
     * A List query makes Retrofit repeat the key, e.g. ["a","b"] becomes type=a&type=b. An empty
     * list sends no type at all.
     */
    @GET("assets/{assetid}/events")
    fun getEventsCollection(
        @Path("assetid") assetId: String,
        @Query("type") type: List<String>?,
        @Query("limit") limitNumber: Int,
        @Query("offset") offsetNumber: Int,
        @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?
    ): Call<EventsCollection>

    /**
     * Same "assets" path as the asset reads; only the POST method makes this a create.
     */
    @POST("assets")
    fun createAsset(@Body assetModel: AssetModel?): Call<AssetModel>

    /**
     * Gets the EULA information for an account
     */
    @GET("ssas")
    fun retrieveEula(
        @Query("accepted") accepted: Boolean,
        @Query("canAccept") canAccept: Boolean,
        @Query("platformPassthrough") platformPassthrough: Boolean
    ): Call<EulaResponseModel>

    /**
     * Get collection of paired devices using their device number
     */
    @GET("instrumentations")
    fun getPairedDevicesUsingDeviceId(@Query("deviceId") deviceId: String?): Call<PairedDeviceCollection>

    /**
     * This API call will accept EULA with terms and conditions
     */
    @POST("ssaAcceptances")
    fun acceptEula(@Body acceptEulaRequestModel: AcceptEulaRequestModel?): Call<EulaResponseModel>

    /**
     * This API call will UnPair using Asset ID
     */
    @DELETE("instrumentations/{assetId}")
    fun unPairUsingAssetId(@Path("assetId") assetId: String?): Call<Unit>

    /**
     * This API call will edit an asset
     */
    @PUT("assets/{assetId}")
    fun editAsset(
        @Path("assetId") assetId: String?,
        @Body assetModel: AssetModel?
    ): Call<AssetModel>

    /**
     * A serial-number search returns a collection, so callers can get zero or several matches
     * rather than one Device.
     */
    @GET("devices")
    fun getDeviceBySerialNumber(@Query("serialNumber") serialNumber: String?): Call<DevicesCollection>

    /**
     * Reads the pairing at the same path that unPairUsingAssetId deletes.
     */
    @GET("instrumentations/{assetId}")
    fun getPairedDeviceUsingAssetId(@Path("assetId") assetId: String): Call<PairedDevices>

    /**
     * Direct lookup by id that returns a single Device, unlike the serial-number search.
     */
    @GET("devices/{deviceId}")
    fun getDeviceByDeviceId(@Path("deviceId") deviceId: String?): Call<Device>

    /**
     * editAsset PUTs to this same path.
     */
    @GET("assets/{assetId}")
    fun getAssetById(@Path("assetId") assetId: String?): Call<AssetModel>

    /**
     * Goes through the token-auth client like every call here, so stored tokens are attached if
     * any exist.
     */
    @POST("invitations")
    fun forgotPassword(@Body forgotPasswordRequestModel: ForgotPasswordRequestModel?): Call<ForgotPasswordResponseModel>

    /**
     * Pairing is created by posting an instrumentation.
     */
    @POST("instrumentations")
    fun createInstrumentation(@Body instrumentation: Instrumentation): Call<Instrumentation>
}
