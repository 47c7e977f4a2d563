package org.chromium.android_webview.extension.media.player;

import android.content.Context;

import c.b.b.a.a.a.a.g;
import c.c.a.a.G0.e0.B;
import c.c.a.a.G0.e0.c_2;
import c.c.a.a.G0.e0.z;

import java.io.File;

import org.chromium.base.PathUtils;
import org.chromium.media.MediaPlayerBridge;

/**
 * Media player factory holding a shared on-disk video cache.
 */
public class MediaPlayerFactoryImpl implements MediaPlayerBridge.MediaPlayerFactory {

    public Context mContext;

    public static c_2 mDownloadCache;

    public MediaPlayerImpl.MediaPlayerImplDelegate mDelegateImpl
            = new MediaPlayerImpl.MediaPlayerImplDelegate() {
        @Override
        public c_2 getLocalCache() {
            // Locks on the class because the cache is static and shared by every factory, so at
            // most one cache is ever built.
            synchronized (MediaPlayerFactoryImpl.class) {
                try {
                    if (mDownloadCache == null) {
                        File cacheDir = new File(PathUtils.getExternalCacheDir(),
                                "video_cache");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // mkdirs can fail; the cache then stays null and the next call tries
                        // again.
                        if (cacheDir.exists()) {
                            // Cache limited to 512 MB.
                            mDownloadCache = new B(cacheDir, new z(512L * 1024 * 1024));
                        }
                    }
                } catch (Throwable t) {
                    g.a.a(t);
                }
                // Callers must handle null when the directory is unavailable or building the cache
                // threw.
                return mDownloadCache;
            }
        }
    };

    public MediaPlayerFactoryImpl(Context context) {
        mContext = context;
    }
}
