/*
 * Tests ResourceDownloader against a local JDK HTTP server, and the URI helper. The server sends
 * 100000 bytes for /data and 404 for other paths. It answers 304 whenever If-Modified-Since is
 * present and records that header on every request. Each download collects all callback values in
 * order.
 */
package de.zalrarix.core.net

import com.sun.net.httpserver.HttpServer
import de.zalrarix.core.coroutines.runSuspend
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import java.net.InetSocketAddress
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class NetTest {
    private val content = ByteArray(100_000) { it.toByte() }
    private val ifModifiedSince = mutableListOf<String?>()
    /**
     * Port 0 lets the system pick a free port, which base reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            ifModifiedSince += exchange.requestHeaders.getFirst("If-Modified-Since")
            when {
                // A length of -1 sends the status with no body.
                exchange.requestURI.path != "/data" -> exchange.sendResponseHeaders(404, -1)
                ifModifiedSince.last() != null -> exchange.sendResponseHeaders(304, -1)
                else -> {
                    exchange.sendResponseHeaders(200, content.size.toLong())
                    exchange.responseBody.write(content)
                }
            }
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val client = HttpClient(CIO)

    @AfterTest
    fun stop() {
        client.close()
        server.stop(0)
    }

    private fun download(path: String, lastModifiedAtMillis: Long = 0L): List<Any> {
        val calls = mutableListOf<Any>()
        runSuspend {
            ResourceDownloader(client).downloadResource(
                "$base$path",
                onProgress = { calls += it },
                onSuccess = { calls += it },
                onError = { calls += it },
                lastModifiedAtMillis = lastModifiedAtMillis,
            )
        }
        return calls
    }

    @Test
    fun `downloads with progress, reports errors and honours If-Modified-Since`() {
        val calls = download("/data")
        // The last progress value before the bytes must be 1, and every earlier one a fraction
        // from 0 to 1.
        assertEquals(1f, calls[calls.size - 2])
        assertContentEquals(content, calls.last() as ByteArray)
        assertTrue(calls.dropLast(1).all { it is Float && it in 0f..1f })

        assertEquals(listOf<Any>("Could not download resource '$base/missing': http response = 404."), download("/missing"))

        // A nonzero time goes out as If-Modified-Since in HTTP date form, and the 304 answer
        // triggers no callback at all. The default 0 sends no header, hence the two recorded
        // nulls.
        assertEquals(emptyList(), download("/data", lastModifiedAtMillis = 784111777000L))
        assertEquals(listOf(null, null, "Sun, 06 Nov 1994 08:49:37 GMT"), ifModifiedSince)
    }

    @Test
    fun `a failed connection reaches onError`() {
        // With the server stopped, the connection fails, and the failure reaches onError as one
        // message.
        server.stop(0)
        val calls = download("/data")
        assertEquals(1, calls.size)
        assertTrue((calls.single() as String).startsWith("Could not download resource '$base/data': "))
    }

    @Test
    fun `URIs give scheme and path and resolve relative references`() {
        val uri = URI("https://a.b/c/d")
        assertEquals("https", uri.scheme)
        // "../e" from /c/d climbs to /e, and a relative name replaces the last segment and keeps
        // its query.
        assertEquals("/e", uri.resolve("../e").path)
        assertEquals("https://a.b/c/x?y=1", uri.resolve("x?y=1").toString())
    }
}
