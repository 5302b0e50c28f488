package com.callador.install.core.retrofit

import com.callador.install.model.AssetInfoModel
import com.callador.install.model.AvsDevice
import com.callador.install.model.AvsDeviceCollectionModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * RetrofitServices binds this interface to AppConfig.atiAvsApiUrl through the token-auth client,
 * so every call carries the user-token and account headers.
 */
interface AtsAvsAPI {

    /**
     * Retrieves a collection of AVS devices from an account.
     */
    @GET("devices")
    fun getDevices(
        @Query("search") search: String,
        @Query("searchApiKeys") searchApiKeys: String,
        @Query("limit") limit: Int
    ): Call<AvsDeviceCollectionModel>


    /**
     * Retrieve a device by its ID
     */
    @GET("devices/{deviceId}")
    fun getDevice(@Path("deviceId") deviceID: String): Call<AvsDevice>

    /**
     * Retrieves a list of assets belonging to an account
     */
    @GET("assets")
    fun getAssets(
        @Query("limit") limit: Int,
        @Query("pairing") pairing: String?,
        @Query("offset") offset: Int
    ): Call<AssetInfoModel>

    /**
     * Same asset query as the overload above, plus a search term. Retrofit sends every non-null
     * query, so use this one only when there is a term.
     */
    @GET("assets")
    fun getAssets(
        @Query("limit") limit: Int,
        @Query("pairing") pairing: String?,
        @Query("offset") offset: Int,
        @Query("search") search: String
    ): Call<AssetInfoModel>

}
