/*
 * Builds a progressive media source whose bytes pass through a disk cache in the media folder
 * under the app cache directory. The SimpleCache is created on the first call and kept in the
 * shared cache field for later calls, because media3 allows only one SimpleCache per folder in a
 * process. Reads come from cached files when present and otherwise from a DefaultDataSource over
 * HTTP, and downloaded data is written back to the cache. NoOpCacheEvictor never evicts entries.
 */
package com.se.apps.ui.preview

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import java.io.File

@OptIn(markerClass = [UnstableApi::class])
object VideoCache {

    var cache: SimpleCache? = null

    @JvmStatic
    fun createMediaSource(ctx: Context, s: String?): ProgressiveMediaSource {
        // Uri.parse throws on a null string, so s must not be null.
        val mediaItem = MediaItem.Builder().setUri(Uri.parse(s)).build()
        if (cache == null) {
            val cacheDir = File(ctx.cacheDir, "media")
            cache = SimpleCache(cacheDir, NoOpCacheEvictor(), StandaloneDatabaseProvider(ctx))
        }
        val simpleCache = cache!!
        val cacheSink = CacheDataSink.Factory().setCache(simpleCache)
        val dataSourceFactory = DefaultDataSource.Factory(ctx, DefaultHttpDataSource.Factory())
        // Cached spans are read back from the cache files through a plain file source.
        val dataSource = FileDataSource.Factory()
        val cacheFactory =
            CacheDataSource.Factory().setCache(simpleCache).setCacheWriteDataSinkFactory(
                cacheSink
            ).setCacheReadDataSourceFactory(dataSource).setUpstreamDataSourceFactory(
                dataSourceFactory
            ).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        return ProgressiveMediaSource.Factory(cacheFactory, DefaultExtractorsFactory()).createMediaSource(mediaItem)
    }
}
