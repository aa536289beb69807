/*
 * Fetches a resource with an HTTP GET through the given ktor client and reports the outcome
 * through optional callbacks instead of a return value. A positive timestamp adds an
 * If-Modified-Since header. Progress is reported as a fraction during transfer and set to 1 on
 * success. A 304 answer is only logged and calls neither onSuccess nor onError. Other failures go
 * to onError, while coroutine cancellation is rethrown.
 */
package de.zalrarix.core.net

import de.zalrarix.core.logging.logging

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.toHttpDate
import io.ktor.util.date.GMTDate

import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Clock

private val log = logging()

class ResourceDownloader(val httpClient: HttpClient) {


    /**
     * Downloads the content of the given url and passes the data as ByteArray to onSuccess.
     */
    suspend fun downloadResource(
        url: String,
        onProgress: ((Float) -> Unit)? = null,
        onSuccess: ((ByteArray) -> Unit)? = null,
        onError: ((String) -> Unit)? = null,
        lastModifiedAtMillis: Long = 0L
    ) {

        try {
            val statement = HttpStatement(
                builder = HttpRequestBuilder().apply {
                    url(url)
                    headers {
                        if (lastModifiedAtMillis > 0) {
                            // The header is only sent for positive timestamps, so the default of 0
                            // makes an unconditional request.
                            append(HttpHeaders.IfModifiedSince, httpDateOfLastModification(lastModifiedAtMillis))
                        }
                    }
                    onDownload { bytesSentTotal, contentLength ->
                        if (contentLength != null && contentLength > 0) {
                            // Reports progress as a fraction, so 512 of 2048 bytes gives 0.25;
                            // without a positive content length nothing is reported until the
                            // final 1.
                            onProgress?.invoke(bytesSentTotal.toFloat() / contentLength)
                        }
                    }
                    this.method = HttpMethod.Get
                },
                client = httpClient
            )

            val httpResponse = statement.execute()
            if (httpResponse.status.value !in 200..299) {
                // A 304 falls outside 2xx, so it is checked here and ends the call silently.
                if (httpResponse.status.value == 304) {
                    log.debug { "Resource '$url' unchanged since ${httpDateOfLastModification(lastModifiedAtMillis)}." }
                } else {
                    onError?.invoke(
                        "Could not download resource '$url': http response = ${httpResponse.status.value}."
                    )
                }
                return
            }

            val resourceData = httpResponse.body<ByteArray>()
            onProgress?.invoke(1f)
            onSuccess?.invoke(resourceData)

            log.debug { "Downloaded resource '$url' at ${httpDateOfLastModification(Clock.System.now().toEpochMilliseconds())}." }
        } catch (e: CancellationException) {
            // Cancellation is rethrown first so that the generic handler below does not report it
            // as a download error.
            throw e
        } catch (e: Exception) {
            onError?.invoke("Could not download resource '$url': ${e.message}")
            log.error(e) { "Exception while downloading resource '$url'." }
        }
    }

    private fun httpDateOfLastModification(lastModifiedAtMillis: Long): String {
        // Non-positive timestamps map to the epoch date, which only the 304 log message can reach.
        return if (lastModifiedAtMillis > 0) {
            GMTDate(lastModifiedAtMillis).toHttpDate()
        } else {
            GMTDate(0L).toHttpDate()
        }
    }
}
