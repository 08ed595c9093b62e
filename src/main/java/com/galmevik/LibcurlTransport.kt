/*
 * Wraps a suspend-based curl client in blocking calls. Each call validates an HTTPS request,
 * strips headers the client sets itself, runs the transfer and turns the response or any exception
 * into a LibcurlResult. initialize sets up responseDir under the no-backup files directory,
 * deletes leftover curl-*.response files and initializes CurlClient once; the debug flag is
 * updated on every call. Text requests go through requestTextWithSafeFallback, which tries AUTO
 * resolution and repeats in DEFAULT mode only when shouldRetryDefault allows it, while getBytes
 * makes one AUTO request and returns the raw body. Cancellations are rethrown as
 * InterruptedIOException rather than returned as a result.
 */
package com.galmevik

import android.content.Context
import curl.CurlRequest
import curl.CurlResponse
import curl.EchMode
import curl.HeaderPair
import curl.HttpMethod
import curl.ResolveMode
import curl.TransferOptions
import errors.ErrorChecks
import io.github.talviro.CurlClient
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.net.URI
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking

object LibcurlTransport {
    private const val TAG = "LibcurlTransport"
    private const val JSON_CONTENT_TYPE = "application/json; charset=utf-8"
    /**
     * Curl result codes that shouldRetryDefault treats as failures eligible for a DEFAULT-mode
     * retry; any other code keeps the first response.
     */
    private val safePreTransferFailures = setOf(1, 4, 5, 6, 7, 35)
    /**
     * Names are compared after lowercasing, so a caller's Host or CONTENT-TYPE is dropped too; the
     * content type reaches the request only through LibcurlRequest.contentType.
     */
    private val blockedHeaders =
        setOf(
            "connection",
            "content-length",
            "content-type",
            "host",
            "transfer-encoding",
            "user-agent",
        )

    /**
     * Volatile so a value written by initialize is seen by threads running requests.
     */
    @Volatile
    private var debugLogging = false
    /**
     * Set only after setup succeeds, so an exception from mkdirs or CurlClient.initialize leaves
     * it false and the next initialize call repeats the whole setup.
     */
    private val initialized = AtomicBoolean(false)
    internal lateinit var responseDir: File

    @JvmStatic
    fun executeBlocking(request: LibcurlRequest): LibcurlResult {
        // Runs outside the try, so a non-HTTPS URL or a POST without a body throws
        // IllegalArgumentException to the caller instead of becoming a failed result.
        validateRequest(request)
        val result = try {
            runBlocking {
                val curlRequest = buildCurlRequest(request)
                requestTextWithSafeFallback(curlRequest).toResult()
            }
        } catch (e: Exception) {
            // Any other exception, including one from buildCurlRequest, becomes a failed result,
            // but failure rethrows cancellations first.
            failure(e)
        }
        logSummary(request, result)
        return result
    }

    @JvmStatic
    @JvmOverloads
    fun getText(url: String, headers: Map<String, String>? = null): LibcurlResult =
        executeBlocking(LibcurlRequest(LibcurlMethod.GET, url, headers = headers.orEmpty()))

    @JvmStatic
    @JvmOverloads
    fun getBytes(url: String, headers: Map<String, String>? = null): LibcurlResult {
        val request = LibcurlRequest(LibcurlMethod.GET, url, headers = headers.orEmpty())
        validateRequest(request)
        val result = try {
            runBlocking {
                val curlRequest = buildCurlRequest(request)
                // Body is capped at 16 MiB
                val fetched =
                    CurlClient.request(
                        request = curlRequest,
                        dnsMode = ResolveMode.AUTO,
                        dohPrimaryUrl = "https://8.8.8.8/dns-query",
                        dohFallbackUrl = "https://1.1.1.1/dns-query",
                        echMode = EchMode.AUTO,
                        maxBodySize = 16777216,
                        options = TransferOptions()
                    )
                // Passing the bytes makes toResult leave body null and fill bytes; this path makes
                // a single AUTO request with no DEFAULT-mode retry.
                fetched.response.toResult(fetched.body)
            }
        } catch (e: Exception) {
            failure(e)
        }
        logSummary(request, result)
        return result
    }

    /**
     * replayable false makes shouldRetryDefault refuse every retry, so requestTextWithSafeFallback
     * sends a POST at most once.
     */
    @JvmStatic
    @JvmOverloads
    fun postJson(url: String, body: String, headers: Map<String, String>? = null): LibcurlResult =
        executeBlocking(
            LibcurlRequest(
                method = LibcurlMethod.POST,
                url = url,
                body = body,
                contentType = JSON_CONTENT_TYPE,
                headers = headers.orEmpty(),
                replayable = false,
            ),
        )

    @JvmStatic
    @Synchronized
    fun initialize(context: Context, debugLogging: Boolean) {
        // Setup runs once and later calls only change the debug flag; the method is synchronized
        // so two first calls cannot both run setup.
        if (!initialized.get()) {
            responseDir = File(context.applicationContext.noBackupFilesDir, "libcurl-responses")
            if (!responseDir.isDirectory && !responseDir.mkdirs()) {
                throw IOException("Cannot create libcurl response directory")
            }
            // Only files named curl-*.response are deleted. If listFiles returns null, cleanup is
            // skipped.
            responseDir
                .listFiles()
                ?.filter { it.name.startsWith("curl-") && it.name.endsWith(".response") }
                ?.forEach { it.delete() }
            CurlClient.initialize(context.applicationContext)
            initialized.set(true)
        }
        this.debugLogging = debugLogging
        CurlClient.setDebugLogging(debugLogging)
    }

