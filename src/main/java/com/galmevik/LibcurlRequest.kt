/*
 * Immutable request description passed to libcurl; replayable defaults to true only for GET.
 */
package com.galmevik

data class LibcurlRequest @JvmOverloads constructor(
    val method: LibcurlMethod,
    val url: String,
    val body: String? = null,
    val contentType: String? = null,
    val headers: Map<String, String> = emptyMap(),
    val replayable: Boolean = method == LibcurlMethod.GET,
)
