package org.chromium.android_webview.extension.media.player;

import c.c.a.a.G0.e0.c_2;

/** The SDK's video player; its delegate supplies the players' shared disk cache. */
public class MediaPlayerImpl {
    public interface MediaPlayerImplDelegate {
        c_2 getLocalCache();
    }
}
