/*
 * Wraps a native curl library in a singleton that checks HTTPS requests, runs them over JNI and
 * turns the JSON it returns into CurlResponse objects. initialize must succeed before any request
 * is made. fetch hands work to fetchRaw, which runs on the IO dispatcher and buffers the streamed
 * body. fetchRaw calls request, which checks the input and walks a list of protocol modes, and
 * each mode goes through requestWithResolvers, which tries DoH resolvers in turn. Body bytes and
 * progress come back through a NativeTransferSink, and its bytesReceived count allows a retry only
 * while no bytes have reached the sink.
 */
package io.github.talviro

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import model.CallInfo
import model.CurlBinaryResponse
import model.CurlRequest
import model.CurlResponse
import model.CurlTextResponse
import model.CurlTimeouts
import model.H3NegotiationMode
import model.HttpMethod
import model.ProtocolMode
import org.json.JSONObject

object CurlClient {
    /**
     * Runs the first time the object is touched, so the native library is loaded before any
     * external function can be called.
     */
    init {
        System.loadLibrary("androidcurl")
    }

    /**
     * Volatile so that setDebugLogging and request, which read it without the lock, see the value
     * written inside the synchronized initialize.
     */
    @Volatile
    private var initialized = false
    /**
     * Computed once on first use and true only for kernel 4.18 or newer. For example, "4.19.113"
     * gives 4 and 19, so true; "4.14" gives false; "5.4" gives true; an unreadable or missing
     * version becomes 0.0, so false.
     */
    private val httpClient = lazy {
        // Reads the major and minor kernel version numbers.
        val match = versionPattern.find(System.getProperty("os.version").orEmpty())
        val major = match?.groupValues?.get(1)?.toIntOrNull() ?: 0
        val minor = match?.groupValues?.get(2)?.toIntOrNull() ?: 0
        major > 4 || (major == 4 && minor >= 18)
    }
    /**
     * Order in which ProtocolMode.AUTO tries modes; request stops at the first one that succeeds
     * or delivers data.
     */
    private val preferredProtocols = listOf(
        ProtocolMode.ECH,
        ProtocolMode.HTTP3_ONLY,
        ProtocolMode.DEFAULT,
    )
    /**
     * curl codes after which an HTTP3_ONLY attempt is repeated once with HTTP/3 UDP turned off.
     */
    private val http3FallbackCodes = setOf(7, 35, 55, 56, 95, 96)
    private val versionPattern = Regex("^(\\d+)\\.(\\d+)")
    /**
     * Accepts only HTTP token characters, so names with spaces, colons or line breaks are rejected
     * before they reach the native header block.
     */
    private val headerNamePattern = Regex("^[!#$%&'*+.^_`|~0-9A-Za-z-]+$")
    private val defaultTimeouts = CurlTimeouts(30000L, 0L, 0L)

    @Synchronized
    fun initialize(context: Context) {
        // Idempotent: later calls return at once, and the lock keeps two threads from running
        // nativeInitialize together.
        if (initialized) return
        val stateDir = context.applicationContext.noBackupFilesDir.normalize()
        // Throws if the directory is missing and cannot be created, so native code is never given
        // a path that does not exist.
        if (!stateDir.exists() && !stateDir.mkdirs()) {
            throw IllegalStateException("Cannot create curl state directory: $stateDir")
        }
        nativeInitialize(stateDir.absolutePath)
        // Set only after nativeInitialize returns, so if that call throws, initialized stays false
        // and a later initialize tries again.
        initialized = true
    }

    fun setDebugLogging(enabled: Boolean) {
        check(initialized) { "CurlClient.initialize(context) must be called first" }
        nativeSetDebugLogging(enabled)
    }

