// Stand-in for the IPTV backend that the app talks to, which can't be had here: the four endpoints
// that IptvApiService calls and the pairing page where a user enters the code shown on the TV. It
// keeps codes, approvals, tokens and each user's favorites in memory and answers from channels.json
// beside this file. Run alone: BackendServer [port] (8080 when none is given).
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class BackendServer(port: Int = 0, dataFile: File = File("stubs/backend/channels.json")) {
    private class Reply(val status: Int, val body: String, val type: String = "application/json")

    private class Pairing(val deviceUid: String, val createdAt: Long = System.currentTimeMillis()) {
        @Volatile var token: String? = null
        @Volatile var username: String? = null
    }

    private val gson = Gson()
    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val random = SecureRandom()
    private val pairings = ConcurrentHashMap<String, Pairing>()
    private val usersByToken = ConcurrentHashMap<String, String>()
    // Each user's favorites as "streamType/streamId".
    private val favorites = ConcurrentHashMap<String, MutableSet<String>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** How long a pairing code can be approved; after that its polls answer expired. */
    var codeLifetimeMs = 10 * 60 * 1000L

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            route(exchange)
        } catch (e: RuntimeException) {
            Reply(400, json("error" to "Bad request: ${e.message}"))
        }
        val bytes = reply.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "${reply.type}; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Reply {
        val query = form(exchange.requestURI.rawQuery)
        return when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
            "POST /api/device/request-code" -> requestCode(body(exchange).get("deviceUid")?.asString.orEmpty())
            "GET /api/device/poll-status" -> pollStatus(query["deviceUid"].orEmpty(), query["code"].orEmpty())
            "GET /pair" -> Reply(200, pairingPage(query["code"].orEmpty()), "text/html")
            "POST /pair" -> form(String(exchange.requestBody.readBytes())).let { approve(it["code"].orEmpty(), it["username"].orEmpty()) }
            "GET /api/sync/channels" -> withUser(exchange) { Reply(200, gson.toJson(channelsFor(it))) }
            "POST /api/sync/favorites" -> withUser(exchange) { toggleFavorite(it, body(exchange)) }
            else -> Reply(404, json("error" to "Not found"))
        }
    }

    private fun requestCode(deviceUid: String): Reply {
        if (deviceUid.isBlank()) return Reply(400, json("error" to "deviceUid is required"))
        var code: String
        do {
            code = (1..6).map { CODE_CHARS[random.nextInt(CODE_CHARS.length)] }.joinToString("")
        } while (pairings.putIfAbsent(code, Pairing(deviceUid)) != null)
        val qr = QRCodeWriter().encode("${baseUrl}pair?code=$code", BarcodeFormat.QR_CODE, 220, 220)
        val image = BufferedImage(qr.width, qr.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until qr.width) for (y in 0 until qr.height) image.setRGB(x, y, if (qr[x, y]) 0x000000 else 0xFFFFFF)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return Reply(200, json("code" to code, "qrDataUrl" to "data:image/png;base64," + Base64.getEncoder().encodeToString(png)))
    }

    private fun pollStatus(deviceUid: String, code: String): Reply {
        val pairing = pairings[code]?.takeIf { it.deviceUid == deviceUid }
            ?: return Reply(200, json("approved" to false, "error" to "Unknown code"))
        val token = pairing.token
        return when {
            token != null -> Reply(200, json("approved" to true, "token" to token, "user" to mapOf("username" to pairing.username)))
            pairing.isExpired() -> Reply(200, json("approved" to false, "expired" to true))
            else -> Reply(200, json("approved" to false))
        }
    }

    /** Links the code's device to [username]: the device's next poll receives a new token. */
    private fun approve(code: String, username: String): Reply {
        val pairing = pairings[code.trim().uppercase()]
        val message = when {
            pairing == null -> "Unknown code."
            pairing.isExpired() && pairing.token == null -> "This code has expired: restart pairing on the TV."
            username.isBlank() -> "Enter a user name."
            else -> {
                if (pairing.token == null) {
                    val token = UUID.randomUUID().toString()
                    usersByToken[token] = username.trim()
                    pairing.username = username.trim()
                    pairing.token = token
                }
                return Reply(200, page("<p>Linked: the TV now shows ${escape(pairing.username!!)}'s channels.</p>"), "text/html")
            }
        }
        return Reply(if (pairing == null) 404 else 400, page("<p>${escape(message)}</p>" + pairingForm(code)), "text/html")
    }

    private fun withUser(exchange: HttpExchange, answer: (String) -> Reply): Reply {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val username = token?.let { usersByToken[it] } ?: return Reply(401, json("error" to "Unauthorized"))
        return answer(username)
    }

    /** The data file's categories and channels, each channel's isFavorite from [username]'s favorites. */
    fun channelsFor(username: String): JsonObject = data.deepCopy().apply {
        val userFavorites = favorites[username].orEmpty()
        getAsJsonArray("channels").forEach { element ->
            val channel = element.asJsonObject
            channel.addProperty("isFavorite", key(channel) in userFavorites)
        }
    }

    private fun toggleFavorite(username: String, request: JsonObject): Reply {
        val key = key(request)
        if (data.getAsJsonArray("channels").none { key(it.asJsonObject) == key }) {
            return Reply(404, json("error" to "Unknown stream"))
        }
        val userFavorites = favorites.computeIfAbsent(username) { ConcurrentHashMap.newKeySet() }
        val isFavorite = userFavorites.add(key) || !userFavorites.remove(key)
        return Reply(200, json("isFavorite" to isFavorite))
    }

    private fun Pairing.isExpired() = System.currentTimeMillis() - createdAt > codeLifetimeMs

    private fun key(stream: JsonObject) = "${stream.get("streamType")?.asString}/${stream.get("streamId")?.asString}"

    private fun body(exchange: HttpExchange): JsonObject =
        JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject

    private fun json(vararg fields: Pair<String, Any?>) = gson.toJson(mapOf(*fields))

    private fun form(text: String?): Map<String, String> = text.orEmpty().split("&").filter { "=" in it }
        .associate { field -> field.split("=", limit = 2).map { URLDecoder.decode(it, Charsets.UTF_8) }.let { it[0] to it[1] } }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun pairingForm(code: String) = """
        <form method="post" action="/pair">
          <p><label>Code shown on the TV <input name="code" value="${escape(code)}" maxlength="6"></label></p>
          <p><label>User name <input name="username"></label></p>
          <p><button type="submit">Link TV</button></p>
        </form>"""

    private fun pairingPage(code: String) = page("<p>Enter the code shown on your TV.</p>" + pairingForm(code))

    private fun page(content: String) =
        "<!doctype html><html><head><meta charset=\"utf-8\"><title>Link your TV</title></head><body><h1>Link your TV</h1>$content</body></html>"

    companion object {
        private const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Backend: ${server.baseUrl}")
            println("Pairing page: ${server.baseUrl}pair")
        }
    }
}
