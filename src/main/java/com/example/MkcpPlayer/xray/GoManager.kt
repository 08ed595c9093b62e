/*
 * Runs the Xray core through the gomobile Mobile binding on its own background thread, feeding it
 * a JSON client config written to app storage. start writes the config first, then claims the
 * running state under the instance lock and launches the thread. The thread blocks in Mobile.run
 * until the core returns or throws, then clears that state itself. stop asks Mobile.stop to end
 * the run and waits a bounded time for the thread, marking the manager stopped only once the
 * thread is gone. The config opens a local HTTP proxy inbound on loopback and one outbound built
 * by XrayTunnelSwitch for its current mode.
 */
package com.example.MkcpPlayer.xray

import android.content.Context
import com.example.MkcpPlayer.network.ProxyConfig
import go.Seq
import java.io.File
import mobile.Mobile
import org.json.JSONArray
import org.json.JSONObject

class GoManager(private val context: Context) {
    /**
     * Set by start before the thread launches and cleared by stop or by the runtime thread when
     * Mobile.run ends; every read and write happens inside the instance lock.
     */
    @Volatile
    private var isRunning = false
    /**
     * Each place that clears this compares identity first, so a late-ending older thread cannot
     * null out a newer run's thread.
     */
    @Volatile
    private var runtimeThread: Thread? = null

    /**
     * Read only while the config is written, so a change takes effect on the next start; it
     * removes the finalmask block in MKCP mode only.
     */
    @Volatile
    var XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG = false

    fun proxyAddress(): String = ProxyConfig.proxyAddress()

    /**
     * Returns true if already running or if the thread launched; an exception while writing the
     * config escapes before any state changes.
     */
    fun start(): Boolean {
        synchronized(this) {
            if (isRunning) return true
        }
        val configPath = writeClientConfig()
        XrayTunnelSwitch.modeName()
        val thread = Thread({ runMobileRuntime(configPath) }, "xray-runtime")
        // Rechecks because another caller may have started a run while the config was being
        // written; the losing caller returns true without launching its thread.
        synchronized(this) {
            if (isRunning) return true
            runtimeThread = thread
            isRunning = true
        }
        // runCatching turns any throwable from Thread.start into a failure, and the claimed state
        // is rolled back.
        val started = runCatching { thread.start() }.isSuccess
        if (!started) {
            synchronized(this) {
                isRunning = false
                if (runtimeThread === thread) runtimeThread = null
            }
            return false
        }
        return true
    }

    /**
     * Returns true when nothing is running or the thread ended within timeoutMs; on false the
     * running state stays set, so start keeps returning true.
     */
    fun stop(timeoutMs: Long = STOP_WAIT_TIMEOUT_MS): Boolean {
        val thread: Thread?
        synchronized(this) {
            if (!isRunning && runtimeThread == null) return true
            thread = runtimeThread
        }
        // Called even when no thread is recorded; a failure here is ignored and the join decides
        // the result.
        runCatching { Mobile.stop() }
        // Joining from the runtime thread itself would only wait out the full timeout, so that
        // case is skipped.
        if (thread != null && thread !== Thread.currentThread()) {
            runCatching { thread.join(timeoutMs) }
        }
        // With a null thread this is false, so state is cleared and true is returned.
        val stillAlive = thread?.isAlive == true
        synchronized(this) {
            if (!stillAlive) {
                isRunning = false
                if (runtimeThread === thread) runtimeThread = null
            }
        }
        return !stillAlive
    }

    /**
     * Body of the runtime thread; catching here ensures the cleanup below runs whether the core
     * ends normally, after stop, or with an error.
     */
    private fun runMobileRuntime(configPath: String) {
        val result = runCatching {
            Seq.setContext(context.applicationContext)
            Mobile.run(configPath)
        }
        result.exceptionOrNull()?.let { error ->
            logStartupDiagnosis(error)
        }
        // The identity check leaves a newer run's thread recorded if this one ends late.
        synchronized(this) {
            isRunning = false
            if (runtimeThread === Thread.currentThread()) runtimeThread = null
        }
    }

    // Matches known startup failure causes; no action is taken for any of them.
    private fun logStartupDiagnosis(error: Throwable) {
        val message = error.message.orEmpty()
        when {
            "proxyman.InboundConfig is not registered" in message -> {}
            "mkcp header & seed" in message -> {}
            "sslhandshakeexception" in message.lowercase() -> {}
            "tls" in message.lowercase() -> {}
            "aeadbadtagexception" in message.lowercase() -> {}
        }
    }

    /**
     * Overwrites the same file in filesDir on every start and returns the absolute path Mobile.run
     * loads.
     */
    private fun writeClientConfig(): String {
        val configFile = File(context.filesDir, XRAY_CONFIG_FILE_NAME)
        configFile.writeText(createClientConfig().toString(), Charsets.UTF_8)
        return configFile.absolutePath
    }

    /**
     * Routing has an empty rule list, so traffic from the single inbound goes to the single
     * outbound.
     */
    private fun createClientConfig(): JSONObject {
        val filesDirPath = context.filesDir.absolutePath
        return JSONObject().apply {
            put("log", JSONObject().apply {
                put("loglevel", "warning")
                put("access", "$filesDirPath/xray-access.log")
                put("error", "$filesDirPath/xray-error.log")
            })
            put("inbounds", JSONArray().put(JSONObject().apply {
                put("tag", "local-http-proxy")
                put("listen", "127.0.0.1")
                put("port", ProxyConfig.requireProxyPort())
                put("protocol", "http")
                put("settings", JSONObject())
            }))
            put("outbounds", JSONArray().put(JSONObject().apply {
                put("tag", "tunnel-out")
                put("protocol", XrayTunnelSwitch.outboundProtocol())
                put("settings", XrayTunnelSwitch.createOutboundSettings())
                put("streamSettings", XrayTunnelSwitch.createStreamSettings(
                    usePlainForDebug = XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG
                ))
            }))
            put("routing", JSONObject().apply {
                put("domainStrategy", "AsIs")
                put("rules", JSONArray())
            })
        }
    }

    companion object {
        private const val TAG = "GoManager"
        private const val XRAY_CONFIG_FILE_NAME = "xray-client-config.json"
        private const val STOP_WAIT_TIMEOUT_MS = 3_000L
    }
}