    suspend fun fetch(
        request: CurlRequest,
        protocol: ProtocolMode,
        udpPrimaryDnsUrl: String = "https://8.8.8.8/dns-query",
        udpFallbackDnsUrl: String = "https://1.1.1.1/dns-query",
        h3NegotiationMode: H3NegotiationMode = H3NegotiationMode.AUTO,
        maxBodyBytes: Int = 16 * 1024 * 1024,
        responseCharset: Charset = Charsets.UTF_8,
    ): CurlResponse {
        val response = fetchRaw(
            request = request,
            protocol = protocol,
            udpPrimaryDnsUrl = udpPrimaryDnsUrl,
            udpFallbackDnsUrl = udpFallbackDnsUrl,
            h3NegotiationMode = h3NegotiationMode,
            maxBodyBytes = maxBodyBytes,
            responseCharset = responseCharset,
            timeouts = defaultTimeouts,
        )
        // Replaces the native body field with the text decoded by fetchRaw and always reports the
        // body as untruncated, since an oversize body makes fetchRaw throw instead.
        return response.response.copy(
            bodyTruncated = false,
            body = response.body,
        )
    }

    internal suspend fun fetchRaw(
        request: CurlRequest,
        protocol: ProtocolMode,
        udpPrimaryDnsUrl: String,
        udpFallbackDnsUrl: String,
        h3NegotiationMode: H3NegotiationMode,
        maxBodyBytes: Int,
        responseCharset: Charset,
        timeouts: CurlTimeouts,
    ): CurlTextResponse {
        // The blocking native call runs on the IO dispatcher, so the suspending caller's thread is
        // not held.
        val response = withContext(Dispatchers.IO) {
            val bodyBuffer = ByteArrayOutputStream()
            // The size check runs before the write, so the buffer never grows past maxBodyBytes. A
            // throw here is caught by onData, stored as failure and stops the transfer.
            // Cancelling the caller sets the sink's cancel flag at the transfer's next progress
            // call, so the native transfer stops instead of holding this IO thread.
            val cancelled = AtomicBoolean(false)
            // No resume offset is passed here, so progress values are reported as native code
            // gives them. With the default limit of 16,777,216 bytes, a 300-byte chunk arriving at
            // 16,777,000 bytes fails the check and is not written.
            val sink = NativeTransferSink(cancelled, { if (!isActive) cancelled.set(true) }, 0L) { data ->
                check(bodyBuffer.size() + data.size <= maxBodyBytes) {
                    "Response body exceeds $maxBodyBytes bytes"
                }
                bodyBuffer.write(data)
            }
            val result = CurlClient.request(
                request = request,
                protocol = protocol,
                udpPrimaryDnsUrl = udpPrimaryDnsUrl,
                udpFallbackDnsUrl = udpFallbackDnsUrl,
                h3NegotiationMode = h3NegotiationMode,
                readFrom = 0L,
                timeouts = timeouts,
                sink = sink,
            )
            // Rethrows a failure captured by the sink, such as the size check, so the caller gets
            // an exception and not a partial result.
            sink.failure?.let { throw it }
            CurlBinaryResponse(result, bodyBuffer.toByteArray())
        }
        // Decoded only after the whole body is in memory, so a multibyte character split across
        // two chunks still decodes correctly.
        return CurlTextResponse(response.response, String(response.body, responseCharset))
    }

