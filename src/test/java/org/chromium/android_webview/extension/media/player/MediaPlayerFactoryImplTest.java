/*
 * Checks that constructing the WebView provider factory leaves a media player factory whose
 * delegate builds one ExoPlayer SimpleCache in the external cache's video_cache folder, and that a
 * second factory reuses that cache.
 */
package org.chromium.android_webview.extension.media.player;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.webview.WebViewProviderFactory;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import org.chromium.media.MediaPlayerBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerFactoryImplTest {
    @Test
    public void sharedCacheBuiltOnce() {
        // Clears the static cache that other tests may have left, so this run sees the cache built
        // anew.
        MediaPlayerFactoryImpl.mDownloadCache = null;
        Context context = RuntimeEnvironment.getApplication();
        new WebViewProviderFactory(context);
        MediaPlayerFactoryImpl factory = (MediaPlayerFactoryImpl) MediaPlayerBridge.sMediaPlayerFactory;
        Cache cache = factory.mDelegateImpl.getLocalCache();
        assertTrue(cache instanceof SimpleCache);
        // SimpleCache locks its folder while an instance holds it, so a locked video_cache folder
        // shows the cache was made there.
        assertTrue(SimpleCache.isCacheFolderLocked(new File(context.getExternalCacheDir(), "video_cache")));
        // The second factory must return the very same object rather than open another
        // SimpleCache, which ExoPlayer refuses on a folder that is already locked.
        assertSame(cache, new MediaPlayerFactoryImpl(context).mDelegateImpl.getLocalCache());
    }
}
