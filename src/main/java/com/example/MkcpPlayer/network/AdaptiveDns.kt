/*
 * Resolves hostnames for OkHttp through a fixed chain of DNS-over-HTTPS providers and the platform
 * resolver, in front of a shared in-memory cache. lookup hands blank names and IP literals
 * straight to systemDns and returns any unexpired cache entry. Otherwise it walks lookupDohFirst:
 * GOOGLE, then system, OPENDNS, CLOUDFLARE, and a last system lookup whose failure reaches the
 * caller. Each success is cached for 10 minutes. A failed provider is skipped for 2 minutes, and a
 * failed system step drops the host's cache entry through recordTimeout. System lookups run on a
 * daemon thread pool so each can be abandoned after DNS_TIMEOUT_SECONDS, and all shared state sits
 * in concurrent maps, an atomic reference or a volatile field.
 */
package com.example.MkcpPlayer.network

import java.io.IOException
import java.net.InetAddress
import java.net.Proxy
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

/**
 * systemDns serves IP literals, blank names and every system step of the chain, and defaults to
 * Dns.SYSTEM.
 */
class AdaptiveDns(
    private val systemDns: Dns = Dns.SYSTEM
) : Dns {

    companion object {
        const val OPEN_DOH = true
        // 超时配置
        const val DNS_TIMEOUT_SECONDS = 5L
        const val REQUEST_TIMEOUT_SECONDS = 15L
    }

    // 引导客户端：不走代理，使用DNS超时时间
    private val bootstrapClient: OkHttpClient by lazy {
        // NO_PROXY sends DoH queries directly to the resolvers, and callTimeout caps each whole
        // DoH HTTP call at DNS_TIMEOUT_SECONDS, so one provider attempt cannot stall the chain
        // longer than that.
        OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)
            .connectTimeout(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .callTimeout(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)  // 整体超时
            .build()
    }

    // 使用自定义ThreadFactory创建的系统DNS线程池
    private val systemDnsExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "adaptive-system-dns").apply {
            // 设置为守护线程，避免阻塞JVM退出
            isDaemon = true
        }
    }

    // 三种DoH提供商的配置
    enum class DohProvider(
        val endpoint: String,
        val bootstrapHosts: List<String>
    ) {
        /**
         * The bootstrap hosts are IP literals, so InetAddress.getByName in dohResolvers parses
         * them without a DNS query, and the DoH client can reach its endpoint without going
         * through system DNS.
         */
        GOOGLE("https://dns.google/dns-query", listOf("8.8.8.8", "8.8.4.4")),
        OPENDNS("https://doh.opendns.com/dns-query", listOf("208.67.222.222", "208.67.220.220")),
        CLOUDFLARE("https://cloudflare-dns.com/dns-query", listOf("1.1.1.1", "1.0.0.1"))
    }

    /**
     * Built on the first DoH attempt; it holds one DnsOverHttps per provider, and all of them
     * share bootstrapClient.
     */
    private val dohResolvers: Map<DohProvider, DnsOverHttps> by lazy {
        DohProvider.values().associateWith { provider ->
            DnsOverHttps.Builder()
                .client(bootstrapClient)
                .url(provider.endpoint.toHttpUrl())
                .bootstrapDnsHosts(provider.bootstrapHosts.map(InetAddress::getByName))
                .build()
        }
    }

    // 提供商成功缓存：记录每个域名上一次成功的DoH提供商
    private val providerSuccessCache = ConcurrentHashMap<String, DohProvider>()

    // 记录最后成功的DoH提供商（用于优先使用）
    private val lastSuccessfulProvider = AtomicReference<DohProvider?>()

    // 提供商退避：瞬态DoH失败不应让短时间内的所有后续域名直接失败。
    private val providerBackoffUntil = ConcurrentHashMap<DohProvider, Long>()
    /**
     * Per-host expiry in epoch milliseconds, set to 90 seconds by resolveWithDoh when every
     * provider fails and removed by any successful DoH answer for that host.
     */
    private val hostDohBackoffUntil = ConcurrentHashMap<String, Long>()

    // 全局DoH优先机制：获取到一个DoH解析结果后，记录优先期直到10分钟过期
    @Volatile
    private var globalDohPreferredUntilMs: Long = 0

    /**
     * Maps hostname to addresses plus an absolute expiry; an expired entry is removed only when
     * readValidCache next reads it.
     */
    private val cache = ConcurrentHashMap<String, CacheEntry>()
    /**
     * Per-host DoH preference expiry, written by DoH successes and recordTimeout and pruned lazily
     * by isDohPreferred.
     */
    private val dohPreferredHosts = ConcurrentHashMap<String, Long>()

    data class CacheEntry(
        val addresses: List<InetAddress>,
        val expiresAtMs: Long
    )

    /**
     * Either returns a non-empty path result or throws UnknownHostException from the final system
     * step.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        if (hostname.isBlank() || isIpLiteral(hostname)) {
            return systemDns.lookup(hostname)
        }

        // now is captured once and used for the cache check and every expiry, so a slow chain
        // still counts the 10-minute lifetime from the start of the lookup.
        val now = System.currentTimeMillis()

        // 检查缓存
        readValidCache(hostname, now)?.let { return it }

            // OPEN_DOH = true 时，按 Google DoH -> 原生DNS -> OpenDNS DoH -> Cloudflare DoH -> 原生DNS 的首个成功链路解析。
            return lookupDohFirst(hostname, now)
        }

        /**
         * Example: if GOOGLE is in backoff it returns null at once, and if system then times out
         * after 5 s, OPENDNS is tried next. Only the final system step can throw.
         */
        private fun lookupDohFirst(hostname: String, now: Long): List<InetAddress> {
            resolveWithProvider(DohProvider.GOOGLE, hostname, now)?.let { return it }

            runCatchingSystemLookup(hostname, now)?.let { return it }

            resolveWithProvider(DohProvider.OPENDNS, hostname, now)?.let { return it }

            resolveWithProvider(DohProvider.CLOUDFLARE, hostname, now)?.let { return it }

            // This step is not wrapped in runCatchingSystemLookup, so its UnknownHostException
            // propagates to OkHttp instead of becoming null.
            try {
                val system = lookupSystemWithTimeout(hostname)
                cache(hostname, system, now + 10 * 60 * 1000L)
                return system
            } catch (timeout: TimeoutException) {
                // initCause returns Throwable, so the cast restores the UnknownHostException type
                // for the throw.
                throw UnknownHostException(hostname).initCause(timeout) as UnknownHostException
            }
        }

        /**
         * 带超时的系统DNS解析
         */
        private fun lookupSystemWithTimeout(hostname: String): List<InetAddress> {
            val future: Future<List<InetAddress>> = systemDnsExecutor.submit(Callable {
                systemDns.lookup(hostname)
            })
            return try {
                future.get(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            } catch (e: TimeoutException) {
                // cancel(true) requests an interrupt of the worker; the caller stops waiting
                // either way and the timeout is rethrown.
                future.cancel(true)
                throw e
            } catch (e: ExecutionException) {
                // 将系统DNS的失败还原为 UnknownHostException，使后续回退生效
                throw e.cause as? UnknownHostException
                    ?: UnknownHostException(hostname).apply { initCause(e.cause ?: e) }
            }
        }

        /**
         * 使用DoH解析，实现三级优先顺序算法
         */
        private fun resolveWithDoh(hostname: String, now: Long): List<InetAddress>? {
            // While the host is in its 90-second backoff, only a still-valid cache entry can be
            // returned and no provider is contacted.
            val hostBackoff = hostDohBackoffUntil[hostname]
            if (hostBackoff != null && hostBackoff > now) {
                return readValidCache(hostname, now)
            }

            // 确定提供商尝试顺序
            val providersToTry = providerOrder(hostname)

            var lastException: Exception? = null
            for (provider in providersToTry) {
                val result = resolveWithProvider(provider, hostname, now)
                if (result != null) {
                    return result
                }
                // providerOrder always yields all three providers, so reaching the end of the loop
                // always sets this and starts the host backoff.
                lastException = IOException("DoH provider failed: $provider")
            }

            if (lastException != null) {
                hostDohBackoffUntil[hostname] = now + 90_000L
            }

            // 所有提供商都失败
            return null
        }

        /**
         * 获取提供商尝试顺序
         *
         * 优先使用上一次成功的提供商，然后按枚举声明顺序
         */
        private fun providerOrder(hostname: String): List<DohProvider> {
            // A per-host winner outranks the global last winner. Example: if the host last
            // succeeded on OPENDNS, the order is OPENDNS, GOOGLE, CLOUDFLARE.
            val lastProvider = providerSuccessCache[hostname] ?: lastSuccessfulProvider.get()
            if (lastProvider == null) {
                return DohProvider.values().toList()
            }

            // 将上一次成功的提供商放到第一位
            val result = mutableListOf(lastProvider)
            DohProvider.values().forEach { provider ->
                if (provider != lastProvider) {
                    result.add(provider)
                }
            }
            return result
        }

        /**
         * 通过提供商解析DoH
         *
         * 成功后更新缓存和优先区状态
         */
        private fun resolveWithProvider(
            provider: DohProvider,
            hostname: String,
            now: Long
        ): List<InetAddress>? {
            // A provider still in backoff is skipped with no network call, which makes that step
            // of the chain immediate.
            val providerBackoff = providerBackoffUntil[provider]
            if (providerBackoff != null && providerBackoff > now) {
                return null
            }

            return try {
                val resolver = dohResolvers.getValue(provider)
                val addresses = resolver.lookup(hostname)

                // 成功时清除退避并更新缓存
                providerBackoffUntil.remove(provider)
                providerSuccessCache[hostname] = provider
                lastSuccessfulProvider.set(provider)
                hostDohBackoffUntil.remove(hostname)

                // 更新优先区和缓存
                val preferUntil = now + 10 * 60 * 1000L
                dohPreferredHosts[hostname] = preferUntil
                globalDohPreferredUntilMs = preferUntil
                cache(hostname, addresses, preferUntil)

                addresses
            } catch (e: IOException) {
                // 仅提供商级别的短暂退避，不要整个DoH链立即被禁用。
                providerBackoffUntil[provider] = now + 2 * 60 * 1000L
                null
            }
        }

        /**
         * Turns a system failure or timeout into null so the chain moves on; recordTimeout also
         * drops the cache entry and marks the host as DoH-preferred.
         */
        private fun runCatchingSystemLookup(hostname: String, now: Long): List<InetAddress>? {
            return try {
                val system = lookupSystemWithTimeout(hostname)
                cache(hostname, system, now + 10 * 60 * 1000L)
                system
            } catch (_: UnknownHostException) {
                recordTimeout(hostname)
                null
            } catch (timeout: TimeoutException) {
                // 超时也视为解析失败的一种表现
                recordTimeout(hostname)
                null
            }
        }

        /**
         * Overwrites any earlier entry for the host, so the latest successful path decides the
         * addresses.
         */
        private fun cache(hostname: String, addresses: List<InetAddress>, expiresAtMs: Long) {
            cache[hostname] = CacheEntry(
                addresses = addresses,
                expiresAtMs = expiresAtMs
            )
        }

        /**
         * 判断域名是否处于DoH优先区
         */
        private fun isDohPreferred(hostname: String, now: Long): Boolean {
            // An expired preference is removed here on read, so the map only shrinks when a host
            // is checked again.
            val expiresAtMs = dohPreferredHosts[hostname] ?: return false
            if (expiresAtMs <= now) {
                dohPreferredHosts.remove(hostname)
                return false
            }
            return true
        }

        /**
         * 判断全局DoH优先区是否有效
         */
        private fun isGlobalDohPreferred(now: Long): Boolean {
            // An expired global deadline is reset to 0, and the check stays false until the next
            // DoH success or recordTimeout.
            if (globalDohPreferredUntilMs <= now) {
                globalDohPreferredUntilMs = 0
                return false
            }
            return true
        }

    /**
     * 从缓存读取有效条目
     *
     * 只返回未过期的条目
     */
    private fun readValidCache(hostname: String, now: Long): List<InetAddress>? {
        val cached = cache[hostname] ?: return null
        // The check is strict, so an entry whose expiry equals now counts as expired and is
        // removed.
        if (cached.expiresAtMs > now) {
            return cached.addresses
        }
        cache.remove(hostname)
        return null
    }

    /**
     * 判断是否为IP字面量
     */
    private fun isIpLiteral(hostname: String): Boolean {
        val ipv4 = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$")
        if (ipv4.matcher(hostname).matches()) return true
        if (hostname.contains(':')) return true
        return false
    }

    /**
     * 记录超时/失败，用于将域添加到下一个优先区。
     * 对于快速失败，不要无限期地阻止 DoH。
     */
    fun recordTimeout(hostname: String) {
        // This method is public, and it ignores literals and blank names in the same way lookup
        // does.
        if (hostname.isBlank() || isIpLiteral(hostname)) return
        val now = System.currentTimeMillis()
        // Removing the entry makes the next lookup go through the resolver chain instead of
        // reusing possibly stale addresses.
        cache.remove(hostname)
        val preferUntil = now + 10 * 60 * 1000L
        dohPreferredHosts[hostname] = preferUntil
        globalDohPreferredUntilMs = preferUntil
    }
}