    internal fun request(
        request: CurlRequest,
        protocol: ProtocolMode,
        udpPrimaryDnsUrl: String,
        udpFallbackDnsUrl: String,
        h3NegotiationMode: H3NegotiationMode,
        readFrom: Long,
        timeouts: CurlTimeouts,
        sink: NativeTransferSink,
    ): CurlResponse {
        // Every call checks all inputs before any native work, so bad input fails with
        // IllegalArgumentException and no network traffic.
        check(initialized) { "CurlClient.initialize(context) must be called first" }
        request.url.requireHttpsUrl("URL")
        request.headers.forEach { (name, value) ->
            require(headerNamePattern.matches(name)) {
                "Invalid HTTP header name: $name"
            }
            // Allows only tab and 0x20..0x7e, so CR and LF cannot inject extra header lines into
            // the newline-joined block sent to native code.
            require(value.all { character -> character == '\t' || character.code in 0x20..0x7e }) {
                "HTTP header values must contain printable ASCII or tab only"
            }
            // Both names are compared without regard to case, so "user-agent" is rejected too.
            require(!name.equals("User-Agent", ignoreCase = true)) {
                "User-Agent is fixed by the library"
            }
            require(!name.equals("Content-Type", ignoreCase = true)) {
                "Use the contentType POST parameter instead of a Content-Type header"
            }
        }
        when (request.method) {
            HttpMethod.GET -> require(request.body == null && request.contentType == null) {
                "GET does not accept a request body or content type"
            }
            // An empty body string passes, since only null is refused; the content type must be
            // non-blank and have no line breaks.
            HttpMethod.POST -> {
                require(request.body != null) { "POST body is required" }
                val contentTypeValue = request.contentType
                require(contentTypeValue != null && contentTypeValue.isNotBlank()) {
                    "POST content type is required"
                }
                require('\r' !in contentTypeValue && '\n' !in contentTypeValue) {
                    "POST content type must not contain line breaks"
                }
            }
        }
        udpPrimaryDnsUrl.requireHttpsUrl("DoH URL")
        udpFallbackDnsUrl.requireHttpsUrl("DoH URL")
        // Connect timeout must be at least 1; the other three values may be 0, and each must fit
        // in an Int.
        require(timeouts.connectTimeoutMs in 1L..Integer.MAX_VALUE.toLong()) {
            "connectTimeoutMs must be between 1 and 2147483647"
        }
        require(timeouts.transferTimeoutMs in 0L..Integer.MAX_VALUE.toLong()) {
            "transferTimeoutMs must be between 0 and 2147483647"
        }
        require(timeouts.lowSpeedLimitBytesPerSecond in 0L..Integer.MAX_VALUE.toLong()) {
            "lowSpeedLimitBytesPerSecond must be between 0 and 2147483647"
        }
        require(timeouts.lowSpeedTimeSeconds in 0L..Integer.MAX_VALUE.toLong()) {
            "lowSpeedTimeSeconds must be between 0 and 2147483647"
        }
        // The two low-speed values must both be zero or both be non-zero; for example (1000, 0) is
        // rejected.
        require((timeouts.lowSpeedLimitBytesPerSecond == 0L) ==
            (timeouts.lowSpeedTimeSeconds == 0L)) {
            "Set both low-speed values to zero to disable low-speed timeout"
        }
        require(readFrom >= 0L) { "resumeFromBytes must not be negative" }
        // A non-zero start offset is allowed only with GET.
        require(readFrom == 0L || request.method == HttpMethod.GET) {
            "Range and resume are supported only for GET"
        }
        // AUTO expands to ECH, HTTP3_ONLY, DEFAULT; any other mode is tried alone.
        val protocols = if (protocol == ProtocolMode.AUTO) preferredProtocols else listOf(protocol)
        var result: CurlResponse? = null
        for (activeProtocol in protocols) {
            // Bytes counted before this attempt; a higher count afterwards means the attempt
            // delivered data and must not be retried.
            val startedBytes = sink.bytesReceived
            // DISABLED always turns HTTP/3 UDP off; AUTO turns it off when the kernel check is
            // false; ENABLED keeps it on.
            val disableHttp3Udp = h3NegotiationMode == H3NegotiationMode.DISABLED ||
                (h3NegotiationMode == H3NegotiationMode.AUTO && !httpClient.value)
            result = requestWithResolvers(
                request = request,
                protocol = activeProtocol,
                udpPrimaryDnsUrl = udpPrimaryDnsUrl,
                udpFallbackDnsUrl = udpFallbackDnsUrl,
                disableHttp3Udp = disableHttp3Udp,
                host = "",
                readFrom = readFrom,
                timeouts = timeouts,
                sink = sink,
            )
            // Stops on success, on any delivered data, or when the request forbids retries.
            // Otherwise the loop moves to the next mode.
            if (result.ok ||
                sink.bytesReceived > startedBytes ||
                !request.retry
            ) {
                return result
            }
            // Applies only to HTTP3_ONLY in AUTO mode with UDP still on, and only for a code in
            // http3FallbackCodes or code 28 with HTTP version and status both 0.
            if (!disableHttp3Udp &&
                h3NegotiationMode != H3NegotiationMode.ENABLED &&
                activeProtocol == ProtocolMode.HTTP3_ONLY &&
                (
                    result.curlCode in http3FallbackCodes ||
                        result.curlCode == 28 &&
                        result.httpVersion == 0L &&
                        result.status == 0L
                    )
            ) {
                // Same mode repeated once with UDP off, marked mediaOverQuicEnabled false. If this
                // also fails without data, the loop goes on to the next mode.
                result = requestWithResolvers(
                    request = request,
                    protocol = activeProtocol,
                    udpPrimaryDnsUrl = udpPrimaryDnsUrl,
                    udpFallbackDnsUrl = udpFallbackDnsUrl,
                    disableHttp3Udp = true,
                    host = "",
                    readFrom = readFrom,
                    timeouts = timeouts,
                    sink = sink,
                ).copy(mediaOverQuicEnabled = false)
                if (result.ok || sink.bytesReceived > startedBytes) return result
                continue
            }
        }
        // protocols is never empty, so by this point result always holds the last attempt.
        return checkNotNull(result)
    }

