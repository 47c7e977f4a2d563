/*
 * Declares the delegate callback through which a player obtains an ExoPlayer Cache; the class
 * holds no state.
 */
package org.chromium.android_webview.extension.media.player;

import com.google.android.exoplayer2.upstream.cache.Cache;

/** The SDK's video player; its delegate supplies the players' shared disk cache. */
public class MediaPlayerImpl {
    public interface MediaPlayerImplDelegate {
        Cache getLocalCache();
    }
}
