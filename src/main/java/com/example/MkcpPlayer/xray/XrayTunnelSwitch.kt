/*
 * Holds process-wide tunnel settings and turns them into Xray outbound JSON for the selected mode.
 * In MKCP mode it builds a VLESS outbound over KCP with a UDP finalmask chain; in HYSTERIA2 mode
 * it builds a Hysteria version 2 outbound over TLS with QUIC tuning. GoManager calls
 * outboundProtocol, createOutboundSettings and createStreamSettings while writing its config, so
 * fields must be set before start to take effect. applyHysteria2Route updates the HYSTERIA2 target
 * without touching mode.
 */
package com.example.MkcpPlayer.xray

import com.example.MkcpPlayer.network.ProxyConfig
import org.json.JSONArray
import org.json.JSONObject

object XrayTunnelSwitch {
    /**
     * Every builder branches on this, so it must not change between the calls GoManager makes for
     * one config or the protocol and stream settings can disagree.
     */
    @Volatile
    var mode: Mode = Mode.HYSTERIA2

    val defaultXrayServerHost: String = "203.0.113.20"

    @Volatile
    var hysteria2ServerHost: String = "203.0.113.10"
    @Volatile
    var hysteria2ServerPort: Int = 8443
    /**
     * Sent as the TLS serverName; applyHysteria2Route keeps it equal to the host.
     */
    @Volatile
    var hysteria2ServerName: String = "203.0.113.10"

    @Volatile
    var hysteria2Auth: String = "YOUR_HY2_AUTH"
    /**
     * Written into tlsSettings only when not blank; applyHysteria2Route replaces it only with a
     * non-blank value, so it cannot be cleared that way.
     */
    @Volatile
    var hysteria2PinnedPeerCertSha256: String = "0dae2930333ad94db3cfbd76132d02f71c39702e4811a0bda930d4635b1bbd86"
    @Volatile
    var hysteria2AllowInsecure: Boolean = false
    /**
     * Passed unchanged into quicParams as brutalUp and brutalDown for the force-brutal congestion
     * setting.
     */
    @Volatile
    var hysteria2BrutalUp: String = "100 mbps"
    @Volatile
    var hysteria2BrutalDown: String = "100 mbps"
    @Volatile
    var hysteria2UdpIdleTimeoutSeconds: Long = 60

    @Volatile
    var hysteria2MasqType: String = "string"
    @Volatile
    var hysteria2MasqContent: String = "ok"
    @Volatile
    var hysteria2MasqStatusCode: Int = 200
    /**
     * Converted with JSONObject(map) into the headers object, which is written only for the string
     * masquerade type.
     */
    @Volatile
    var hysteria2MasqHeaders: Map<String, String> = mapOf("Content-Type" to "text/plain; charset=utf-8")

    /**
     * Lowercase label for the mode; it reads state and changes nothing.
     */
    fun modeName(): String = when (mode) {
        Mode.MKCP -> "mkcp"
        Mode.HYSTERIA2 -> "hysteria2"
    }

    /**
     * Points the HYSTERIA2 outbound at serverHost for both address and TLS name; a null or blank
     * pin and a null or non-positive port keep the current values. Example: applyHysteria2Route(h,
     * null, 0) changes only host and name, leaving the port at 8443 by default.
     */
    fun applyHysteria2Route(serverHost: String, hysteria2PinnedPeerCertSha256: String?, port: Int?) {
        hysteria2ServerHost = serverHost
        hysteria2ServerName = serverHost
        if (hysteria2PinnedPeerCertSha256 != null && hysteria2PinnedPeerCertSha256.isNotBlank()) {
            // The parameter shadows the property, so this. is needed to assign the field.
            this.hysteria2PinnedPeerCertSha256 = hysteria2PinnedPeerCertSha256
        }
        if (port != null && port > 0) {
            hysteria2ServerPort = port
        }
    }

    /**
     * Each name must match the settings shape built below: vless goes with a vnext list, hysteria
     * with version, address and port.
     */
    fun outboundProtocol(): String = when (mode) {
        Mode.MKCP -> "vless"
        Mode.HYSTERIA2 -> "hysteria"
    }

    /**
     * MKCP targets ProxyConfig.XRAY_SERVER_HOST on fixed port 10086 with one user; HYSTERIA2 uses
     * the mutable host and port fields.
     */
    fun createOutboundSettings(): JSONObject = when (mode) {
        Mode.MKCP -> JSONObject().apply {
            put(
                "vnext",
                JSONArray().put(
                    JSONObject().apply {
                        put("address", ProxyConfig.XRAY_SERVER_HOST)
                        put("port", 10086)
                        put("users", JSONArray().put(createOutboundUser()))
                    }
                )
            )
        }

        Mode.HYSTERIA2 -> JSONObject().apply {
            put("version", 2)
            put("address", hysteria2ServerHost)
            put("port", hysteria2ServerPort)
        }
    }