    private suspend fun requestTextWithSafeFallback(request: CurlRequest): CurlResponse {
        // Example: an ECH attempt with replayable true, sent false, status 0 and curlCode 35 gets
        // a second request in DEFAULT mode, while the same failure with sent true is returned as
        // is.
        val autoResponse = CurlClient.queryDns(request, ResolveMode.AUTO)
        if (
            !shouldRetryDefault(
                request.replayable,
                autoResponse.sent,
                autoResponse.statusCode,
                autoResponse.mode.name,
                autoResponse.curlCode,
            )
        ) {
            return autoResponse
        }
        return CurlClient.queryDns(request, ResolveMode.DEFAULT)
    }

    // A retry in DEFAULT mode is only allowed when an ECH attempt failed before anything was transferred.
    internal fun shouldRetryDefault(
        replayable: Boolean,
        sent: Boolean,
        statusCode: Long,
        mode: String,
        curlCode: Int,
    ): Boolean =
        replayable &&
            !sent &&
            statusCode == 0L &&
            mode == "ECH" &&
            curlCode in safePreTransferFailures

    internal fun validateRequest(request: LibcurlRequest) {
        val uri = runCatching { URI(request.url) }.getOrNull()
        require(uri?.scheme.equals("https", ignoreCase = true) && !uri?.host.isNullOrBlank()) {
            "libcurl target URL must use HTTPS"
        }
        if (request.method == LibcurlMethod.POST) {
            require(request.body != null) { "POST body is required" }
            require(!request.contentType.isNullOrBlank()) { "POST content type is required" }
        }
    }

    private fun logSummary(request: LibcurlRequest, result: LibcurlResult) {
        if (!debugLogging) return
        val uri = URI(request.url)
    }

    internal fun buildCurlRequest(request: LibcurlRequest): CurlRequest =
        CurlRequest(
            url = request.url,
            method = when (request.method) {
                LibcurlMethod.GET -> HttpMethod.GET
                LibcurlMethod.POST -> HttpMethod.POST
            },
            body = request.body,
            contentType = request.contentType,
            replayable = request.replayable,
            headers = sanitizeHeaders(request.headers),
        )

    private fun CurlResponse.toResult(explicitBody: ByteArray? = null): LibcurlResult {
        // Success needs a sent request, a status from 200 to 299 and an untruncated body, so a 200
        // with bodyTruncated true counts as unsuccessful. Repeated header names are grouped into
        // one list in arrival order.
        return LibcurlResult(
            successful = sent && statusCode in 200L..299L && !bodyTruncated,
            statusCode = statusCode.toInt(),
            body = if (explicitBody != null) null else bodyText,
            bytes = explicitBody,
            headers = headers.groupBy { it.name }
                .mapValues { it.value.map(HeaderPair::value) },
            error = errorMessage,
            curlCode = curlCode,
            totalTimeMs = totalTimeMs,
            echVerified = echVerified,
            dohUrl = dohUrl,
            actualMode = mode.name,
            httpVersion = httpVersion,
            bodyTruncated = bodyTruncated
        )
    }

    /**
     * Fills every field with a neutral value so callers need no null checks on headers or mode;
     * curlCode -1 marks a result built from an exception rather than from a curl response.
     */
    internal fun failure(error: Exception): LibcurlResult {
        rethrowCancellation(error)
        return LibcurlResult(
            successful = false,
            statusCode = 0,
            body = null,
            bytes = null,
            headers = emptyMap(),
            error = error.message ?: error.javaClass.simpleName,
            curlCode = -1,
            totalTimeMs = 0L,
            echVerified = false,
            dohUrl = "",
            actualMode = "AUTO",
            httpVersion = 0L,
            bodyTruncated = false
        )
    }

    internal fun rethrowCancellation(error: Exception) {
        if (!ErrorChecks.isCancellation(error)) return
        // Walks the cause chain, stopping where a cause is its own cause. If any link is an
        // InterruptedException, the thread's interrupt flag is restored, because throwing that
        // exception cleared it.
        if (
            generateSequence<Throwable>(error) { it.cause?.takeUnless { cause -> cause === it } }
                .any { it is InterruptedException }
        ) {
            Thread.currentThread().interrupt()
        }
        // This escapes the catch blocks in executeBlocking and getBytes, so a cancelled request
        // reaches the caller as an IOException with the original exception as its cause.
        throw InterruptedIOException("libcurl request interrupted").also { it.initCause(error) }
    }

    /**
     * Example: {Host: a, X-Id: 1} becomes {X-Id: 1}.
     */
    internal fun sanitizeHeaders(headers: Map<String, String>): Map<String, String> =
        headers.filterKeys { it.lowercase(Locale.US) !in blockedHeaders }

}
