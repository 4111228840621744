/*
 * Stand-in for the app's backend API (https://backend.example/api/v1/...), which can't be had here.
 * A small working server: it keeps the devices/users of users.json beside this file, their tokens,
 * customers and transactions, and computes every answer from what it is sent. HTTP and TLS are
 * okhttp's mockwebserver and okhttp-tls; this file is the dispatcher. It listens on 127.0.0.1:443,
 * where the hosts file stubs/hosts points backend.example, with a certificate it makes for
 * backend.example that the JVM's default trust store (javax.net.ssl.trustStore) is set to trust.
 */
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.Date
import java.util.UUID

class BackendStandIn private constructor() : Dispatcher() {
    class User(val json: JsonObject) {
        val username: String = json["username"].asString
        val merchantId: Int = json["merchantId"].asInt
    }

    class Transaction(val id: String, val merchantId: Int, val amount: Long, val date: Date) {
        var put: JsonObject? = null
        var closed = false
    }

    private class Closing(val id: Int, val date: Date)

    private val gson: Gson = GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
    private val users = mutableListOf<User>()
    private val accessTokens = mutableMapOf<String, User>()
    private val refreshTokens = mutableMapOf<String, User>()
    private val expiredTokens = mutableSetOf<String>()
    private val closings = mutableMapOf<Int, MutableList<Closing>>()

    /** Every transaction opened, oldest first. */
    val transactions = mutableListOf<Transaction>()

    /** Each MarketPayInit report, as sent. */
    val marketPayInits = mutableListOf<JsonObject>()

    init {
        reset()
    }

    /** While true the server drops each connection at once, as when the network is down. */
    @Volatile
    var offline = false

    /** Back to the data file: no tokens, transactions, closings or reports. */
    @Synchronized
    fun reset() {
        users.clear()
        JsonParser.parseString(File(DATA_FILE).readText()).asJsonArray.forEach { users.add(User(it.asJsonObject)) }
        listOf(accessTokens, refreshTokens, closings).forEach { it.clear() }
        expiredTokens.clear()
        offline = false
        transactions.clear()
        marketPayInits.clear()
    }

