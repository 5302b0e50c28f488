package com.callador.install.core.retrofit

import com.callador.install.installations.ati.model.GetAssetResponseModel
import com.callador.install.installations.ati.model.Vin
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Served from AppConfig.automotiveBaseUrl. getVinX and getVin call the same endpoint and differ
 * only in whether the VIN may be null.
 */
interface AutomotiveApi {

    /**
     * Retrieves vehicle information for a VIN
     */
    @GET("vindecoder/vehicleInfo")
    fun getVinX(@Query("vin") vin: String?): Call<Vin>

    /**
     * Retrieves vehicle information for a VIN
     */
    @GET("vindecoder/vehicleInfo")
    fun getVin(@Query("vin") vin: String): Call<Vin>

    /**
     * Pages with Long limit and offset.
     */
    @GET("automotive/vehicles")
    fun getAssetsBasedOnBatteryStatus(
            @Query("batteryStatus") status: String,
            @Query("limit") pageSize: Long,
            @Query("offset") offset: Long
    ): Call<GetAssetResponseModel>
}
