/*
 * Stand-in for the app's backend hosts (www.backend.example, www.app.example), for the tests and the
 * start command: an HTTPS server on 127.0.0.1:443 with the key in target/stub.p12; runs map the host
 * names here with stubs/hosts. It does each endpoint's work in memory; AI texts and product copy are
 * computed from the input (no language model here).
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import com.welnerix.tool.BuildConfig
import com.welnerix.tool.localtools.TextFormatter
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import java.time.LocalDate
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONArray
import org.json.JSONObject

object StubBackend {
    private const val LIMIT = 3
    private val sessions = ConcurrentHashMap<String, Pair<String, String>>() // token -> email, name
    private val used = ConcurrentHashMap<String, Int>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    val feedback: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
    private val common = setOf("this", "that", "with", "from", "have", "your", "about", "what", "when", "they",
        "their", "there", "will", "into", "just", "more", "than", "then", "them", "were", "been", "also", "some", "which")

    /** Starts the server once per JVM (each Robolectric sandbox loads its own copy of this class). */
    fun start() {
        synchronized(System.getProperties()) {
            if (System.getProperty("stub.started") != null) return
            val pw = "changeit".toCharArray()
            val ks = KeyStore.getInstance("PKCS12").apply { FileInputStream("target/stub.p12").use { load(it, pw) } }
            val kmf = KeyManagerFactory.getInstance("SunX509").apply { init(ks, pw) }
            val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
            HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
                httpsConfigurator = HttpsConfigurator(ssl)
                executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
                createContext("/") { ex -> ex.use { runCatching { handle(it) }.onFailure(Throwable::printStackTrace) } }
                start()
            }
            System.setProperty("stub.started", "1")
        }
    }

    /** New quotas for every user and device from now on; works from any sandbox. */
    fun resetQuotas() {
        System.setProperty("stub.epoch", UUID.randomUUID().toString())
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val route = ex.requestMethod + " " + path
        val body = ex.requestBody.readBytes()
        fun obj() = JSONObject(String(body))
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim().orEmpty()
        val user = sessions[token]
        val ep = System.getProperty("stub.epoch", "")
        val day = "${LocalDate.now()} $ep"
        val ai = if (user != null) "ai ${user.first} $day" else "guest ${ex.requestHeaders.getFirst("X-Device-Id")} $ep"
        if (path.startsWith("/api/app/") && (token.isNotEmpty() || path.endsWith("/me")) && user == null) {
            return fail(ex, 401, "Invalid or expired session")
        }
        when (route) {
            "GET /api/app/version" -> json(ex, JSONObject().put("data",
                JSONObject(File(System.getProperty("stub.version", "stubs/version.json")).readText())))
            "GET /download/app.apk" -> send(ex, 200, ByteArray(32 * 1024) { (it * 7).toByte() })
            "POST /api/app/auth/google" -> {
                val c = GoogleStandIn.verify(obj().optString("id_token"))
                if (c == null || c.optString("aud") != BuildConfig.GOOGLE_WEB_CLIENT_ID) {
                    return fail(ex, 401, "Invalid Google ID token")
                }
                val t = UUID.randomUUID().toString()
                sessions[t] = c.getString("email") to c.optString("name")
                json(ex, JSONObject().put("token", t).put("email", c.getString("email")).put("name", c.optString("name")))
            }
            "GET /api/app/auth/me" -> json(ex, JSONObject().put("email", user!!.first).put("name", user.second)
                .put("ai_remaining", left(ai)))
            "POST /api/app/feedback" -> {
                val o = obj()
                if (o.optString("content").trim().length < 2) return fail(ex, 400, "Feedback must be at least 2 characters")
                feedback += o
                json(ex, JSONObject().put("ok", true))
            }
            "GET /api/app/ai/quota" -> json(ex, JSONObject().put("remaining", left(ai)))
            "POST /api/app/ai/repurpose", "POST /api/app/ai/titles" -> {
                if (left(ai) <= 0) return fail(ex, 429, "Daily AI limit reached. Try again tomorrow.")
                used.merge(ai, 1, Int::plus)
                val o = obj()
                val text = o.optString("content")
                val r = if (path.endsWith("titles")) titles(text) else JSONObject().put("results", JSONObject().apply {
                    val a = o.optJSONArray("platforms") ?: JSONArray()
                    for (i in 0 until a.length()) {
                        val p = a.getString(i)
                        put(p, fit(text, TextFormatter.specs.firstOrNull { it.id == p }?.limit ?: 280))
                    }
                })
                json(ex, r.put("remaining", left(ai)))
            }
            "POST /api/tools/product-generate" -> product(ex, body, "product ${user?.first ?: token} $day")
            else -> files[path.removePrefix("/generated/")]?.let { send(ex, 200, it, "image/jpeg") }
                ?: fail(ex, 404, "Not found")
        }
    }

    private fun left(key: String) = LIMIT - (used[key] ?: 0)

    private fun send(ex: HttpExchange, code: Int, b: ByteArray, type: String = "application/octet-stream") {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, b.size.toLong())
        ex.responseBody.write(b)
    }

    private fun json(ex: HttpExchange, o: JSONObject, code: Int = 200) =
        send(ex, code, o.toString().toByteArray(), "application/json")

    private fun fail(ex: HttpExchange, code: Int, detail: String) = json(ex, JSONObject().put("detail", detail), code)

    private fun sentences(s: String) = s.trim().split(Regex("(?<=[.!?])\\s+")).filter { it.isNotBlank() }

    private fun cap(s: String) = s.replaceFirstChar(Char::uppercase)

    /** The text's own sentences, as many as fit in [limit]; a first sentence too long is cut. */
    private fun fit(s: String, limit: Int): String {
        var out = ""
        for (x in sentences(s)) {
            val n = if (out.isEmpty()) x else "$out $x"
            if (n.length > limit) break
            out = n
        }
        return out.ifEmpty { s.trim().take(limit - 1) + "…" }
    }

    private fun titles(s: String): JSONObject {
        val w = Regex("[\\p{L}\\d']{4,}").findAll(s.lowercase()).map { it.value }.filter { it !in common }
            .groupingBy { it }.eachCount().entries.sortedByDescending { it.value }.map { cap(it.key) }
            .ifEmpty { listOf(cap(s.trim()).take(40)) }
        val a = w[0]
        val b = w.getOrElse(1) { a }
        val c = w.getOrElse(2) { b }
        val t = listOf("$a: What You Need to Know", "How $a Changes $b", "Why $a Matters More Than You Think",
            "$a and $b, Explained", "A Simple Guide to $a", "$a vs $b: What Works", "5 Lessons About $a",
            "What Nobody Tells You About $b", "$a, $b and $c in One Read", "Getting Started With $c")
        return JSONObject().put("titles", JSONArray(t)).put("hooks", JSONArray(sentences(s).take(3)))
    }

    private fun product(ex: HttpExchange, body: ByteArray, key: String) {
        if (left(key) <= 0) return fail(ex, 429, "Daily limit reached")
        val b = ex.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=").trim('"')
        val f = HashMap<String, String>()
        for (p in String(body, Charsets.ISO_8859_1).split("--$b")) {
            val name = Regex("; name=\"(.*?)\"").find(p.substringBefore("\r\n\r\n")) ?: continue
            f[name.groupValues[1]] = p.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }
        fun bytes(n: String) = f[n].orEmpty().toByteArray(Charsets.ISO_8859_1)
        val img = runCatching { ImageIO.read(bytes("photo").inputStream()) }.getOrNull()
            ?: return fail(ex, 400, "A readable product photo is required")
        used.merge(key, 1, Int::plus)
        fun txt(n: String) = String(bytes(n)).trim()
        val cat = txt("category")
        val feats = txt("features").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val name = txt("product_name").ifEmpty { cap(cat) }
        val shop = cap(txt("platform"))
        val images = listOf(Color.WHITE, Color(0xEEEEEE), Color(0xE8F0FE)).map { bg ->
            val out = BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB)
            val k = 640.0 / maxOf(img.width, img.height)
            val w = (img.width * k).toInt()
            val h = (img.height * k).toInt()
            out.createGraphics().apply {
                color = bg
                fillRect(0, 0, 800, 800)
                setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
                drawImage(img, (800 - w) / 2, (800 - h) / 2, w, h, null)
                dispose()
            }
            val id = "${UUID.randomUUID()}.jpg"
            files[id] = ByteArrayOutputStream().also { ImageIO.write(out, "jpg", it) }.toByteArray()
            "/generated/$id"
        }
        val copy = JSONObject()
            .put("title_en", (listOf(name) + feats.take(2) + cap(cat)).joinToString(" | "))
            .put("bullets_en", JSONArray(feats.map { "${cap(it)}: part of what makes $name stand out" } +
                "Ready to order on $shop"))
            .put("keywords", JSONArray((name.split(" ") + cat + feats + shop).map { it.lowercase().trim() }
                .filter { it.isNotEmpty() }.distinct()))
            .put("reels_en", (listOf("Meet $name") + feats.map(::cap) + "Get it on $shop today").joinToString(". ") + ".")
        json(ex, JSONObject().put("images", JSONArray(images)).put("copy", copy).put("remaining_today", left(key)))
    }
}
