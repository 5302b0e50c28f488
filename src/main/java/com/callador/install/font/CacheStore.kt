/*
 * Keeps string-keyed in-memory maps in thread-safe ConcurrentHashMaps, with an expiry of 600000 ms
 * and a size limit of 2000 declared beside them. clear() empties only the caches map; listCaches
 * and counts keep their entries.
 */
package com.callador.install.font

import java.util.concurrent.ConcurrentHashMap

/**
 * In Memory Cache store
 */
open class CacheStore {
    private val tag: String = CacheStore::class.java.name

    // Cache in MS
    private val expiryMillis: Long = 10 * 60 * 1000.toLong() // 10min

    private var caches: ConcurrentHashMap<String, List<*>> = ConcurrentHashMap()
    private var listCaches: ConcurrentHashMap<String, List<*>> = ConcurrentHashMap()
    private var counts: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    private var listener: CacheListener = DefaultCacheListener()
    private val version = 1
    private val maxSize = 2000

    /**
     * Clear all entries from cache
     */
    fun clear() {
        caches.clear()
    }

    internal class DefaultCacheListener : CacheListener
    interface CacheListener

}
