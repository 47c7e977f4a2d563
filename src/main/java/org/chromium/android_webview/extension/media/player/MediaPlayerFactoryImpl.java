/*
 * Gives media players one shared on-disk video cache, created lazily by the delegate's
 * getLocalCache on first call and returned to every factory afterwards. A failed directory or
 * cache creation returns null, and the next call tries again.
 */
package org.chromium.android_webview.extension.media.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import org.chromium.base.PathUtils;
import org.chromium.media.MediaPlayerBridge;

/**
 * Media player factory holding a shared on-disk video cache.
 */
public class MediaPlayerFactoryImpl implements MediaPlayerBridge.MediaPlayerFactory {

    public Context mContext;

    /**
     * Static, so all factory instances share it; it stays null until a creation succeeds.
     */
    public static Cache mDownloadCache;

    public MediaPlayerImpl.MediaPlayerImplDelegate mDelegateImpl
            = new MediaPlayerImpl.MediaPlayerImplDelegate() {
        @Override
        public Cache getLocalCache() {
            // Locks the class, not the instance, because the field is static, so concurrent first
            // calls from different factories build only one cache.
            synchronized (MediaPlayerFactoryImpl.class) {
                try {
                    if (mDownloadCache == null) {
                        File cacheDir = new File(PathUtils.getExternalCacheDir(),
                                "video_cache");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // Checked again because the mkdirs result is ignored and creation may have
                        // failed.
                        if (cacheDir.exists()) {
                            // Cache limited to 512 MB.
                            mDownloadCache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(512L * 1024 * 1024));
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return mDownloadCache;
            }
        }
    };

    public MediaPlayerFactoryImpl(Context context) {
        mContext = context;
    }
}
