package org.chromium.android_webview.extension.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import app.webview.WebViewProviderFactory;

import c.c.a.a.G0.e0.B;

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
        MediaPlayerFactoryImpl.mDownloadCache = null;
        Context context = RuntimeEnvironment.getApplication();
        new WebViewProviderFactory(context);
        MediaPlayerFactoryImpl factory = (MediaPlayerFactoryImpl) MediaPlayerBridge.sMediaPlayerFactory;
        B cache = (B) factory.mDelegateImpl.getLocalCache();
        assertEquals(new File(context.getExternalCacheDir(), "video_cache"), cache.folder);
        assertEquals(512L * 1024 * 1024, cache.evictor.maxBytes);
        assertSame(cache, new MediaPlayerFactoryImpl(context).mDelegateImpl.getLocalCache());
    }
}