    private fun requestWithResolvers(
        request: CurlRequest,
        protocol: ProtocolMode,
        udpPrimaryDnsUrl: String,
        udpFallbackDnsUrl: String,
        disableHttp3Udp: Boolean,
        host: String,
        readFrom: Long,
        timeouts: CurlTimeouts,
        sink: NativeTransferSink,
    ): CurlResponse {
        // distinct() drops repeats, so equal primary and fallback URLs cause only two attempts.
        val resolvers = listOf(
            udpPrimaryDnsUrl,
            udpFallbackDnsUrl,
            "https://146.112.41.2/dns-query",
        ).distinct()
        var result: CurlResponse? = null
        // Each resolver is tried in order. Only curl code 6 with no bytes delivered moves on to
        // the next; any other outcome is returned at once.
        for (resolver in resolvers) {
            val startedBytes = sink.bytesReceived
            // Null body and content type are sent as empty strings, and headers are joined as
            // "name: value" lines separated by newlines.
            val responseJson = nativeStreamRequest(
                url = request.url,
                method = request.method.code,
                body = request.body ?: "",
                contentType = request.contentType ?: "",
                headersBlock = request.headers.entries.joinToString("\n") { entry ->
                    "${entry.key}: ${entry.value}"
                },
                protocolCode = protocol.code,
                udpDnsUrl = resolver,
                udpDisableHttp3 = disableHttp3Udp,
                host = host,
                readFrom = readFrom,
                connectTimeoutMs = timeouts.connectTimeoutMs,
                transferTimeoutMs = timeouts.transferTimeoutMs,
                lowSpeedLimitBytesPerSecond = timeouts.lowSpeedLimitBytesPerSecond,
                lowSpeedTimeSeconds = timeouts.lowSpeedTimeSeconds,
                sink = sink,
            )
            // The org.json getters throw JSONException if a key is missing or has the wrong type,
            // so the native reply must carry every key read below.
            val json = JSONObject(responseJson)
            result = CurlResponse(
                ok = json.getBoolean("ok"),
                curlCode = json.getInt("curlCode"),
                status = json.getLong("status"),
                httpVersion = json.getLong("httpVersion"),
                primaryIp = json.getString("primaryIp"),
                echStatus = json.getInt("echStatus"),
                echVerified = json.getBoolean("echVerified"),
                earlyDataBytes = json.getLong("earlyDataBytes"),
                udpGsoEnabled = json.getBoolean("udpGsoEnabled"),
                mediaOverQuicEnabled = false,
                totalTimeMs = json.getLong("totalTimeMs"),
                bodyTruncated = json.getBoolean("bodyTruncated"),
                headersTruncated = json.getBoolean("headersTruncated"),
                error = json.getString("error"),
                body = json.getString("body"),
                rawHeaders = json.getString("rawHeaders"),
                headers = json.getString("rawHeaders")
                    .lineSequence()
                    .map { line -> line.trim() }
                    .filter { line -> line.isNotEmpty() }
                    .toList(),
                protocol = protocol,
                host = resolver,
            )
            if (result.curlCode != 6 || sink.bytesReceived > startedBytes) return result
        }
        // Reached only when every resolver ended with code 6 and no data; the list always has at
        // least one entry, so result is set.
        return checkNotNull(result)
    }

