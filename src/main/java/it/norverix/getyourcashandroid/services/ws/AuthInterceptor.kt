/*
 * Adds a bearer token from Preferences and an app version header to each outgoing request, and
 * recovers from 401 responses by refreshing the session. On a 401 for any URL other than the
 * credentials login, it posts the stored refresh token to the token login endpoint, saves the
 * returned LoginResponse through Preferences, and replays the request with the new token.
 * Refreshing runs inside a lock on the interceptor instance, so concurrent 401s on the same client
 * refresh one after another.
 */
package it.norverix.getyourcashandroid.services.ws

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import it.norverix.getyourcashandroid.models.LoginResponse
import it.norverix.getyourcashandroid.util.Preferences
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class AuthInterceptor(context: Context) : Interceptor {
    private val sessionManager = Preferences(context)
    private val tag = "GycHTTP"

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        val accessToken = sessionManager.accessToken
        if (accessToken != null) {
            requestBuilder.addHeader("Authorization", "Bearer $accessToken")
        }

        requestBuilder.addHeader("X-App-Version" , "1.4.0")

        val request = requestBuilder.build()
        val response = chain.proceed(request)

        // The credentials login is excluded so that a rejected login reaches the caller unchanged
        // instead of starting a refresh.
        if (response.code == 401 &&
                chain.request().url.toString() != ApiUrls.CREDENTIALS_LOGIN_URL) {
            Log.e(tag, "401 HTTP! ${request.url}")
            synchronized(this) {
                // Try to refresh the token
                val refreshTokenRequest = "{\"token\":\"${sessionManager.refreshToken}\"}"
                val refreshRequestBody = refreshTokenRequest.toRequestBody("application/json".toMediaType())
                val refreshRequest = Request.Builder()
                    .post(refreshRequestBody)
                    .header("accept", "application/json")
                    .header("Content-Type", "application/json")
                    .url(ApiUrls.TOKEN_LOGIN_URL)
                    .build()
                // A plain OkHttpClient has no interceptors, so the refresh call does not re-enter
                // this interceptor.
                val refreshClient = OkHttpClient()
                val refreshResponse = refreshClient.newCall(refreshRequest).execute()

                Log.i(tag, "refresh StatusCode=${refreshResponse.code}")

                if (refreshResponse.code == 200) {
                    val refreshBody = refreshResponse.body?.string()
                    val loginResponse = Gson().fromJson(refreshBody, LoginResponse::class.java)
                    // Gson yields null for a null or empty body; in that case the original 401
                    // response is returned below.
                    if (loginResponse != null) {
                        sessionManager.setLogin(loginResponse)
                        Log.i(tag, "refresh has been done")
                        // header() replaces the Authorization value added earlier rather than
                        // adding a second one.
                        val newRequest = request.newBuilder()
                            .header("Authorization", "Bearer ${loginResponse.accessToken}")
                            .build()
                        response.close()
                        return chain.proceed(newRequest)
                    }
                } else {
                    // When the refresh is not 200, the caller receives the token login response
                    // instead of the original 401, with whatever status that endpoint returned.
                    response.close()
                    return refreshResponse
                }
            }
        }

        Log.d(tag, "HTTP ${response.code} on ${request.method} ${request.url}")

        return response
    }
}
