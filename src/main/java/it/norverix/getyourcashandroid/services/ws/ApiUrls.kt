/*
 * Holds absolute endpoint URLs, so Retrofit uses them in place of its base URL. AuthInterceptor
 * also relies on them: it compares request URLs against the credentials login URL and posts
 * refreshes to the token login URL.
 */
package it.norverix.getyourcashandroid.services.ws

object ApiUrls {
    const val TOKEN_LOGIN_URL = "https://backend.example/api/v1/Login/DeviceRefreshToken"
    const val CREDENTIALS_LOGIN_URL = "https://backend.example/api/v1/Login/DeviceToken"
    const val GET_TRANSACTION_NEW_CLOSING_ACCOUNTING_DAY =
        "https://backend.example/api/v1/Transaction/NewClosingAccountingDay"
    const val GET_TRANSACTION_ALL = "https://backend.example/api/v1/Transaction/All"
    const val PUT_TRANSACTION = "https://backend.example/api/v1/Transaction"
    const val POST_TRANSACTION = "https://backend.example/api/v1/Transaction"
    const val GET_CUSTOMER = "https://backend.example/api/v1/CUSTOMER"
    const val POST_MARKETPAY_INIT = "https://backend.example/api/v1/MarketPayInit"
}