    private fun String.requireHttpsUrl(name: String) {
        val uri = Uri.parse(this)
        if (uri.scheme.equals("https", ignoreCase = true)) {
            val host = uri.host
            if (host != null && host.isNotBlank()) {
                return
            }
        }
        throw IllegalArgumentException("$name must be an absolute HTTPS URL")
    }

    private external fun nativeInitialize(stateDir: String)
    private external fun nativeSetDebugLogging(enabled: Boolean)

    /**
     * Streams body chunks and progress into sink while the call runs, and returns the final status
     * as a JSON string read by requestWithResolvers.
     */
    private external fun nativeStreamRequest(
        url: String,
        method: Int,
        body: String,
        contentType: String,
        headersBlock: String,
        protocolCode: Int,
        udpDnsUrl: String,
        udpDisableHttp3: Boolean,
        host: String,
        readFrom: Long,
        connectTimeoutMs: Long,
        transferTimeoutMs: Long,
        lowSpeedLimitBytesPerSecond: Long,
        lowSpeedTimeSeconds: Long,
        sink: NativeTransferSink,
    ): String

    /**
     * Called from native code during a transfer; shared cancel and failure flags decide whether
     * each callback returns true to continue or false.
     */
    class NativeTransferSink(
        private val cancelled: AtomicBoolean,
        private val progressCallback: ((CallInfo) -> Unit)?,
        private val resumeOffset: Long,
        private val dataCallback: (ByteArray) -> Unit,
    ) {
        /**
         * Counts only chunks the data callback accepted, because the count is raised after the
         * callback returns without throwing.
         */
        internal var bytesReceived = 0L
            private set
        /**
         * Holds the first exception thrown by either callback; once set, every later callback
         * returns false at once.
         */
        internal var failure: Throwable? = null
            private set

        /**
         * True once the shared flag is set or a callback has failed.
         */
        fun isCancelled(): Boolean = cancelled.get() || failure != null

        fun onData(data: ByteArray): Boolean {
            if (cancelled.get() || failure != null) return false
            return runCatching {
                dataCallback(data)
                bytesReceived += data.size.toLong()
            }.onFailure { failure = it }.isSuccess
        }

        fun onProgress(
            downloadTotal: Long,
            downloadCurrent: Long,
            uploadTotal: Long,
            uploadCurrent: Long,
        ): Boolean {
            if (cancelled.get() || failure != null) return false
            // A throw in the progress callback is stored as failure in the same way as in onData.
            return runCatching {
                progressCallback?.invoke(
                    CallInfo(
                        downloadTotal = if (downloadTotal > 0L) {
                            downloadTotal + resumeOffset
                        } else {
                            downloadTotal
                        },
                        downloadCurrent = downloadCurrent + resumeOffset,
                        uploadTotal = uploadTotal,
                        uploadCurrent = uploadCurrent,
                    ),
                )
            }.onFailure { failure = it }.isSuccess
        }
    }
}
