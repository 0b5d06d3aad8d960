/*
 * Retrofit interface and factory for the backend's device pairing and sync endpoints. requestCode
 * and pollStatus work from a deviceUid and code without auth, while syncChannels and
 * toggleFavorite take the Authorization header value from the caller. create() wires an OkHttp
 * client with timeouts and header-only logging to a Gson-backed Retrofit instance.
 */
package com.eldator.iptv.data.remote

import com.eldator.iptv.data.remote.models.PollStatusResponse
import com.eldator.iptv.data.remote.models.RequestCodeRequest
import com.eldator.iptv.data.remote.models.RequestCodeResponse
import com.eldator.iptv.data.remote.models.SyncChannelsResponse
import com.eldator.iptv.data.remote.models.ToggleFavoriteRequest
import com.eldator.iptv.data.remote.models.ToggleFavoriteResponse

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface IptvApiService {
    @POST("api/device/request-code")
    suspend fun requestCode(@Body request: RequestCodeRequest): RequestCodeResponse

    @GET("api/device/poll-status")
    suspend fun pollStatus(
        @Query("deviceUid") deviceUid: String,
        @Query("code") code: String
    ): PollStatusResponse

    @GET("api/sync/channels")
    suspend fun syncChannels(@Header("Authorization") authHeader: String): SyncChannelsResponse

    @POST("api/sync/favorites")
    suspend fun toggleFavorite(
        @Header("Authorization") authHeader: String,
        @Body request: ToggleFavoriteRequest
    ): ToggleFavoriteResponse

    companion object {
        private const val BASE_URL = "https://iptv.backend.example/"

        /**
         * Each call builds a new OkHttpClient and service instance; nothing is cached here.
         */
        fun create(): IptvApiService {
            val logging = HttpLoggingInterceptor().apply {
                // HEADERS level leaves out the bodies, which can include the token returned by
                // poll-status.
                level = HttpLoggingInterceptor.Level.HEADERS
                // Keep auth tokens out of the logs
                redactHeader("Authorization")
            }
            // Connecting fails after 15 seconds and a read after 20; a timeout is thrown as an
            // exception from the suspend call.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            return Retrofit.Builder()
                .baseUrl(System.getProperty("iptv.baseUrl") ?: BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IptvApiService::class.java)
        }
    }
}