    /** Makes every access token given so far expire, so the next call with one is refused. */
    @Synchronized
    fun expireAccessTokens() {
        expiredTokens.addAll(accessTokens.keys)
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        if (offline) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        val path = request.requestUrl!!.encodedPath.removePrefix("/api/v1/")
        val body = request.body.readUtf8().let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it) }
        when ("${request.method} $path") {
            "POST Login/DeviceToken" -> {
                val o = body.asJsonObject
                val user = users.firstOrNull {
                    it.username == o.string("username") && it.json["password"].asString == o.string("password")
                } ?: return error(401, "Invalid credentials")
                // A device that has logged in before sends its guid: it must be the user's device.
                val guid = o.string("guid")
                if (guid != null && guid != user.json["deviceGuid"].asString) return error(403, "Device not allowed")
                return login(user)
            }
            "POST Login/DeviceRefreshToken" -> {
                val user = refreshTokens.remove(body.asJsonObject.string("token")) ?: return error(401, "Invalid token")
                return login(user)
            }
        }
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
        val user = accessTokens[token]
        if (user == null || token in expiredTokens) return error(401, "Unauthorized")
        return when ("${request.method} $path") {
            "GET CUSTOMER" -> json(user.json["customer"])
            "POST Transaction" -> {
                val t = Transaction(UUID.randomUUID().toString(), user.merchantId, body.asJsonObject["amount"].asLong, Date())
                transactions.add(t)
                json(t.id)
            }
            "PUT Transaction" -> {
                val o = body.asJsonObject
                val t = transactions.firstOrNull { it.id == o.string("id") && it.merchantId == user.merchantId }
                    ?: return error(404, "Unknown transaction")
                t.put = o
                json(mapOf("id" to t.id))
            }
            "GET Transaction/All" -> {
                val page = request.requestUrl!!.queryParameter("page")!!.toInt()
                val take = request.requestUrl!!.queryParameter("take")!!.toInt()
                val mine = transactions.filter { it.merchantId == user.merchantId }.reversed()
                json(mine.drop(page * take).take(take).map { item(it) })
            }
            "GET Transaction/NewClosingAccountingDay" -> closing(user)
            "POST MarketPayInit" -> {
                marketPayInits.add(body.asJsonObject)
                json(mapOf("recorded" to marketPayInits.size))
            }
            else -> error(404, "Not found")
        }
    }

    private fun login(user: User): MockResponse {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = user
        refreshTokens[refresh] = user
        val j = user.json
        return json(mapOf(
            "accessToken" to access, "refreshToken" to refresh, "merchantId" to user.merchantId,
            "deviceGuid" to j["deviceGuid"].asString, "isActive" to j["isActive"].asBoolean,
            "clientId" to j["clientId"].asString, "error" to null
        ))
    }

    private fun isOk(t: Transaction): Boolean =
        t.put?.let { it.bool("isOkTransaction") == true && it.bool("authorized") == true } ?: false

    private fun item(t: Transaction): Map<String, Any?> {
        val p = t.put
        val status = if (p == null) "None" else if (isOk(t)) "Ok" else "Ko"
        return mapOf(
            "id" to t.id, "transactionId" to p?.int("transactionId"), "amount" to t.amount, "date" to t.date,
            "authorized" to p?.bool("authorized"), "scheme" to p?.string("scheme"), "pan" to p?.string("pan"),
            "fullReceipt" to p?.string("fullReceipt"), "paymentTransactionStatus" to status
        )
    }

    private fun closing(user: User): MockResponse {
        val previous = closings.getOrPut(user.merchantId) { mutableListOf() }
        val now = Date()
        val counted = transactions.filter { it.merchantId == user.merchantId && !it.closed && isOk(it) }
        transactions.filter { it.merchantId == user.merchantId }.forEach { it.closed = true }
        val c = Closing(previous.size + 1, now)
        val branch = user.json["branch"].asJsonObject
        val answer = mapOf(
            "localBranchClosingId" to c.id, "transactionsCounter" to counted.size,
            "transactionsAmount" to counted.sumOf { it.amount }.toDouble(), "createdDateTime" to now,
            "previousClosingDate" to previous.lastOrNull()?.date,
            "address" to branch.string("address"), "streetNumber" to branch.string("streetNumber"),
            "zipCode" to branch.string("zipCode"), "city" to branch.string("city"),
            "provinceAcronym" to branch.string("provinceAcronym")
        )
        previous.add(c)
        return json(answer)
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.bool(name: String): Boolean? = get(name)?.takeIf { !it.isJsonNull }?.asBoolean
    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { !it.isJsonNull }?.asInt

    private fun json(value: Any?) = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(value))

    private fun error(code: Int, message: String) = json(mapOf("error" to message, "fieldsWithErrors" to null))
        .setResponseCode(code)

    companion object {
        const val DATA_FILE = "stubs/backend/users.json"

        /** The one server of this JVM, started on first use. */
        val instance: BackendStandIn by lazy { start() }

        private fun start(): BackendStandIn {
            val certificate = HeldCertificate.Builder()
                .addSubjectAlternativeName("backend.example")
                .build()
            val trustStore = KeyStore.getInstance("PKCS12")
            trustStore.load(null, null)
            trustStore.setCertificateEntry("backend.example", certificate.certificate)
            val file = File.createTempFile("backend-standin", ".p12")
            file.deleteOnExit()
            file.outputStream().use { trustStore.store(it, PASSWORD.toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")

            val backend = BackendStandIn()
            val server = MockWebServer()
            server.dispatcher = backend
            server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
            server.start(InetAddress.getByName("127.0.0.1"), 443)
            return backend
        }

        private const val PASSWORD = "standin"
    }
}
