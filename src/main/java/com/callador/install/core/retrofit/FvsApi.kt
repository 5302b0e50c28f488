package com.callador.install.core.retrofit

import com.callador.install.installations.fleet.model.FvsDeviceCollectionModel
import com.callador.install.model.fleet.AssetRequestBody
import com.callador.install.model.fleet.FleetAssetInfoModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Served from AppConfig.fvsUrl with the token-auth client. getAssets pages with "start" rather
 * than "offset".
 */
interface FvsApi {

    /**
     * Retrieves a list of assets linked to your account
     */
    @GET("assets")
    fun getAssets(@Query("limit") limit: Int, @Query("start") start: Int): Call<FleetAssetInfoModel>

    /**
     * Retrieves the assets matching the request body
     */
    @POST("assets")
    fun fetchAssets(@Body body:AssetRequestBody): Call<FleetAssetInfoModel>

    /**
     * Retrieves a collection of FVS devices from an account
     */
    @GET("devices")
    fun getFvsDevices(@Query("search") searchString:String,
                      @Query("searchApiKeys") searchAPI:String,
                      @Query("limit") resultLimit:Int): Call<FvsDeviceCollectionModel>

    /**
     * A lookup of one device by id still deserializes into FvsDeviceCollectionModel, the same
     * shape the devices search returns.
     */
    @GET("devices/{deviceId}")
    fun getDeviceByDeviceId(@Path("deviceId") deviceId:String): Call<FvsDeviceCollectionModel>

}