    /**
     * usePlainForDebug matters only in MKCP mode; the HYSTERIA2 branch always adds its finalmask.
     */
    fun createStreamSettings(usePlainForDebug: Boolean = false): JSONObject = when (mode) {
        Mode.MKCP -> JSONObject().apply {
            put("network", "kcp")
            put("security", "none")
            put(
                "kcpSettings",
                JSONObject().apply {
                    // Fixed KCP tuning that no field can change; the uplink capacity is set ten
                    // times lower than the downlink.
                    put("mtu", 1350)
                    put("tti", 20)
                    put("uplinkCapacity", 10)
                    put("downlinkCapacity", 100)
                    put("congestion", false)
                    put("readBufferSize", 8)
                    put("writeBufferSize", 8)
                    put("cwndMultiplier", 4)
                    put("maxSendingWindow", 1024)
                }
            )
            // With the debug flag the MKCP stream carries no finalmask chain at all.
            if (!usePlainForDebug) {
                put("finalmask", createFinalMaskSettings())
            }
        }

        Mode.HYSTERIA2 -> JSONObject().apply {
            put("network", "hysteria")
            // TLS is mandatory here, with ALPN fixed to h3, the HTTP/3 label used over QUIC.
            put("security", "tls")
            put(
                "tlsSettings",
                JSONObject().apply {
                    put("serverName", hysteria2ServerName)
                    put("allowInsecure", hysteria2AllowInsecure)
                    if (hysteria2PinnedPeerCertSha256.isNotBlank()) {
                        put("pinnedPeerCertSha256", hysteria2PinnedPeerCertSha256)
                    }
                    put("alpn", JSONArray().put("h3"))
                }
            )
            put(
                "hysteriaSettings",
                JSONObject().apply {
                    put("version", 2)
                    // hysteria2Auth goes out exactly as stored, and version 2 matches the version
                    // in the outbound settings.
                    put("auth", hysteria2Auth)
                    put("udpIdleTimeout", hysteria2UdpIdleTimeoutSeconds)
                    put(
                        "masquerade",
                        JSONObject().apply {
                            put("type", hysteria2MasqType)
                            // "file" writes the content as dir, "proxy" as url, and "string" adds
                            // content, statusCode and headers; any other type writes only the type
                            // field.
                            when (hysteria2MasqType) {
                                "file" -> put("dir", hysteria2MasqContent)
                                "proxy" -> put("url", hysteria2MasqContent)
                                "string" -> {
                                    put("content", hysteria2MasqContent)
                                    put("statusCode", hysteria2MasqStatusCode)
                                    put("headers", JSONObject(hysteria2MasqHeaders))
                                }
                            }
                        }
                    )
                }
            )
            // Unlike the MKCP branch, this finalmask carries QUIC parameters rather than a UDP
            // chain.
            put("finalmask", createHysteriaFinalMaskSettings())
        }
    }

    val asnRouteEndpoint: String = "https://route-lookup.example/Oget_asnurl"
    val asnRouteUrlSecret: String = "YOUR_ASN_ROUTE_SECRET"
    val asnRouteTypeN1: String = "n1"
    val asnRouteTypeN2: String = "n2"
    val defaultSampleHlsHost: String = "http://hls.example:15555"

    /**
     * Builds the MKCP UDP mask list in order: a header-dtls entry with empty settings, then
     * mkcp-aes128gcm keyed by ProxyConfig.currentFinalMaskPassword; JSONArray keeps that order in
     * the output.
     */
    private fun createFinalMaskSettings(): JSONObject {
        return JSONObject().apply {
            put(
                "udp",
                JSONArray()
                    .put(
                        JSONObject().apply {
                            put("type", "header-dtls")
                            put("settings", JSONObject())
                        }
                    )
                    .put(
                        JSONObject().apply {
                            put("type", "mkcp-aes128gcm")
                            put("settings", JSONObject().apply {
                                put("password", ProxyConfig.currentFinalMaskPassword)
                            })
                        }
                    )
            )
        }
    }

    /**
     * 8388608 is 8 × 1024 × 1024 and 20971520 is 20 × 1024 × 1024; init and max are equal, so each
     * receive window starts at its ceiling instead of growing.
     */
    private fun createHysteriaFinalMaskSettings(): JSONObject {
        return JSONObject().apply {
            put(
                "quicParams",
                JSONObject().apply {
                    put("congestion", "force-brutal")
                    put("brutalUp", hysteria2BrutalUp)
                    put("brutalDown", hysteria2BrutalDown)
                    put("initStreamReceiveWindow", 8388608)
                    put("maxStreamReceiveWindow", 8388608)
                    put("initConnectionReceiveWindow", 20971520)
                    put("maxConnectionReceiveWindow", 20971520)
                    put("maxIdleTimeout", 30)
                    put("keepAlivePeriod", 30)
                    put("disablePathMTUDiscovery", false)
                    put("maxIncomingStreams", 1024)
                }
            )
        }
    }

    /**
     * The selector is the constant "vless", so this always returns the VLESS user, with id from
     * ProxyConfig.currentUserId and encryption set to none.
     */
    private fun createOutboundUser(): JSONObject = when ("vless".lowercase()) {
        "vless" -> JSONObject().apply {
            put("id", ProxyConfig.currentUserId)
            put("encryption", "none")
            if ("".isNotBlank()) put("flow", "")
        }

        "vmess" -> JSONObject().apply {
            put("id", ProxyConfig.currentUserId)
            put("security", "auto")
        }

        else -> throw IllegalArgumentException("Unsupported outbound protocol: vless")
    }

    /**
     * Every when over mode is exhaustive, so a new value needs a branch in modeName,
     * outboundProtocol, createOutboundSettings and createStreamSettings.
     */
    enum class Mode {
        MKCP,
        HYSTERIA2
    }
}
