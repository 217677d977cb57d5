package com.dorradex.kamuradar.data

import com.dorradex.kamuradar.model.DetailResponse
import com.dorradex.kamuradar.model.FilterState
import com.dorradex.kamuradar.model.ListResponse
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.model.Meta
import com.dorradex.kamuradar.model.Stats
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * The listings server's client. The base URL is the system property `kamuradar.api.url`, or the
 * loopback default where the stub server of stubs/ listens.
 */
object ApiClient {
    var baseUrl: String = System.getProperty("kamuradar.api.url") ?: "http://127.0.0.1:8787"

    val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    suspend fun listings(filter: FilterState, limit: Int): ListResponse {
        val params = buildList {
            if (filter.query.isNotBlank()) add("q" to filter.query.trim())
            add("sort" to filter.sort.key)
            filter.selected.forEach { (dim, values) ->
                if (values.isNotEmpty()) add(dim.raw to values.sorted().joinToString(","))
            }
            add("limit" to limit.toString())
        }
        val query = params.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }
        return json.decodeFromString(ListResponse.serializer(), get("/api/listings?$query"))
    }

    suspend fun listing(id: String): Listing =
        json.decodeFromString(DetailResponse.serializer(), get("/api/listings/${URLEncoder.encode(id, "UTF-8")}")).data

    suspend fun stats(): Stats = json.decodeFromString(Stats.serializer(), get("/api/stats"))

    suspend fun meta(): Meta = json.decodeFromString(Meta.serializer(), get("/api/meta"))

    private suspend fun get(path: String): String = withContext(Dispatchers.IO) {
        val conn = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        conn.connectTimeout = 8000
        conn.readTimeout = 15000
        try {
            if (conn.responseCode != 200) throw IOException("Sunucu hatası (${conn.responseCode})")
            conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}
