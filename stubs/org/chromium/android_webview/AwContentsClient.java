// Stand-in for the Chromium engine's org.chromium.android_webview.AwContentsClient: the client calls
// the engine makes for one web view (here only the fork's video share).
package org.chromium.android_webview;

import android.graphics.Bitmap;

/**
 * Only the share call in this stub, whereas Chromium's AwContentsClient declares many more
 * abstract client callbacks.
 */
public abstract class AwContentsClient {
    /** A snapshot of the playing video to share. */
    public abstract void onShareVideo(Bitmap snapshot);
}
