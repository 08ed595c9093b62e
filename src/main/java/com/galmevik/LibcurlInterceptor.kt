/*
 * Routes tagged HTTPS requests through libcurl instead of OkHttp's own network stack and returns a
 * Response built from the result. Untagged or plain-HTTP requests continue down the chain
 * unchanged. POST requests run through the injected execute function and keep the whole response
 * body in memory. GET requests download into a temporary file that backs a streamed body and is
 * deleted when that body closes. Both paths check cancellation before and after the transfer, and
 * turn curl failures into IOException.
 */
package com.galmevik

import io.github.talviro.CurlClient
import kotlinx.coroutines.runBlocking
import network.LibcurlTag
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.source
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * The execute function defaults to LibcurlTransport::executeBlocking and is called only on the
 * POST path, so a test can replace it without affecting downloads.
 */
internal class LibcurlInterceptor(
    private val execute: (LibcurlRequest) -> LibcurlResult = LibcurlTransport::executeBlocking,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Both conditions must hold to use libcurl: an https URL and a LibcurlTag tag on the
        // request.
        if (!request.url.isHttps || request.tag(LibcurlTag::class.java) == null) {
            return chain.proceed(request)
        }

        if (chain.call().isCanceled()) throw IOException("Canceled")
        val bridgeMethod = when (request.method) {
            "GET" -> LibcurlMethod.GET
            "POST" -> LibcurlMethod.POST
            else -> throw IOException("Unsupported libcurl method: ${request.method}")
        }
        // The request body is written fully into memory and read as UTF-8 text; a request without
        // a body yields null.
        val body = request.body?.let { requestBody ->
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            buffer.readUtf8()
        }
        // OkHttp's header(name) returns the last value, so only one value per name is forwarded
        // for a repeated header.
        val headers = request.headers.names().associateWith { name -> request.header(name).orEmpty() }

        if (bridgeMethod == LibcurlMethod.GET) {
            return download(chain, headers)
        }

        val result = execute(
            LibcurlRequest(
                method = bridgeMethod,
                url = request.url.toString(),
                body = body,
                contentType = request.body?.contentType()?.toString() ?: "application/octet-stream",
                headers = headers,
                replayable = false,
            ),
        )
        // Cancellation during the blocking execute is noticed only here, after the result arrives,
        // and the result is then discarded.
        if (chain.call().isCanceled()) throw IOException("Canceled")

        // A zero status, any nonzero curl code or a truncated body fails the call rather than
        // yielding a partial response.
        if (result.statusCode == 0 || result.curlCode != 0 || result.bodyTruncated) {
            throw transportFailure(result.curlCode, result.error)
        }

        val responseBuilder = Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .message("libcurl")
            .code(result.statusCode)
        // Headers keep all their values except Content-Encoding, Content-Length and
        // Transfer-Encoding, which are dropped because the body below is rebuilt from the returned
        // bytes and carries its own length.
        result.headers.forEach { (name, values) ->
            if (
                !name.equals("Content-Encoding", ignoreCase = true) &&
                !name.equals("Content-Length", ignoreCase = true) &&
                !name.equals("Transfer-Encoding", ignoreCase = true)
            ) {
                values.forEach { value -> responseBuilder.addHeader(name, value) }
            }
        }
        val mediaType = result.headers.entries
            .firstOrNull { (name, _) -> name.equals("Content-Type", ignoreCase = true) }
            ?.value
            ?.firstOrNull()
            ?.toMediaTypeOrNull()
        // Raw bytes are used when present. Otherwise the text body is encoded as UTF-8, and the
        // body is empty if both are null.
        val responseBody = (result.bytes ?: result.body.orEmpty().toByteArray())
            .toResponseBody(mediaType)

        return responseBuilder
            .body(responseBody)
            .build()
    }

    private fun download(
        chain: Interceptor.Chain,
        headers: Map<String, String>,
    ): Response {
        val request = chain.request()
        // The file is created before the transfer so curl can write into it. Every failure path
        // deletes it, and on success deletion waits until the body is closed.
        val responseBodyFile = File.createTempFile(
            "curl-",
            ".response",
            LibcurlTransport.responseDir,
        )

        try {
            val callResult = runBlocking {
                CurlClient.download(
                    LibcurlTransport.buildCurlRequest(
                        LibcurlRequest(
                            method = LibcurlMethod.GET,
                            url = request.url.toString(),
                            headers = headers,
                        ),
                    ),
                    responseBodyFile,
                ) {
                    // Aborts the transfer once the call has been canceled.
                    if (chain.call().isCanceled()) throw IOException("Canceled")
                }
            }
            val result = callResult.response

            // A cancel that arrives after the download has finished still fails the call, and the
            // catch below removes the file.
            if (chain.call().isCanceled()) throw IOException("Canceled")
            if (result.statusCode == 0L || result.curlCode != 0) {
                throw transportFailure(result.curlCode, result.error)
            }

            val responseBuilder = Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .message("libcurl")
                .code(result.statusCode.toInt())
            result.headers.forEach { header ->
                if (
                    !header.name.equals("Content-Encoding", ignoreCase = true) &&
                    !header.name.equals("Content-Length", ignoreCase = true) &&
                    !header.name.equals("Transfer-Encoding", ignoreCase = true)
                ) {
                    responseBuilder.addHeader(header.name, header.value)
                }
            }
            val contentType = result.headers
                .firstOrNull { header -> header.name.equals("Content-Type", ignoreCase = true) }
                ?.value
                ?.toMediaTypeOrNull()

            // The length is read once after the download, so contentLength matches what curl
            // wrote.
            val fileLength = responseBodyFile.length()
            // The temporary file is removed once the response body is closed.
            val fileSource = object : ForwardingSource(responseBodyFile.source()) {
                override fun close() {
                    try {
                        super.close()
                    } finally {
                        responseBodyFile.delete()
                    }
                }
            }.buffer()
            val responseBody = object : ResponseBody() {
                override fun contentType(): MediaType? = contentType

                override fun contentLength(): Long = fileLength

                override fun source(): BufferedSource = fileSource
            }

            return responseBuilder
                .body(responseBody)
                .build()
        } catch (e: Exception) {
            responseBodyFile.delete()
            LibcurlTransport.rethrowCancellation(e)
            // Callers of the chain expect IOException, so other exceptions are wrapped with the
            // original as the cause.
            throw e as? IOException ?: IOException("libcurl download failed", e)
        }
    }

    private fun transportFailure(
        curlCode: Int,
        error: String?,
    ): IOException =
        if (curlCode == 28) {
            SocketTimeoutException("libcurl: $error")
        } else {
            IOException("libcurl: $error")
        }
}
