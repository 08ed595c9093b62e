/*
 * Holds the outcome of one request as an immutable value: status, optional text or byte body,
 * headers with several values per name, error details, timing and flags.
 */
package com.galmevik

data class LibcurlResult(
    val successful: Boolean,
    val statusCode: Int,
    val body: String?,
    val bytes: ByteArray?,
    val headers: Map<String, List<String>>,
    val error: String,
    val curlCode: Int,
    val httpVersion: Long,
    val echVerified: Boolean,
    val dohUrl: String,
    val actualMode: String,
    val totalTimeMs: Long,
    val bodyTruncated: Boolean,
)
