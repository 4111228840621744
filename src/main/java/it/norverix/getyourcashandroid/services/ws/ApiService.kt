/*
 * Declares the backend endpoints as Retrofit calls: device login by refresh token or by
 * credentials, customer lookup, transaction listing, creation and update, and market-pay init.
 * Each method returns an unexecuted Call, so the caller decides whether to run it synchronously or
 * enqueue it. Bodies are serialized and responses parsed by the Gson converter set up in
 * ApiClient, and every request passes through AuthInterceptor.
 */
package it.norverix.getyourcashandroid.services.ws

import it.norverix.getyourcashandroid.models.CredentialsLoginRequest
import it.norverix.getyourcashandroid.models.Customer
import it.norverix.getyourcashandroid.models.GetNewClosingAccountingDayResponse
import it.norverix.getyourcashandroid.models.GetTransactionRespItem
import it.norverix.getyourcashandroid.models.LoginResponse
import it.norverix.getyourcashandroid.models.PostMarketPayInitRequest
import it.norverix.getyourcashandroid.models.PostTransactionRequest
import it.norverix.getyourcashandroid.models.PutTransactionRequest
import it.norverix.getyourcashandroid.models.TokenLoginRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ApiService {
    @POST(ApiUrls.TOKEN_LOGIN_URL)
    fun tokenLogin(@Body tokenLoginRequest: TokenLoginRequest): Call<LoginResponse>

    @POST(ApiUrls.CREDENTIALS_LOGIN_URL)
    fun credentialsLogin(@Body credentialsLoginRequest: CredentialsLoginRequest): Call<LoginResponse>

    @GET(ApiUrls.GET_TRANSACTION_NEW_CLOSING_ACCOUNTING_DAY)
    fun getNewClosingAccountingDay(): Call<GetNewClosingAccountingDayResponse>

    /**
     * Paged listing with page and take sent as query parameters; the response body must be a JSON
     * array of items.
     */
    @GET(ApiUrls.GET_TRANSACTION_ALL)
    fun getTransactionAll(
        @Query("page") page: Int,
        @Query("take") take: Int
    ): Call<Array<GetTransactionRespItem>>

    /**
     * Shares its URL with postTransaction; only the HTTP method tells the two apart.
     */
    @PUT(ApiUrls.PUT_TRANSACTION)
    fun putTransaction(@Body putTransactionRequest: PutTransactionRequest): Call<Any>

    @GET(ApiUrls.GET_CUSTOMER)
    fun getCustomer(): Call<Customer>

    @POST(ApiUrls.POST_TRANSACTION)
    fun postTransaction(@Body postTransactionRequest: PostTransactionRequest): Call<String>

    @POST(ApiUrls.POST_MARKETPAY_INIT)
    fun postMarketPayInit(@Body postMarketPayInitRequest: PostMarketPayInitRequest): Call<Any>
}
