/*
 * Builds and caches one Retrofit ApiService per ApiClient instance, using Gson for JSON and an
 * OkHttp client whose AuthInterceptor adds auth headers and handles token refresh. The service is
 * built on the first getApiService call, so the Context passed then is the one the interceptor
 * keeps.
 */
package it.norverix.getyourcashandroid.services.ws

import android.content.Context
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Retrofit service for api http calls, created once per client instance **/
class ApiClient {
    private lateinit var apiService: ApiService

    fun getApiService(context: Context): ApiService {
        // Later calls reuse the cached service and ignore their Context argument.
        if (!::apiService.isInitialized) {
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create()
            val retrofit = Retrofit.Builder().baseUrl("https://backend.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okhttpClient(context))
                .build()
            apiService = retrofit.create(ApiService::class.java)
        }
        return apiService
    }

    private fun okhttpClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(context))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
