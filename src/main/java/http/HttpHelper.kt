/*
 * Runs each request block in one app-wide scope on the main thread; every fetch moves to the IO
 * dispatcher, makes a blocking call with the shared client and returns the parsed JSON, so the
 * block resumes on the main thread with it.
 */
package http

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.HttpException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * The dictionary SDK's requests. A request block runs on the main thread and its calls fetch on
 * the IO dispatcher; any failure goes to the error block. A non-2xx answer is an HttpException.
 * The system property "dictsearch.host" (e.g. http://127.0.0.1:8090) replaces the server's
 * https://api.dictsearch.example origin.
 */
object HttpHelper {

    private const val ORIGIN = "https://api.dictsearch.example"

    /**
     * Ten-second connect and read timeouts; a timeout surfaces as an exception in the error
     * callback.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Always posts and never runs inline, so even a block launched on the main thread starts on a
     * later loop pass.
     */
    private object MainDispatcher : CoroutineDispatcher() {
        private val handler = Handler(Looper.getMainLooper())
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            handler.post(block)
        }
    }

    /**
     * SupervisorJob keeps one failed request from cancelling the scope or other requests.
     */
    private val scope = CoroutineScope(SupervisorJob() + MainDispatcher)

    fun request(block: suspend CoroutineScope.() -> Unit, error: (Throwable) -> Unit): Job =
        scope.launch {
            try {
                block()
            } catch (e: Throwable) {
                error(e)
            }
        }

    /**
     * A body that is not a JSON object makes asJsonObject throw, which ends in the error callback.
     */
    suspend fun searchWord(url: String, headers: Map<String, String>): JsonObject? =
        get(url, headers)?.asJsonObject

    suspend fun searchByBook(url: String, headers: Map<String, String>): JsonObject? =
        get(url, headers)?.asJsonObject

    suspend fun searchType(url: String, headers: Map<String, String>): JsonElement? =
        get(url, headers)

    suspend fun getBooks(headers: Map<String, String>): JsonElement? =
        get("$ORIGIN/sdk/search/client", headers)

    private suspend fun get(url: String, headers: Map<String, String>): JsonElement? =
        withContext(Dispatchers.IO) {
            val host = System.getProperty("dictsearch.host")
            // Only the first occurrence of the origin text is replaced; a URL without it goes out
            // unchanged.
            val target = if (host.isNullOrEmpty()) url else url.replaceFirst(ORIGIN, host)
            val builder = Request.Builder().url(target)
            headers.forEach { (name, value) -> builder.header(name, value) }
            client.newCall(builder.build()).execute().use { response ->
                val text = response.body?.string() ?: ""
                if (!response.isSuccessful) {
                    throw HttpException(retrofit2.Response.error<Any>(text.toResponseBody(null), response))
                }
                // An empty body yields null, which each caller passes on as null.
                if (text.isEmpty()) null else JsonParser.parseString(text)
            }
        }
}
